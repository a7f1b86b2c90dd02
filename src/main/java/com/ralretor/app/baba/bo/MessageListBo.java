/*
 * Flattens a stored message into a list row by rebuilding the full message with
 * MessageBaseBo.convert and copying the fields a list needs. Both parse methods are empty, so rows
 * come only from the convert methods.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.baba.db.message.MessageDbBo;
import com.ralretor.app.bo.Entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageListBo extends Entity {
    private static final long serialVersionUID = 1L;
    public String snbid;
    public long barId;
    public String barName;
    public String barAvatar;
    public String title;
    public long submitTime;
    public String content;
    public String imgUrl;
    public int type;
    public int status;
    public int unRead;
    public String datetimeText;
    public String activityUrl;
    public long msgId;

    @Override
    public void parse(JSONObject data) {
    }

    @Override
    public void parse(Cursor cursor) {
    }

    /**
     * Returns null for a null record or one whose message cannot be rebuilt.
     */
    public static MessageListBo convert(MessageDbBo dbBo) {
        if (dbBo != null) {
            MessageBaseBo messageBaseBo = MessageBaseBo.convert(dbBo);
            if (messageBaseBo != null) {
                MessageListBo messageListBo = new MessageListBo();
                messageListBo.title = messageBaseBo.title;
                // barId, unRead and submitTime come from the database record itself, while the
                // other values come from the parsed message content.
                messageListBo.barId = dbBo.barId;
                messageListBo.barName = messageBaseBo.barName;
                messageListBo.barAvatar = messageBaseBo.barAvatar;
                messageListBo.unRead = dbBo.unRead;
                messageListBo.submitTime = dbBo.submitTime;
                messageListBo.content = messageBaseBo.content;
                messageListBo.status = messageBaseBo.status;
                messageListBo.msgId = messageBaseBo.id;
                messageListBo.type = messageBaseBo.type;
                // Only system and bar messages supply an image; the casts read the imgUrl declared
                // in those subclasses. Other types leave imgUrl and activityUrl null.
                if (messageBaseBo instanceof MessageFromSysBo) {
                    MessageFromSysBo messageFromSysBo = (MessageFromSysBo) messageBaseBo;
                    messageListBo.activityUrl = messageFromSysBo.activityUrl;
                    messageListBo.imgUrl = messageFromSysBo.imgUrl;
                }
                if (messageBaseBo instanceof MessageFromBarBo) {
                    MessageFromBarBo messageFromBarBo = (MessageFromBarBo) messageBaseBo;
                    messageListBo.imgUrl = messageFromBarBo.imgUrl;
                }
                return messageListBo;
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty input; otherwise it skips records that fail to convert, so
     * the result can be an empty list.
     */
    public static List<MessageListBo> convert(List<MessageDbBo> list) {
        List<MessageListBo> messageList = null;
        if (list != null && list.size() > 0) {
            messageList = new ArrayList<MessageListBo>();
            for (MessageDbBo message : list) {
                MessageListBo messageListBo = convert(message);
                if (messageListBo != null) {
                    messageList.add(messageListBo);
                }
            }
        }
        return messageList;
    }

}
