// Replacement for the PullToRefresh library (com.handmark.pulltorefresh): base of the views that refresh when pulled past their start or end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a pull indicator, the refreshable view and a second indicator. A drag
 * that starts while the refreshable view cannot scroll further in that direction, and that is
 * released after more than 64dp, starts refreshing: the listener is called and the view stays
 * refreshing until onRefreshComplete. Children declared in a layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permits(boolean fromEnd) {
            return this == BOTH || this == (fromEnd ? PULL_FROM_END : PULL_FROM_START);
        }
    }

    /** Indicator style; every style shows the same plain text indicator here. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView startIndicator;
    private final TextView endIndicator;
    private final int touchSlop;
    private final int releaseDistance;
    private Mode mode;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean pulling;
    private boolean fromEnd;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        // The style argument is dropped here, whereas the library uses it to choose a rotating or
        // flipping indicator drawing.
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Refreshing starts after a fixed 64dp pull here; the library compares the pull with the
        // size of its indicator instead.
        releaseDistance = (int) (64 * getResources().getDisplayMetrics().density);
        startIndicator = createIndicator(context);
        endIndicator = createIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        super.addView(startIndicator, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The refreshable view sits in a FrameLayout, whose LayoutParams the app's lists set on it.
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(wrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(endIndicator, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView createIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setVisibility(GONE);
        return view;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Replaces any listener set before, of either kind. */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    /** Replaces any listener set before, of either kind. */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        startIndicator.setVisibility(GONE);
        endIndicator.setVisibility(GONE);
    }

    /** Whether the refreshable view cannot scroll further up (-1) or down (1). */
    boolean isReadyForPull(int direction) {
        return !refreshableView.canScrollVertically(direction);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(refreshableView instanceof ViewGroup)) {
            throw new UnsupportedOperationException("The refreshable view takes no children");
        }
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackPull(event);
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPull(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return canPull(false) || canPull(true);
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    if (Math.abs(event.getY() - downY) > releaseDistance) {
                        startRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    onRefreshComplete();
                }
                return false;
            default:
                return pulling;
        }
    }

    private boolean canPull(boolean end) {
        return !refreshing && mode.permits(end) && isReadyForPull(end ? 1 : -1);
    }

    private void trackPull(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float distance = event.getY() - downY;
            if (!pulling && Math.abs(distance) > touchSlop && canPull(distance < 0)) {
                pulling = true;
                fromEnd = distance < 0;
            }
            if (pulling) {
                boolean release = Math.abs(distance) > releaseDistance;
                // The labels are fixed texts in this stub, while the library reads them from its
                // string resources.
                showIndicator(fromEnd ? (release ? "松开加载更多" : "上拉加载更多") : (release ? "松开刷新" : "下拉刷新"));
            }
        }
    }

    /**
     * The indicator only appears and changes its text here; the library scrolls it into view with
     * the finger and animates it back.
     */
    private void showIndicator(String text) {
        TextView indicator = fromEnd ? endIndicator : startIndicator;
        indicator.setText(text);
        indicator.setVisibility(VISIBLE);
    }

    private void startRefreshing() {
        refreshing = true;
        showIndicator(fromEnd ? "正在加载..." : "正在刷新...");
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromEnd) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }
}
