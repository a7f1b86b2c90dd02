/*
 * Bar online or offline message; createMessage(int) sets typeOnline to ONLINE_STATUS for push 800
 * and OFFLINE_STATUS for push 801, and parse adds no fields.
 */
package com.ralretor.app.baba.bo;

import org.json.JSONObject;

public class MessageFromOnlineBo extends MessageBaseBo {
    private static final long serialVersionUID = 1L;
    public static final int ONLINE_STATUS = 1;  //  网咖上线
    public static final int OFFLINE_STATUS = 2;  //  网咖下线
    /**
     * Neither snbid nor barid is set by the parse shown here.
     */
    public String snbid;
    public long barid;
    public int typeOnline;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
    }
}
