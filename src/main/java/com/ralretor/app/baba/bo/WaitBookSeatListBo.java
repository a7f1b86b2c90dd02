/*
 * Parses a paged list of seat entries. INDEXBO_CREATOR turns a JSON object into an instance. parse
 * reads the remainCount and total counters and builds one BookSeatInfoBo per element of the list
 * array.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaitBookSeatListBo extends Entity {
    
    private static final long   serialVersionUID = 1L;
    
    public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator(){
        @Override
        public Entity createFromJSONObject(JSONObject data) throws JSONException {
            if (data == null) {
                return null;
            }
            WaitBookSeatListBo bo = new WaitBookSeatListBo();
            bo.parse(data);
            return bo;
        }
    };
    
    public long remainCount;
    
    public long total;
    
    /**
     * parse appends without clearing, so parsing twice into the same object repeats the entries.
     */
    public List<BookSeatInfoBo> list = new ArrayList<BookSeatInfoBo>();
    
    public WaitBookSeatListBo(){
        
    }
    
    @Override
    public void parse(JSONObject json) {
        
        remainCount = JSONUtils.getLong(json, "remainCount", 0);
        total = JSONUtils.getLong(json, "total", 0);
        JSONArray array = null;
        try {
            // A missing or non-array list key throws here. The exception is printed and list stays
            // as it was, while the two counters have already been set.
            array = json.getJSONArray("list");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        if(array != null) {
            for (int i = 0; i < array.length(); i++) {
                BookSeatInfoBo contentBo = new BookSeatInfoBo();
                try {
                    // An element that is not an object is logged, and a BookSeatInfoBo is still
                    // added without having been parsed. A three-element array therefore always
                    // yields three entries.
                    contentBo.parse(array.getJSONObject(i));
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                list.add(contentBo);
            }
        }
    }
    
    @Override
    public void parse(Cursor cursor) {
	
    }
}
