/*
 * Booking message that adds orderState, read from key "os" and defaulting to 1 when the key is
 * missing.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.data.json.JSONUtils;

import org.json.JSONObject;

public class MessageFromBookSeatBo extends MessageBaseBo {

    private static final long serialVersionUID = 1L;
    public int orderState;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        orderState = JSONUtils.getInt(data, "os", 1);
    }
}
