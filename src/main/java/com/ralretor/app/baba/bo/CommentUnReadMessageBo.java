/*
 * One unread comment notification. parse copies nine keys from a server object, with missing
 * numbers set to 0 and missing strings to "". INDEXBO_CREATOR wraps this and returns null for null
 * data.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import java.util.List;

import org.json.JSONObject;

public class CommentUnReadMessageBo extends Entity {
    public long barCommentId;
    public long internetBarId;
    public long commentTime;
    public long userId0013;
    public String content;
    public String userAvatar;
    public String userNickName;
    public String firstContent;
    public long firstCommentId;

    /**
     * parse reads neither type nor list, so they keep 0 and null until assigned.
     */
    public int type;
    public List<CommentUnReadMessageBo> list;

    public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
        @Override
        public Entity createFromJSONObject(JSONObject data) throws JSONException {
            // Null data gives null rather than an empty message.
            CommentUnReadMessageBo messageBo = null;
            if (data != null) {
                messageBo = new CommentUnReadMessageBo();
                messageBo.parse(data);
            }
            return messageBo;
        }
    };

    @Override
    public void parse(JSONObject json) {
        this.barCommentId = JSONUtils.getLong(json, "barCommentId", 0);
        this.internetBarId = JSONUtils.getLong(json, "internetBarId", 0);
        this.commentTime = JSONUtils.getLong(json, "commentTime", 0);
        // The field takes its value from the key of the same name, userId0013.
        this.userId0013 = JSONUtils.getLong(json, "userId0013", 0);
        this.content = JSONUtils.getString(json, "content", "");
        this.userAvatar = JSONUtils.getString(json, "userAvatar", "");
        this.userNickName = JSONUtils.getString(json, "userNickName", "");
        this.firstContent = JSONUtils.getString(json, "firstContent", "");
        this.firstCommentId = JSONUtils.getLong(json, "firstCommentId", 0);
    }

    @Override
    public void parse(Cursor cursor) {

    }

}
