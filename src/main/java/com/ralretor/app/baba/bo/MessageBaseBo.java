/*
 * Builds message models either from a pushed JSON string through createMessage(String) or from a
 * stored database record through convert. The push path reads the raw code under key "tp" and
 * picks a subclass with createMessage(int). The subclass parses the JSON, the type is rewritten to
 * a local storage code, and the original string is kept in jsonMessage. The database path picks
 * the subclass with createMessageByDB from the stored type, parses the stored content JSON and
 * then copies the stored status. Subclasses override parse(JSONObject) and call super first, so
 * the base fields are filled before their own.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.baba.db.message.MessageDbBo;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBaseBo extends Entity {

    private static final long serialVersionUID = 1L;
    public String barName;
    public String barAvatar;
    public long barId;
    public int type;
    public String title;
    /**
     * Seconds, not milliseconds: when key "st" is missing, parse falls back to the current time
     * divided by 1000.
     */
    public long submitTime;
    public String content;
    /**
     * No parse method sets this; only convert copies it from the database record.
     */
    public int status;
    public String orderId;
    public String imgUrl;
    public String activityUrl;
    public long commentId;  // 评论id
    public long replyId;  // 回复id
    /**
     * The full push string; only createMessage(String) sets it, so objects built by convert leave
     * it null.
     */
    public String jsonMessage;

    /**
     * Each missing key falls back to "" or 0, so fields are never left null by this method; id is
     * the field inherited from Entity, and type holds the raw "tp" value until a caller remaps it.
     */
    @Override
    public void parse(JSONObject data) {
        barName = JSONUtils.getString(data, "bn", "");
        barAvatar = JSONUtils.getString(data, "ba", "");
        barId = JSONUtils.getLong(data, "bi", 0);
        id = JSONUtils.getLong(data, "id", 0);
        type = JSONUtils.getInt(data, "tp", 0);
        title = JSONUtils.getString(data, "ct", "");
        submitTime = JSONUtils.getLong(data, "st", System.currentTimeMillis() / 1000);
        content = JSONUtils.getString(data, "cc", "");
        orderId = JSONUtils.getString(data, "od", "");
        imgUrl = JSONUtils.getString(data, "ci", "");
        activityUrl = JSONUtils.getString(data, "ju", "");
        commentId = JSONUtils.getLong(data, "cd", 0);
        replyId = JSONUtils.getLong(data, "rd", 0);
    }

    /**
     * Reads only the two id columns; getColumnIndex returns -1 for a column the query did not
     * select, so an absent column leaves the field at its current value instead of throwing.
     */
    @Override
    public void parse(Cursor cursor) {
        if (cursor.getColumnIndex("comment_id") != -1) {
            commentId = cursor.getLong(cursor.getColumnIndex("comment_id"));
        }
        if (cursor.getColumnIndex("reply_id") != -1) {
            replyId = cursor.getLong(cursor.getColumnIndex("reply_id"));
        }
    }

    /**
     * Rebuilds a message from a stored record; returns null for a null record, a stored type with
     * no case in createMessageByDB, or content that is not JSON object text.
     */
    public static MessageBaseBo convert(MessageDbBo messageDbBo) {
        if (messageDbBo == null)
            return null;
        MessageBaseBo messageBaseBo = createMessageByDB(messageDbBo.type);
        if (messageBaseBo == null)
            return null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(messageDbBo.content);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // parse reassigns type from the "tp" key in the stored content, so the returned type
        // follows that JSON rather than messageDbBo.type.
        messageBaseBo.parse(jsonObject);
        // Assigned after parse because parse never touches status; the stored value is the only
        // source.
        messageBaseBo.status = messageDbBo.status;
        return messageBaseBo;
    }

    /**
     * Turns one push payload into a message; a blank string, malformed JSON or an unknown "tp"
     * code each yield null.
     */
    public static MessageBaseBo createMessage(String string) {
        if (StringUtils.isBlank(string))
            return null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null)
            return null;

        // Kept in a local so the switch below still sees the raw push code after parse and the
        // remap change messageBaseBo.type.
        int type = JSONUtils.getInt(jsonObject, "tp", 0);  // 推送消息类型
        MessageBaseBo messageBaseBo = createMessage(type);
        if (messageBaseBo == null)
            return null;
        messageBaseBo.parse(jsonObject);

        // 推送类型转换为本地存储的消息类型
        switch (type) {
            // Example: push 305 creates a MessageFromWaitBookSeatBo with orderState 2, and this
            // case stores it as type 7. Push codes with no case here, such as 1, 910, 1000 to 1002
            // or 1010, keep their raw value as the type.
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 306:
            case 307:
                messageBaseBo.type = 7;
                break;
            case 500:
            case 501:
                messageBaseBo.type = 6;
                break;
            case 800:
            case 801:
                messageBaseBo.type = 8;
                break;
            case 808:
                messageBaseBo.type = 10;
                break;
            case 809:
            case 901:
            case 902:
            case 999:
                messageBaseBo.type = 0;
                break;
            case 1004:  //   推送到指定账号时登陆放登出
                messageBaseBo.type = 12;
                break;
            case 1003:  //   消息推送 添加认证消息
                messageBaseBo.type = 11;
                break;
            default:
                break;
        }
        /** 如果是标签的话  标签的名称的话  会跟0013的消息平级 */
        if (messageBaseBo instanceof MessageFromDisplayBo) {
            MessageFromDisplayBo messageFromDisplayBo = (MessageFromDisplayBo) messageBaseBo;
            messageFromDisplayBo.isDisplay = type;
            // Display pushes (901, 902, 999) are swapped for a MessageFromSysBo with a fixed bar
            // name; the type passed in is already remapped to 0, while isDisplay keeps the raw
            // code, for example 902. Values outside the constructor, such as commentId, replyId,
            // name, message and detileDescribe, are not carried over.
            MessageFromSysBo messageFromSysBo = new MessageFromSysBo("0013网咖", messageFromDisplayBo.barAvatar, messageFromDisplayBo.barId, messageFromDisplayBo.id, messageFromDisplayBo.type, messageFromDisplayBo.title, messageFromDisplayBo.submitTime, messageFromDisplayBo.content, messageFromDisplayBo.orderId, messageFromDisplayBo.imgUrl,
                    messageFromDisplayBo.activityUrl);
            messageFromSysBo.isDisplay = messageFromDisplayBo.isDisplay;
            messageBaseBo = messageFromSysBo;
        }
        // Set on the final object, so the replacement system message also keeps the original
        // payload.
        messageBaseBo.jsonMessage = string;
        return messageBaseBo;
    }

    /**
     * Maps a raw code to a fresh subclass instance and presets the subtype fields that the JSON
     * does not carry, such as bagType, orderState and typeOnline. It accepts both the local codes
     * 0 to 5 and push codes, and returns null for any other value.
     */
    public static MessageBaseBo createMessage(int type) {
        switch (type) {
            case 5:  // 优惠券
                return new MessageFromCouponBo();
            case 0:  // 系统信息类型
            case 809:
                return new MessageFromSysBo();
            case 1:  // 网咖信息类型
                return new MessageFromBarBo();
            case 2: // 评论信息
            case 1010:
                return new MessageFromCommentBo();
            case 3:  // 预约
                return new MessageFromBookSeatBo();
            case 4:  // 订单信息类型
            case 808:
                return new MessageFromPayBo();

            case 500:  // 优惠券信息类型
                MessageFromYouHuiJuanBo youHuiJuanBo = new MessageFromYouHuiJuanBo();
                youHuiJuanBo.bagType = 1;
                return youHuiJuanBo;
            case 501:
                MessageFromYouHuiJuanBo youHuiJuanBo2 = new MessageFromYouHuiJuanBo();
                youHuiJuanBo2.bagType = 2;
                return youHuiJuanBo2;

            case 301:  // 等待预约类型
            case 302:
            case 303:
                MessageFromWaitBookSeatBo waitBookSeatBo1 = new MessageFromWaitBookSeatBo();
                waitBookSeatBo1.orderState = 1;
                return waitBookSeatBo1;

            case 304:
            case 306:
            case 307:
                MessageFromWaitBookSeatBo waitBookSeatBo2 = new MessageFromWaitBookSeatBo();
                waitBookSeatBo2.orderState = 3;
                return waitBookSeatBo2;

            case 305:
                MessageFromWaitBookSeatBo waitBookSeatBo3 = new MessageFromWaitBookSeatBo();
                waitBookSeatBo3.orderState = 2;
                return waitBookSeatBo3;

            case 800:  // 网咖上线
                MessageFromOnlineBo onlineBo = new MessageFromOnlineBo();
                onlineBo.typeOnline = MessageFromOnlineBo.ONLINE_STATUS;
                return onlineBo;
            case 801:  // 网咖下线
                MessageFromOnlineBo onlineBo2 = new MessageFromOnlineBo();
                onlineBo2.typeOnline = MessageFromOnlineBo.OFFLINE_STATUS;
                return onlineBo2;

            case 901:  // 网咖标签类型
            case 902:
            case 999:
                return new MessageFromDisplayBo();

            case 910:
                return new MessageFromOneYuanBo();

            case 1003:  //   消息推送 添加认证消息
                return new MessageToAuthBo();

            case 1004:  //   推送到指定账号时登陆放登出
                return new MessageAuthExpiredBo();

            case 1000:
            case 1001:
            case 1002:
                return new MessageFromScanCodeBo();

        }
        return null;
    }

    /**
     * Maps a local storage type to an empty subclass; unlike createMessage(int) it presets no
     * subtype fields, so bagType, orderState and typeOnline keep their declared defaults on this
     * path.
     */
    public static MessageBaseBo createMessageByDB(int type) {
        switch (type) {
            case 5:
                return new MessageFromCouponBo();
            case 0:
                return new MessageFromSysBo();
            case 1:
                return new MessageFromBarBo();
            case 2:
                return new MessageFromCommentBo();
            case 3:
                return new MessageFromBookSeatBo();
            case 4:
                return new MessageFromPayBo();
            case 6:
                return new MessageFromYouHuiJuanBo();
            case 7:
                return new MessageFromWaitBookSeatBo();
            case 8:
                return new MessageFromOnlineBo();
            case 9:
                return new MessageFromDisplayBo();
            case 910:
                return new MessageFromOneYuanBo();
            case 12:
                return new MessageAuthExpiredBo();
            case 11:
                return new MessageToAuthBo();
            default:
                return null;
        }
    }

}
