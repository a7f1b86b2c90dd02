/*
 * Builds the list of accounts linked to a device from a server object. INDEXBO_CREATOR returns
 * null for null data; otherwise parse takes the "list" value as text and binds it into
 * DeviceAccountBo objects with fastjson's JSON.parseArray.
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

public class DeviceAccountListBo extends Entity {// 设备对应的账号列表

    private static final long serialVersionUID = 1L;
    public List<DeviceAccountBo> list;

    public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
        @Override
        public Entity createFromJSONObject(JSONObject data) throws JSONException {
            DeviceAccountListBo listBo = null;
            if (data != null) {
                listBo = new DeviceAccountListBo();
                listBo.parse(data);
            }
            return listBo;
        }
    };

    @Override
    public void parse(JSONObject json) {
        // A missing key yields "", which StringUtils.isBlank rejects, so list stays null rather
        // than becoming empty.
        String accountBoListString = JSONUtils.getString(json, "list", "");

        if (!StringUtils.isBlank(accountBoListString)) {
            // fastjson creates each element through DeviceAccountBo's no-argument constructor and
            // fills fields by matching key names, for example {"type":3,"userName":"x"}.
            this.list = JSON.parseArray(accountBoListString, DeviceAccountBo.class);
        }
    }

    @Override
    public void parse(Cursor cursor) {

    }
}
