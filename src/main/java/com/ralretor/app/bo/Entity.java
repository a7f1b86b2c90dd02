/*
 * Base class for business objects: it carries an id and a nullable owner user id, with two empty
 * parse hooks that subclasses override to fill their fields.
 */
package com.ralretor.app.bo;

import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 所有业务对象的基类：id、所属用户，以及从JSON和数据库游标读取自身的钩子
 */
public class Entity implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public Long userId;

    public long getId() {
        return id;
    }

    /**
     * 从JSON读取，子类覆盖
     */
    public void parse(JSONObject jsonObject) {
    }

    /**
     * 从数据库游标读取，子类覆盖
     */
    public void parse(Cursor cursor) {
    }
}
