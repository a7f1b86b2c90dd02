/*
 * Integer result codes for a payment attempt: success, failure, still processing, signature error,
 * parameter error, network error, internal server error, phone payment failure and user
 * cancellation.
 */
package com.ralretor.app.baba.ui.pay;

/**
 * Success is 0, and every other code lies between 0x1000 and 0x1010, so a check against 0
 * separates success from all the rest.
 */
public class PayCode {

    /**
     * 支付成功
     */
    public static final int RESULT_PAY_SUCCESS = 0x0000;
                                                        
    /**
     * 支付失败
     */
    public static final int RESULT_PAY_FAIL = 0x1001;
                                                      
    /**
     * 正在处理中
     */
    public static final int RESULT_PAY_PROCESSING = 0x1002;
                                                           
    /**
     * 签名错误
     */
    public static final int RESULT_SIGN_FAIL = 0x1003;
                                                       
    /**
     * 参数错误
     */
    public static final int RESULT_PARAM_ERROR = 0x1004;
                                                         
    /**
     * 网络异常
     */
    public static final int RESULT_NET_ERROR = 0x1000;
                                                       
    /**
     * 服务器内部异常
     */
    public static final int RESULT_INNER_ERROR = 0x1005;

    /**
     * 电话支付失败
     */
    public static final int RESULT_CALL_FAIL = 0x1006;
    
    /**
     * 用户中途取消
     */
    public static final int RESULT_PAY_CANCEL = 0x1010;
}
