// Replacement for the SlidingMenu library (com.jeremyfeinstein.slidingmenu): a menu behind the content that slides in from the left.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Holds the menu (behind, at the left, behindWidth wide) and the content (above). The menu opens
 * with showMenu or toggle, or by dragging to the right from the left margin of the content when
 * the touch mode above is TOUCHMODE_MARGIN; the content then moves right by the menu's width. A
 * touch on the moved content closes the menu.
 */
public class SlidingMenu extends RelativeLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int margin;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindWidth;
    private boolean menuShowing;
    private boolean dragging;
    private float downX;
    private OnOpenedListener onOpenedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        margin = (int) (48 * getResources().getDisplayMetrics().density);
    }

    /** Only LEFT is offered. */
    public void setMode(int mode) {
        if (mode != LEFT) {
            throw new IllegalArgumentException("Only LEFT is supported");
        }
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.getLayoutParams().width = width;
        behind.requestLayout();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    /** SLIDING_CONTENT: the activity's content view moves into this menu, which takes its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (slideStyle != SLIDING_CONTENT) {
            throw new IllegalArgumentException("Only SLIDING_CONTENT is supported");
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            above.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu(boolean animate) {
        if (!menuShowing) {
            menuShowing = true;
            behind.setVisibility(VISIBLE);
            above.setTranslationX(behindWidth);
            if (onOpenedListener != null) {
                onOpenedListener.onOpened();
            }
        }
    }

    public void toggle(boolean animate) {
        if (menuShowing) {
            menuShowing = false;
            behind.setVisibility(GONE);
            above.setTranslationX(0);
        } else {
            showMenu(animate);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (menuShowing) {
            // A touch on the moved content closes the menu; the menu itself keeps its touches.
            return event.getX() >= behindWidth;
        }
        if (touchModeAbove != TOUCHMODE_MARGIN) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = downX <= margin && event.getX() - downX > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return menuShowing ? downX >= behindWidth : touchModeAbove == TOUCHMODE_MARGIN && downX <= margin;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (menuShowing) {
                toggle(true);
            } else if (event.getX() - downX > touchSlop) {
                showMenu(true);
            }
            dragging = false;
        }
        return true;
    }
}
