/*
 * Listener with start and finish callbacks for scrolling of a WheelView.
 */
package com.ralretor.app.baba.ui.view.wheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
