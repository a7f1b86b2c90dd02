/*
 * Shows a static no-wifi notice with no buttons or listener; its code only sets the panel width.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout = R.layout.layout_no_wifi_dialog)
public class NoWifiDialog extends RalretorDialog {
    @BindView(id = R.id.view_layout)
    private LinearLayout viewLayout;

    public NoWifiDialog(Context context) {
        super(context, R.style.baba_dialog);
    }

    @Override
    protected void initView() {
        int cxScreen = AndroidUtils.getScreenWidthByContext(getContext());
        FrameLayout.LayoutParams layoutParams;
        // 3/5 of the screen width in integer math: a 1080-pixel screen gives 648, and the height
        // wraps the content.
        layoutParams = new FrameLayout.LayoutParams(cxScreen * 3 / 5,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
    }
}
