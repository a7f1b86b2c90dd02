/*
 * Wraps an array as wheel data: the constructor scans every item once to cache the longest
 * displayed length, and getItem turns any index outside the array into null.
 */
package com.ralretor.app.baba.ui.view.wheel;

/**
 * 用数组作数据的WheelAdapter，每项显示为toString()
 *
 * @param <T> 数组元素类型
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] items;
    private int maxLength;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
        for (T item : items) {
            // String.valueOf makes a null element count as the four characters of "null" rather
            // than throwing.
            maxLength = Math.max(maxLength, String.valueOf(item).length());
        }
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return String.valueOf(items[index]);
        }
        return null;
    }

    /**
     * 选中项的显示文字，默认不变，子类可加单位等
     */
    @Override
    public String currentValueFormat(String value) {
        return value;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return maxLength;
    }
}
