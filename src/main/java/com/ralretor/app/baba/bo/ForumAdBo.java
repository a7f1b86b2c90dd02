/*
 * Wraps a home-page ad block as a main-page data item: label entries plus a separate list of image
 * URLs, both supplied at construction.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import java.util.List;

import org.json.JSONObject;

public class ForumAdBo extends BaseMainPageDataBo {
    private List<HomeLabelBo> list;
    private List<String> imgUrl;

    /**
     * Stores both list references as given, without copying, so later changes to them show through
     * the getters.
     */
    public ForumAdBo(List<HomeLabelBo> list,List<String> imgUrl) {
        this.list = list;
        this.imgUrl = imgUrl;
    }

    public List<HomeLabelBo> getList() {
        return list;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }


    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {
        
    }
    
    
}
