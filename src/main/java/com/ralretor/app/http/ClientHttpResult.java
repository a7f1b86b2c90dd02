/*
 * Wraps the outcome of a client HTTP call: a ResultEnum code fixed at construction, plus an
 * optional message, business object and two string forms of the response data. Callers read the
 * code through isSuccess, isFail and isNoConnect, and fill the other fields with setters after
 * construction. The four static instances serve common outcomes that carry no payload.
 */
package com.ralretor.app.http;

public class ClientHttpResult<T> {
    /**
     * Each of these is a single object shared by every caller, so a setter called on one is seen
     * by all other holders of it.
     */
    public static ClientHttpResult NONETWORK = new ClientHttpResult(ResultEnum.NO_NETWORK);
    public static ClientHttpResult NODATA = new ClientHttpResult(ResultEnum.NO_DATA);
    public static ClientHttpResult PARSEERROR = new ClientHttpResult(ResultEnum.PARSE_ERROR);
    public static ClientHttpResult PARAMERROR = new ClientHttpResult(ResultEnum.PARAM_ERROR);
    
    /** 返回结果 */
    private final ResultEnum code;
    /** 异常消息 */
    private String message;
    /** 业务对象 */
    private T bo;
    
    /** 数据密文 */
    private String data;
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }
    
    /** 数据明文 */
    private String dataStr;
    public String getDataStr() {
        return dataStr;
    }
    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }
    
    public ClientHttpResult(final ResultEnum code) {
        this.code = code;
    }
    
    public ClientHttpResult(final ResultEnum code, final T bo) {
        this.code = code;
        this.bo = bo;
    }
    
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    
    public T getBo() {
        return bo;
    }
    public void setBo(T bo) {
        this.bo = bo;
    }
    
    public ResultEnum getCode() {
        return code;
    }
    
    public boolean isSuccess() {
        return ResultEnum.SUCCESS == code;
    }
    
    public boolean isFail() {
        return ResultEnum.FAIL == code;
    }
    
    /**
     * True for NO_NETWORK and the four CONNECT_* codes, so callers can tell a transport failure
     * apart from FAIL, which is not included.
     */
    public boolean isNoConnect() {
        return this.code == ResultEnum.NO_NETWORK ||
                this.code == ResultEnum.CONNECT_FAIL ||
                this.code == ResultEnum.CONNECT_IO ||
                this.code == ResultEnum.CONNECT_TIMEOUT ||
                this.code == ResultEnum.CONNECT_PROTOCOL;
    }
    
    /**
     * A null result counts as not successful instead of throwing; isFail below follows the same
     * rule.
     */
    public static boolean isSuccess(final ClientHttpResult result) {
        if (result != null && result.isSuccess()) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean isFail(final ClientHttpResult result) {
        if (result != null && result.isFail()) {
            return true;
        } else {
            return false;
        }
    }
}
