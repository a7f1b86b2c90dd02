/*
 * Describes one bar activity for the main page: its id, type, cover image URL, target URL and
 * content text. MainPageOperateActivityBo keeps a list of these, and this class shares the
 * BaseMainPageDataBo base with the other MainPage types.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import org.json.JSONObject;

public class IndexBarActivity extends BaseMainPageDataBo {

    private static final long serialVersionUID = 1L;

    public long barHotActivityId;
    public int type;

    public String coverUrl;
    public String url;

    public String content; // 内容

    public IndexBarActivity() {

    }

    /**
     * Sets every field declared here, so only the no-argument constructor leaves them at their
     * defaults.
     */
    public IndexBarActivity(long barHotActivityId, int type, String coverUrl, String url,
            String content) {
        super();
        this.barHotActivityId = barHotActivityId;
        this.type = type;
        this.coverUrl = coverUrl;
        this.url = url;
        this.content = content;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
