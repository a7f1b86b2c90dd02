// Replacement for the PullToRefresh library (com.handmark.pulltorefresh): a ListView that refreshes when pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs) {
            @Override
            public void setEmptyView(View emptyView) {
                // The empty view takes the list's place in the list's box.
                if (emptyView != null && emptyView.getParent() == null && getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                super.setEmptyView(emptyView);
            }
        };
        // Row 0 is the (empty) pull header: the callers' item positions count it.
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }
}
