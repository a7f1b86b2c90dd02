/*
 * Pairs a SharkRedEnvelopeBo with an Android Handler in one main-page data item, so the code that
 * reads it gets the envelope data and a Handler to post to.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;
import android.os.Handler;

import org.json.JSONObject;

public class MainPageRedPackageBo extends BaseMainPageDataBo {

    private SharkRedEnvelopeBo itemBo;
    private Handler handler = null;

    public MainPageRedPackageBo(SharkRedEnvelopeBo itemBo, Handler handler) {
        this.itemBo = itemBo;
        this.handler = handler;
    }

    public SharkRedEnvelopeBo getItemBo() {
        return itemBo;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
