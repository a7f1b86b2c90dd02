/*
 * Main-screen default panel that turns taps on its scan and nearby-bar rows, and follow events
 * from its embedded bar info view, into calls on a MainViewListener. init registers this panel as
 * the info view's listener, hides that view and turns off pull-to-refresh. fillNearBar later shows
 * or hides the info view depending on whether a bar is given. Every forwarded event is dropped
 * while no listener is set, so setListener should be called before the user can interact.
 */
package com.ralretor.app.baba.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.ui.view.FollowBarInfolayout;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_main_default)
public class MainDefaultLayout extends RalretorLinearLayout implements FollowBarInfolayout.FollowBarInfolayoutListener {
    @BindView(id = R.id.scan_layout, click = true, clickEvent = "onScanClick")
    private LinearLayout scanLayout;
    @BindView(id = R.id.show_nearbar_layout, click = true, clickEvent = "onShowNearbars")
    private LinearLayout showNearbarLayout;
    @BindView(id = R.id.followbar_layout)
    private FollowBarInfolayout followBarInfolayout;
    @BindView(id = R.id.all_layout)
    private PullToRefreshScrollView scrollView;
    private MainViewListener listener;
    public MainDefaultLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public MainDefaultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MainDefaultLayout(Context context) {
        super(context);
    }
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // The bound fields are used directly here, so they must already be populated when
        // super.init returns; otherwise these calls would throw.
        followBarInfolayout.setListener(this);
        // Stays hidden until fillNearBar receives a non-null bar.
        followBarInfolayout.setVisibility(View.GONE);
        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    public void setListener(MainViewListener listener) {
        this.listener = listener;
    }
    protected void onScanClick(View view) {
        if(listener != null) {
            listener.toScanView();
        }
    }
    protected void onShowNearbars(View view) {
        if(listener != null) {
            listener.onShowNearbarsView();
        }
    }
    public void fillNearBar(BarBo barBo) {
        // A null bar hides the panel instead of filling it, so the info view is never shown
        // without a bar.
        if(barBo == null) {
            followBarInfolayout.setVisibility(View.GONE);
        } else {
            followBarInfolayout.setVisibility(View.VISIBLE);
            followBarInfolayout.fillView(barBo);
        }
    }
    @Override
    public void onFollowBarEvent(BarBo infoBo) {
        if(listener != null) {
            listener.onFollowBar(infoBo, true, true);
        }
    }
}
