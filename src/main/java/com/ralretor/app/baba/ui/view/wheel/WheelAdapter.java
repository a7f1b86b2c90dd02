/*
 * Supplies a wheel's item strings, its item count, a maximum length and a formatter for the
 * current value.
 */
package com.ralretor.app.baba.ui.view.wheel;

public interface WheelAdapter {
    String getItem(int index);

    String currentValueFormat(String value);

    int getItemsCount();

    int getMaximumLength();
}
