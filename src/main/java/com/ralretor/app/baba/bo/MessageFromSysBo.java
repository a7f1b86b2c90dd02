/*
 * System message that adds its own imgUrl, read from key "ci", and an isDisplay code. Besides the
 * usual factory path, MessageBaseBo.createMessage(String) builds it through the field-by-field
 * constructor to stand in for display pushes.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.data.json.JSONUtils;

import org.json.JSONObject;

public class MessageFromSysBo extends MessageBaseBo {
    private static final long serialVersionUID = 1L;
    public String imgUrl;
    public int isDisplay;

    public MessageFromSysBo() {
        super();
    }

    /**
     * Copies arguments field by field; this.imgUrl is the field declared in this class, so the
     * inherited imgUrl stays unset, and isDisplay, status and the comment and reply ids are left
     * for the caller.
     */
    public MessageFromSysBo(String barName, String barAvatar, long barId, long id, int type, String title,
                            long submitTime, String content, String orderId, String imgUrl, String activityUrl) {
        this.barName = barName;
        this.barAvatar = barAvatar;
        this.barId = barId;
        this.id = id;
        this.type = type;
        this.title = title;
        this.submitTime = submitTime;
        this.content = content;
        this.orderId = orderId;
        this.imgUrl = imgUrl;
        this.activityUrl = activityUrl;
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        imgUrl = JSONUtils.getString(data, "ci", "");
    }
}
