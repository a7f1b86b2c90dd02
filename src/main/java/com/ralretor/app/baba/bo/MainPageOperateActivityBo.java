/*
 * Wraps two lists as one main-page data item: IndexBarActivity entries and a list of strings, both
 * set at construction and read through getters.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import java.util.List;

import org.json.JSONObject;

public class MainPageOperateActivityBo extends BaseMainPageDataBo {

    private List<IndexBarActivity> mOperateBgActivityList;
    private List<String> activityList;

    /**
     * Keeps both references as passed, so either may be null and later edits by the caller show
     * through here.
     */
    public MainPageOperateActivityBo(List<IndexBarActivity> operateBgActivityList,
            List<String> activityList) {
        mOperateBgActivityList = operateBgActivityList;
        this.activityList = activityList;
    }

    public List<IndexBarActivity> getOperateBgActivityList() {
        return mOperateBgActivityList;
    }

    public List<String> getActivityList() {
        return activityList;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
