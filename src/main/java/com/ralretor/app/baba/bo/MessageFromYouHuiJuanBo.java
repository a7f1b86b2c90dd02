/*
 * Coupon message whose bagType is preset to 1 for push 500 and 2 for push 501.
 */
package com.ralretor.app.baba.bo;

import org.json.JSONObject;

public  class MessageFromYouHuiJuanBo extends MessageBaseBo {

    private static final long serialVersionUID = 1L;
    /**
     * Stays 0 on the database path, which does not set it.
     */
    public int bagType;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
    }
}
