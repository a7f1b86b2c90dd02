/*
 * Adds nothing to RalretorRelativeLayout beyond the three standard view constructors, which pass
 * their arguments straight to it.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralretor.app.view.RalretorRelativeLayout;

public class MainEmptyView extends RalretorRelativeLayout {

    public MainEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MainEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainEmptyView(Context context) {
        super(context);
    }
}
