/*
 * Asks the user to confirm logging out in a panel 3/4 of the screen wide. The sure button calls
 * onLogout on the listener, if there is one, and dismisses. The cancel button only dismisses.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout = R.layout.layout_logout)
public class LogoutDialog extends RalretorDialog {

    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;

    @BindView(id = R.id.cancel_btn, clickEvent = "dealCancel", click = true)
    private Button cancelBtn;

    @BindView(id = R.id.sure_btn, clickEvent = "dealSure", click = true)
    private Button sureBtn;

    private LogoutDialogListener listener;

    /**
     * Callback for the sure button. The dialog dismisses itself after it returns, so
     * implementations need not do so.
     */
    public interface LogoutDialogListener {
        void onLogout();
    }

    public LogoutDialog(Context context, LogoutDialogListener listener) {
        super(context, R.style.baba_dialog);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        int cxScreen = AndroidUtils.getScreenWidthByContext(getContext());
        FrameLayout.LayoutParams layoutParams;
        // Integer math: 1080 * 3 / 4 gives 810, and the height wraps the content.
        layoutParams = new FrameLayout.LayoutParams(cxScreen * 3 / 4,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
    }

    protected void dealSure(View view) {
        // A null listener is allowed, and the dialog still closes.
        if (listener != null) {
            listener.onLogout();
        }

        dismiss();
    }

    protected void dealCancel(View view) {
        dismiss();
    }
}
