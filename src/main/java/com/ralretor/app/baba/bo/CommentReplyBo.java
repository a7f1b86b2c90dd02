/*
 * Pairs a comment with a total count under an id; its parse methods leave fields unchanged, so
 * values come only through the three-argument constructor or direct assignment.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class CommentReplyBo extends Entity {
    private static final long serialVersionUID = 1L;

    public int total;
    public CommentInfoBo comment;

    public CommentReplyBo(long id, int total, CommentInfoBo comment) {
        super();
        this.id = id;
        this.total = total;
        this.comment = comment;
    }

    public CommentReplyBo() {
        super();
    }

    @Override
    public void parse(JSONObject json) {

    }

    @Override
    public void parse(Cursor cursor) {

    }

}
