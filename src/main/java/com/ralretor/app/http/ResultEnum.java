/*
 * Pairs each result with a numeric code and a string resource id for its message. Codes 0 to 25
 * and -1 to -8 are all distinct, so a lookup by code finds at most one constant.
 */
package com.ralretor.app.http;

import com.ralretor.app.R;

/**
 * 请求结果。非负的code是服务器在返回的code字段里给出的业务结果，负的code是客户端自己得出的网络和数据错误。
 */
public enum ResultEnum {
    /**
     * Non-negative codes must match the server's code field exactly, since HttpUtils_2.parse maps
     * the parsed integer through valueOf(int).
     */
    SUCCESS(0, R.string.result_success),
    FAIL(1, R.string.result_fail),
    LOGIN_LOSE(2, R.string.result_login_lose),
    LOGIN_SOLE(3, R.string.result_login_sole),
    USER_SETHONOR(4, R.string.result_user_sethonor),
    COMMENT_WARMING(5, R.string.result_comment_warming),
    COMMENT_BANNED(6, R.string.result_comment_banned),
    JCAPTCHA_MXANUM(7, R.string.result_jcaptcha_mxanum),
    IS_BIND(8, R.string.result_is_bind),
    NOT_SEAT(9, R.string.result_not_seat),
    SEAT_ROBBED(10, R.string.result_seat_robbed),
    NOT_BALANCE(11, R.string.result_not_balance),
    NOT_ANYMORE(12, R.string.result_not_anymore),
    OCCUPIED_MORE(13, R.string.result_occupied_more),
    OCCUPIED_LESS(14, R.string.result_occupied_less),
    OCCUPIED_ONE(15, R.string.result_occupied_one),
    IS_INVALID(16, R.string.result_is_invalid),
    UNBIND_ERROR(17, R.string.result_unbind_error),
    ACTIVITY_FAIL_SECOND(18, R.string.result_activity_fail_second),
    NO_DATA_EXIST(19, R.string.result_no_data_exist),
    REPEAT_BIND(20, R.string.result_repeat_bind),
    VERIFYING_BIND(21, R.string.result_verifying_bind),
    AUTH_PHONE_ISBIND(22, R.string.result_auth_phone_isbind),
    ACTIVITY_FAIL_FIRST(23, R.string.result_activity_fail_first),
    EXPIRED_ERROR(24, R.string.result_expired_error),
    PHONE_IS_BINDED(25, R.string.result_phone_is_binded),

    /**
     * HttpUtils_2.parse sets NO_DATA for a blank body and PARSE_ERROR for unreadable JSON; a
     * server code of -6 or -7 would map to these same constants.
     */
    NO_NETWORK(-1, R.string.result_no_network),
    CONNECT_FAIL(-2, R.string.result_connect_fail),
    CONNECT_TIMEOUT(-3, R.string.result_connect_timeout),
    CONNECT_PROTOCOL(-4, R.string.result_connect_protocol),
    CONNECT_IO(-5, R.string.result_connect_io),
    NO_DATA(-6, R.string.result_no_data),
    PARSE_ERROR(-7, R.string.result_parse_error),
    PARAM_ERROR(-8, R.string.result_param_error);

    private final int code;
    /**
     * A string resource id, not the text itself, to be resolved through Resources.
     */
    private final int message;

    private ResultEnum(int code, int message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * 服务器返回的code对应的结果，未知的code按失败处理
     */
    public static ResultEnum valueOf(int code) {
        // Overloads the generated valueOf(String) and scans all constants in order; for example -3
        // gives CONNECT_TIMEOUT and 42 gives FAIL.
        for (ResultEnum result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return FAIL;
    }

    /**
     * 结果的提示文字（字符串资源id），服务器没有给出msg时显示
     */
    public static int message(ResultEnum result) {
        // A null result falls back to FAIL's message instead of throwing.
        return result == null ? FAIL.message : result.message;
    }
}
