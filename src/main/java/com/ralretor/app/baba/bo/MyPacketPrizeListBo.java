/*
 * Parses a paged list of prize packets: total is read with JSONUtils, and the packets value is
 * handed as text to fastjson, which maps it into MyPacketPrizeBo objects.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPacketPrizeListBo extends Entity {

    private static final long serialVersionUID = 1L;
    /**
     * Returns null for null data; otherwise it parses into a new instance, so fastjson errors pass
     * to the caller.
     */
    public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
        @Override
        public Entity createFromJSONObject(JSONObject data) throws JSONException {
            if (data == null) {
                return null;
            }
            MyPacketPrizeListBo pcPrizeListBo = new MyPacketPrizeListBo();
            pcPrizeListBo.parse(data);
            return pcPrizeListBo;
        }
    };

    public List<MyPacketPrizeBo> packets;
    public int total;

    @Override
    public void parse(JSONObject data) {
        total = JSONUtils.getInt(data, "total", 0);
        // The array is read back as text so fastjson can bind it; a missing or blank value leaves
        // packets null rather than empty.
        String pcPrizeListString = JSONUtils.getString(data,"packets","");
        if(!StringUtils.isBlank(pcPrizeListString)){
            packets = JSON.parseArray(pcPrizeListString, MyPacketPrizeBo.class);
        }
    }

    @Override
    public void parse(Cursor cursor) {
    }

}
