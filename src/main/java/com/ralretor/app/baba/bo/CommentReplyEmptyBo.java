/*
 * A placeholder list item whose type chooses between a loading row and an empty row; for empty
 * rows, emptyType tells no data apart from no network. Three shared constants cover these cases.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import org.json.JSONObject;

public class CommentReplyEmptyBo extends BaseCommentReplyBo {
    /**
     * These are emptyType values, a separate set from the type codes below even though both sets
     * start at 1.
     */
    public static final int NO_DATA_EMPTY_TYPE = 1;
    public static final int NO_NET_EMPTY_TYPE = 2;

    public static final int TYPE_LOADING = 1; // 加载中序列
    public static final int TYPE_NO_DATA = 2; // 数据为空序列

    private static final long serialVersionUID = -3714749938071023331L;

    /**
     * These instances are shared by all callers, so assigning to their public fields changes them
     * everywhere. LOADING leaves emptyType at 0.
     */
    public static final CommentReplyEmptyBo LOADING = new CommentReplyEmptyBo(TYPE_LOADING);

    public static final CommentReplyEmptyBo EMPTY_NODATA = new CommentReplyEmptyBo(TYPE_NO_DATA, NO_DATA_EMPTY_TYPE);

    public static final CommentReplyEmptyBo EMPTY_NOCONNECT = new CommentReplyEmptyBo(TYPE_NO_DATA, NO_NET_EMPTY_TYPE);

    public int type; // 数据类型

    public int emptyType; // 空数据类型


    public CommentReplyEmptyBo() {
        super();
    }


    public CommentReplyEmptyBo(int type) {
        super();
        this.type = type;
    }

    public CommentReplyEmptyBo(int type, int emptyType) {
        super();
        this.type = type;
        this.emptyType = emptyType;
    }

    @Override
    public void parse(JSONObject json) {
        
    }

    @Override
    public void parse(Cursor cursor) {
        
    }

}
