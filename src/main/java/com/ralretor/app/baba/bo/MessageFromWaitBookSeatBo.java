/*
 * Waiting-booking message whose orderState is preset by createMessage(int): 1 for pushes 301 to
 * 303, 2 for 305, and 3 for 304, 306 and 307.
 */
package com.ralretor.app.baba.bo;

import org.json.JSONObject;

public class MessageFromWaitBookSeatBo extends MessageBaseBo {

    private static final long serialVersionUID = 1L;
    /**
     * Records rebuilt through createMessageByDB keep this default of 1, since parse does not read
     * it.
     */
    public int orderState = 1;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
    }
}
