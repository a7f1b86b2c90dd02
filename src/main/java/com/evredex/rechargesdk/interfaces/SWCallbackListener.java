package com.evredex.rechargesdk.interfaces;

import com.evredex.rechargesdk.entity.OrderResult;

/**
 * SDK接入方实现：用户选定支付方式后，由接入方创建订单
 */
public interface SWCallbackListener {

	/**
	 * 在后台线程调用
	 *
	 * @param payMode 所选支付方式的业务编码
	 * @return 创建的订单，失败时返回null
	 */
	OrderResult onPayModeBack(String payMode);
}
