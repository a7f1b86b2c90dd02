// Replacement for the PullToRefresh library (com.handmark.pulltorefresh): a GridView that refreshes when pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    /**
     * Only the layout constructor is offered; the library has four.
     */
    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    public void setColumnWidth(int columnWidth) {
        getRefreshableView().setColumnWidth(columnWidth);
    }
}
