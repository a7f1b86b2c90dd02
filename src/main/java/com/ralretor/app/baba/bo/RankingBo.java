/*
 * Groups a total count with a list of RankBo entries. Neither parse method fills anything, so list
 * stays null until a caller assigns it.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class RankingBo extends Entity {

    public int total;
    public List<RankBo> list;

    @Override
    public void parse(JSONObject data) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
