/*
 * Listener that receives a WheelView with its old and new integer values.
 */
package com.ralretor.app.baba.ui.view.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
