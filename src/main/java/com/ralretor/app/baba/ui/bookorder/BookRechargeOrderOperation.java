package com.ralretor.app.baba.ui.bookorder;

import com.ralretor.app.baba.bo.PayResultBo;

public interface BookRechargeOrderOperation {
    /**
     * 删除订单
     *
     * @param result
     * @param operType
     */
    public void deleteOrder(PayResultBo result,int operType);

    /**
     * 再次支付
     *
     * @param result
     * @param payType
     */
    public void pay(PayResultBo result, int payType);
}
