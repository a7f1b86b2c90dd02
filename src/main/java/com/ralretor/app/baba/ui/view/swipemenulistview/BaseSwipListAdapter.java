/*
 * A list adapter base whose per-position swipe check returns true for every position unless a
 * subclass overrides it.
 */
package com.ralretor.app.baba.ui.view.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * 适用listview
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position){
        return true;
    }
}
