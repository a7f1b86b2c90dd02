/*
 * Parses a server JSON object into a reply id, two nicknames and two admin ids. INDEX_BO_CREATOR
 * builds an instance and runs parse on it.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

public class CommentReplySendBo extends Entity {


    /**
     * This field hides the inherited id, so parse fills this one, and code that reads id through
     * an Entity reference sees the other field.
     */
    public long   id;//获取的自己给别人的回复的ID
    public String userNickname;
    public String replyUserNickname;
    public Long authAdminId;
    public Long replyAuthAdminId;

    public static final JsonCreator.EntityJsonCreator INDEX_BO_CREATOR = new JsonCreator.EntityJsonCreator() {
        @Override
        public Entity createFromJSONObject(JSONObject data) throws JSONException {
            // Null data gives null rather than an empty object.
            CommentReplySendBo sendBo = null;
            if (data != null) {
                sendBo = new CommentReplySendBo();
                sendBo.parse(data);
            }
            return sendBo;
        }
    };

    @Override
    public void parse(JSONObject json) {
        this.id = JSONUtils.getLong(json, "id", 0);
        this.userNickname = JSONUtils.getString(json, "userNickname", "");
        this.replyUserNickname = JSONUtils.getString(json, "replyUserNickname", "");
        // Absent admin ids become 0, not null, even though these fields are boxed Long.
        this.authAdminId = JSONUtils.getLong(json, "authAdminId", 0);
        this.replyAuthAdminId = JSONUtils.getLong(json, "replyAuthAdminId", 0);
    }

    @Override
    public void parse(Cursor cursor) {

    }
}
