/*
 * Describes one home-page poster or label: its image, text, link and link type, display slot, a
 * start and end time with the current time, a remark and a pop scene value. A static creator turns
 * a non-null JSONObject into an instance through parse and returns null for null input.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

public class HomeLabelBo extends Entity {

    private static final long serialVersionUID = 1L;
    /**
     * Follows the same null-in, null-out pattern as the creators in GameConfigBo and
     * MessageBarListBo, so callers must check the result for null.
     */
    public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {

        @Override
        public Entity createFromJSONObject(JSONObject jsonObject) throws JSONException {

            HomeLabelBo bo = null;
            if (jsonObject == null) {
                bo = null;
            } else {
                bo = new HomeLabelBo();
                bo.parse(jsonObject);
            }
            return bo;
        }
    };
    
    public String snbid;        //酒吧id
    public String labelImg;     //海报图地址
    public long startTime;      //海报开始时间 时间戳
    public long endTime;        //海报结束时间 时间戳
    public String labelDoc;     //海报文字描述
    public String labelUrl;     //海报连接地址
    public int type;            //海报位置
    public long currentTime;    //当前时间 时间戳
    public String remark;       //显示栏
    public int labelUrlType;    //广告链接类型
    public int popScene;

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }

}
