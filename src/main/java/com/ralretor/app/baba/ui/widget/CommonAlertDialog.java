/*
 * A one-button alert dialog whose layout, views and click routing are bound through @BindLayout
 * and @BindView. The constructors only store the message, the optional button label, the
 * close-icon flag and an optional listener, and initView applies them to the bound views. The ok
 * button and the close icon reach onOkBtnClick and onCloseDialogClick by the names given in
 * clickEvent. Each handler dismisses the dialog before it calls the listener.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.dialog_common_alert)
public class CommonAlertDialog extends RalretorDialog {

	@BindView(id = R.id.instruction_hint)
	private TextView instructionHint;

	/**
	 * The clickEvent string names the handler method onOkBtnClick below, so the two must be
	 * renamed together.
	 */
	@BindView(click = true, clickEvent = "onOkBtnClick", id = R.id.ok_btn)
	private Button okBtn;

	@BindView(id = R.id.view_layout)
	private RelativeLayout viewLayout;

	@BindView(click = true, clickEvent = "onCloseDialogClick", id = R.id.close_dialog_btn)
	private ImageView closeDialogBtn;

	private AlertDialogClickListener listener;

	private String content;

	private String btnContent;

	private boolean hideCloseBtn;

	public CommonAlertDialog(Context context, String content, boolean hideCloseBtn) {
		super(context, R.style.baba_dialog);
		this.content = content;
		this.hideCloseBtn = hideCloseBtn;
	}

	public CommonAlertDialog(Context context, String content, String btnContent, boolean hideCloseBtn) {
		super(context, R.style.baba_dialog);
		this.content = content;
		this.btnContent = btnContent;
		this.hideCloseBtn = hideCloseBtn;
	}

	public CommonAlertDialog(Context context, String content, String btnContent, boolean hideCloseBtn,
			AlertDialogClickListener listener) {
		super(context, R.style.baba_dialog);
		this.content = content;
		this.btnContent = btnContent;
		this.hideCloseBtn = hideCloseBtn;
		this.listener = listener;
	}

	@Override
	protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		// The panel is seven eighths of the screen width, multiplied before the integer division,
		// and its height wraps the content. A 1080 px screen gives 1080*7/8 = 945 px.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 7 / 8, FrameLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(layoutParams);
		setCanceledOnTouchOutside(true);
		// A blank message keeps whatever text the layout already gives the hint view instead of
		// clearing it. The same holds for the button label below.
		if (StringUtils.isNotBlank(content)) {
			instructionHint.setText(content);
		}
		if (StringUtils.isNotBlank(btnContent)) {
			okBtn.setText(btnContent);
		}
		// GONE takes the close icon out of the layout. The ok button and a touch outside still
		// close the dialog.
		closeDialogBtn.setVisibility(hideCloseBtn ? View.GONE : View.VISIBLE);
	}

	/**
	 * The dialog is dismissed before the listener runs, so the callback sees it already closed.
	 */
	protected void onCloseDialogClick(View v) {
		dismiss();
		if (listener != null)
			listener.onCloseBtnClick();
	}

	public void setContentTextColor(int color) {
		instructionHint.setTextColor(color);
	}

	public void setOkBtnTextColor(int color) {
		okBtn.setTextColor(color);
	}

	public void setOkBtnBackground(int res) {
		okBtn.setBackgroundResource(res);
	}

	protected void onOkBtnClick(View v) {
		dismiss();
		if (listener != null)
			listener.onOkBtnClick();
	}

	public interface AlertDialogClickListener {

		public void onCloseBtnClick();

		public void onOkBtnClick();
	}

	/**
	 * This replaces any listener passed to the constructor, and null turns both callbacks off.
	 */
	public void setClickListener(AlertDialogClickListener listener) {
		this.listener = listener;
	}
}
