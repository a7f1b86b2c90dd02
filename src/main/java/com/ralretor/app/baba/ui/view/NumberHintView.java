/*
 * Shows a count in one bound TextView, capping the displayed text for large numbers.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

/**
 * 数字提示控件
 */
@BindLayout(layout = R.layout.layout_numberhint)
public class NumberHintView extends RalretorRelativeLayout {

    @BindView(id = R.id.num_text)
    private TextView numText;

    private static final String MAXSTR = "99+";

    public NumberHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumberHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberHintView(Context context) {
        super(context);
    }

    public void setNum(int num) {
        // Example: 100 shows "99+", 99 shows "99"; zero and negative values are printed as they
        // are.
        numText.setText(num > 99 ? MAXSTR : String.valueOf(num));
    }
}
