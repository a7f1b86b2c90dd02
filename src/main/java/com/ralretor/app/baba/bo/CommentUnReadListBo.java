/*
 * Parses a server object whose "list" array holds unread comment messages, producing one
 * CommentUnReadMessageBo per element. INDEXBO_CREATOR is the entry point and returns null for null
 * data.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.http.JsonCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentUnReadListBo extends Entity {

    public List<CommentUnReadMessageBo> list;

    public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
        @Override
        public Entity createFromJSONObject(JSONObject data) throws JSONException {
            CommentUnReadListBo listBo = null;
            if (data != null) {
                listBo = new CommentUnReadListBo();
                listBo.parse(data);
            }
            return listBo;
        }
    };

    @Override
    public void parse(JSONObject json) {
        // When "list" is missing or is not an array, getJSONArray throws, the trace is printed and
        // list stays null rather than becoming empty.
        JSONArray array = null;
        try {
            array = json.getJSONArray("list");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        if (array != null) {
            this.list = new ArrayList<CommentUnReadMessageBo>();
            for (int i = 0; i < array.length(); i++) {
                CommentUnReadMessageBo messageBo = new CommentUnReadMessageBo();
                // An element that is not an object still adds a message with default fields, so
                // list.size() always equals array.length(). For example, [{"content":"a"}, 5]
                // gives two entries, the second with all fields 0 or null.
                try {
                    messageBo.parse(array.getJSONObject(i));
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                this.list.add(messageBo);
            }
        }


    }

    @Override
    public void parse(Cursor cursor) {

    }

}
