// Stand-in for QQ wallet pay (com.tencent.mobileqq.openpay): the answer to a payment.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {

    public int retCode;
}
