/*
 * Message for push 1003, stored as local type 11; it uses only the base parsing.
 */
package com.ralretor.app.baba.bo;

import org.json.JSONObject;

public class MessageToAuthBo extends MessageBaseBo {

    private static final long serialVersionUID = 1L;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
    }
}
