/*
 * Holds an image URL with an optional title; the constructors let callers supply neither, just the
 * URL, or both.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class ImageBo extends Entity {

    private static final long serialVersionUID = 1L;
    public String url;
    public String title; // 图片标题

    public ImageBo() {
    }

    /**
     * Leaves title null.
     */
    public ImageBo(String firsturl) {
        this.url = firsturl;
    }

    public ImageBo(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }

}
