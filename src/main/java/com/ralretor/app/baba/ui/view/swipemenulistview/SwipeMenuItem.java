/*
 * Holds how one menu button looks: title, text size, text colour, background and width. The row
 * reads these values once, when it builds its buttons.
 */
package com.ralretor.app.baba.ui.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：标题、字号(sp)、颜色、背景和宽度(px)
 */
public class SwipeMenuItem {

    private String title;
    /**
     * Applied as text size in sp only when above 0; otherwise the button keeps the default text
     * size.
     */
    private int titleSize;
    private int titleColor;
    private Drawable background;
    /**
     * Used directly as the button's layout width in pixels; the menu's revealable width is the sum
     * over its items.
     */
    private int width;

    public SwipeMenuItem(Context context) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
