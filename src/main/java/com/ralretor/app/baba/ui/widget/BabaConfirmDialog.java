/*
 * General confirm dialog whose title, message and two button labels come from the constructor.
 * initView shows or hides the title, the operate row and the cancel button according to whether
 * the matching string is blank. Both buttons route to dealClick, which forwards to the optional
 * listener and then dismisses. The two-argument constructor passes null for the title, both labels
 * and the listener, so a click reaches no callback but still dismisses.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * 通用确认框。
 */
@BindLayout(layout = R.layout.layout_dialog_confirm)
public class BabaConfirmDialog extends RalretorDialog {

    @BindView(id = R.id.all_layout) // 布局内容
    private LinearLayout viewLayout;
    @BindView(id = R.id.title_line) // 顶部分割线
    private RelativeLayout titleLineLayout;
    @BindView(id = R.id.title_text) // 标题
    private TextView titleText;
    @BindView(id = R.id.content_text) // 内容
    private TextView contentText;

    @BindView(id = R.id.operate_layout) // 操作布局
    private LinearLayout operateLayout;
    @BindView(id = R.id.operate_line) // 操作布局分割线
    private RelativeLayout operateLineLayout;
    @BindView(id = R.id.btn_line) // 按钮分割线
    private RelativeLayout btnLineLayout;

    @BindView(click = true, clickEvent = "dealClick", id = R.id.sure_btn) // 确定
    protected TextView sureText;
    @BindView(click = true, clickEvent = "dealClick", id = R.id.cancel_btn) // 取消
    protected TextView cancelText;

    private String title; // 标题
    private String content; // 内容
    private String sureStr; // 确认按钮名
    private String cancelStr; // 取消按钮名
    /**
     * May be null; dealClick checks it before each callback.
     */
    private BabaConfirmDialogListener listener;// 监听事件
   
    public BabaConfirmDialog(Context context, String title, String content,
    		String sureStr, String cancelStr,
            BabaConfirmDialogListener listener) {
        super(context, R.style.baba_dialog);
        this.title = title;
        this.content = content;
        this.sureStr = sureStr;
        this.cancelStr = cancelStr;
        this.listener = listener;
    }

    public BabaConfirmDialog(Context context, String content) {
        this(context, null, content, null, null, null);
    }

    @Override
    protected void initView() {
        int width = AndroidUtils.getScreenWidthByContext(getContext());

        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
                width * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutLp);

        titleText.setText(title);
        contentText.setText(content);
        sureText.setText(sureStr);
        cancelText.setText(cancelStr);

        // The title and its divider line are shown or hidden together.
        if (StringUtils.isBlank(title)) {
            titleText.setVisibility(View.GONE);
            titleLineLayout.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleLineLayout.setVisibility(View.VISIBLE);
        }

        // A blank confirm label hides the operate row and its divider line.
        boolean isShowOpe = StringUtils.isNotBlank(sureStr);
        operateLayout.setVisibility(isShowOpe ? View.VISIBLE : View.GONE);
        operateLineLayout.setVisibility(isShowOpe ? View.VISIBLE : View.GONE);

        // The cancel button and the line between the buttons depend only on cancelStr.
        boolean isShowCancel = StringUtils.isNotBlank(cancelStr);
        btnLineLayout.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
        cancelText.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);

        setCanceledOnTouchOutside(true);
    }

    protected void dealClick(View v) {
        // The view is compared by identity with the two bound buttons; a click from any other view
        // only dismisses.
        if (v == sureText) {
            if (listener != null) {
                listener.onSureClick();
            }
        } else if (v == cancelText) {
            if (listener != null) {
                listener.onCancelClick();
            }
        }
        // Dismissal comes after the callback, so the listener runs while the dialog is still
        // showing.
        dismiss();
    }

    /**
     * Returns the bound message view so callers can change its text or style.
     */
    public TextView getContentText() {
        return contentText;
    }

    public interface BabaConfirmDialogListener {
        void onSureClick();

        void onCancelClick();
    }
}
