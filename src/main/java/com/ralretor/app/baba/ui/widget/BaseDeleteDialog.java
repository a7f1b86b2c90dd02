/*
 * Delete prompt with a hint text and one delete button. Pressing the button hands the stored item
 * object and type code to the optional listener, then dismisses. The dialog never inspects itemBo
 * or type; it only carries them from the constructor to the callback. The width is three quarters
 * of the screen, and touching outside cancels the dialog.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout = R.layout.layout_base_delete)
public class BaseDeleteDialog extends RalretorDialog {
    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;
    @BindView(id = R.id.hint_text)
    private TextView hintText;
    @BindView(click = true, clickEvent = "dealDelete", id = R.id.delete_btn)
    private Button deleteBtn;// 删除

    private BaseDeleteDialogListener listener;
    private Object itemBo;
    /**
     * Caller-defined code, passed back untouched in onDelectItem.
     */
    private int type;
    private String hint;

    public BaseDeleteDialog(Context context, BaseDeleteDialogListener listener, Object itemBo, int type, String hint) {
        super(context, R.style.baba_dialog);
        this.itemBo = itemBo;
        this.listener = listener;
        this.type = type;
        this.hint = hint;
    }

    @Override
    protected void initView() {
        int width = AndroidUtils.getScreenWidthByContext(getContext());

        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
                width * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutLp);
        setCanceledOnTouchOutside(true);
        hintText.setText(hint);
    }

    /**
     * Named by the delete button's clickEvent string; with a null listener the dialog still
     * dismisses.
     */
    protected void dealDelete(View v) {
        if (listener != null) {
            listener.onDelectItem(itemBo, type);
        }
        dismiss();
    }

    public interface BaseDeleteDialogListener {
        void onDelectItem(Object bo, int type);
    }
}
