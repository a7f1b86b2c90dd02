/*
 * Message created for code 910 on both the push and the database paths; since it has no remap
 * case, its stored type stays 910.
 */
package com.ralretor.app.baba.bo;

import org.json.JSONObject;

public class MessageFromOneYuanBo extends MessageBaseBo {

    private static final long serialVersionUID = 1L;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
    }
}
