/*
 * Converts one row of the message table into fields. The cursor parse reads only the columns the
 * query actually returned, so a grouped or partial query fills just those fields and leaves the
 * rest at their defaults. The content blob goes through CompressEncrypt.uncompress, which undoes
 * the compress call in MessageDbHelper.addMessage. The JSON parse does nothing, so only cursor
 * rows fill this object.
 */
package com.ralretor.app.baba.db.message;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;
import com.ralretor.app.utils.CompressEncrypt;

import org.json.JSONObject;

/**
 * @ClassName: MessageDbBo
 * @Description: 消息数据库BO
 *
 */

public class MessageDbBo extends Entity {

    private static final long serialVersionUID = 1L;
    public long userId;
    public long submitTime;
    public int status;
    public String content;
    public long barId;
    public long messageId;
    public int type;
    /**
     * Filled only when a query returns an aliased message_unread column, as queryMessageGroupBar
     * does; the plain table rows have no such column, so it stays 0.
     */
    public int unRead;


    @Override
    public void parse(JSONObject object) {

    }

    @Override
    public void parse(Cursor cursor) {
        // Each guard skips a column that getColumnIndex reports as -1 (absent from this cursor),
        // so a missing column leaves its field at the previous value instead of throwing.
        if (cursor.getColumnIndex(MessageColumnItems._ID) != -1) {
            id = cursor.getLong(cursor.getColumnIndex(MessageColumnItems._ID));
        }
        if (cursor.getColumnIndex(MessageColumnItems.USER_ID) != -1) {
            userId = cursor.getLong(cursor.getColumnIndex(MessageColumnItems.USER_ID));
        }
        if (cursor.getColumnIndex(MessageColumnItems.SUBMIT_TIME) != -1) {
            submitTime = cursor.getLong(cursor.getColumnIndex(MessageColumnItems.SUBMIT_TIME));
        }
        if (cursor.getColumnIndex(MessageColumnItems.STATUS) != -1) {
            status = cursor.getInt(cursor.getColumnIndex(MessageColumnItems.STATUS));
        }
        if (cursor.getColumnIndex(MessageColumnItems.CONTENT) != -1) {
            // The column holds compressed bytes, not text, so it is read with getBlob and turned
            // back into the stored JSON string.
            byte[] bContent = cursor.getBlob(cursor.getColumnIndex(MessageColumnItems.CONTENT));
            content = CompressEncrypt.uncompress(bContent);
        }
        if (cursor.getColumnIndex(MessageColumnItems.BAR_ID) != -1) {
            barId = cursor.getLong(cursor.getColumnIndex(MessageColumnItems.BAR_ID));
        }
        if (cursor.getColumnIndex(MessageColumnItems.MESSAGE_ID) != -1) {
            messageId = cursor.getLong(cursor.getColumnIndex(MessageColumnItems.MESSAGE_ID));
        }
        if (cursor.getColumnIndex(MessageColumnItems.MESSAGE_TYPE) != -1) {
            type = cursor.getInt(cursor.getColumnIndex(MessageColumnItems.MESSAGE_TYPE));
        }

        if (cursor.getColumnIndex(MessageColumnItems.MESSAGE_UNREAD) != -1) {
            unRead = cursor.getInt(cursor.getColumnIndex(MessageColumnItems.MESSAGE_UNREAD));
        }

    }


}
