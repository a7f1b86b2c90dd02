/*
 * Coupon message created for type 5; it adds snbid, read from key "sn" with "" as the fallback.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.data.json.JSONUtils;

import org.json.JSONObject;

public class MessageFromCouponBo extends MessageBaseBo {
    private static final long serialVersionUID = 1L;
    public String snbid;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        snbid = JSONUtils.getString(data, "sn", "");
    }
}
