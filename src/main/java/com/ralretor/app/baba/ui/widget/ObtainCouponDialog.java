/*
 * Differs from BabaConfirmDialog only by its own BindLayout annotation. The constructor forwards
 * every argument, and initView only calls the parent's.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;

@BindLayout(layout = R.layout.layout_dialog_obtain_coupon)
public class ObtainCouponDialog extends BabaConfirmDialog {

    public ObtainCouponDialog(Context context, String title, String confirm, String sure,
            String cancel, BabaConfirmDialogListener listener) {
        super(context, title, confirm, sure, cancel, listener);
    }

    /**
     * Overridden only to call the parent, so behaviour matches BabaConfirmDialog's initView.
     */
    @Override
    protected void initView() {
        super.initView();
    }
}
