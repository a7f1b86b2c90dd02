/*
 * A two-button confirm dialog with an optional close icon. Messages and button labels are stored
 * at construction, and initView copies them over the layout's defaults when they are non-blank.
 * Both buttons share dealClick, which tells them apart by comparing the clicked view with the
 * bound fields, calls the matching listener method and then dismisses. The close icon dismisses
 * without telling the listener.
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

@BindLayout(layout = R.layout.dialog_common_confirm)
public class CommonConfirmDialog extends RalretorDialog {

	@BindView(id = R.id.view_layout)
	private RelativeLayout viewLayout;
	@BindView(id = R.id.content_hint)
	private TextView contentHint;
	/**
	 * The left and right buttons both route to dealClick, which depends on these fields to find
	 * out which one was pressed.
	 */
	@BindView(click = true, clickEvent = "dealClick", id = R.id.left_btn)
	protected Button leftBtn;
	@BindView(click = true, clickEvent = "dealClick", id = R.id.right_btn)
	protected Button rightBtn;
	@BindView(click = true, clickEvent = "onCloseDialogClick", id = R.id.close_dialog_btn)
	private ImageView closeDialogBtn;
	private ConfirmDialogListener listener;
	private String content;
	private String leftStr;
	private String rightStr;
	private boolean hideCloseBtn;

	public interface ConfirmDialogListener {
		public void onLeftBtnClick();

		public void onRightBtnClick();
	}

	/**
	 * This is the only constructor that lets the caller show the close icon. Every other
	 * constructor passes true, which hides it.
	 */
	public CommonConfirmDialog(Context context, String content, String leftStr, String rightStr,
			ConfirmDialogListener listener, boolean hideCloseBtn) {
		super(context, R.style.baba_dialog);
		this.content = content;
		this.leftStr = leftStr;
		this.rightStr = rightStr;
		this.listener = listener;
		this.hideCloseBtn = hideCloseBtn;
	}

	public CommonConfirmDialog(Context context, String content, String leftStr, String rightStr,
			ConfirmDialogListener listener) {
		this(context, content, leftStr, rightStr, listener, true);
	}

	public CommonConfirmDialog(Context context, String content, ConfirmDialogListener listener) {
		// Null labels keep the button texts the layout defines, because initView only sets
		// non-blank strings.
		this(context, content, null, null, listener, true);
	}

	public CommonConfirmDialog(Context context, String content) {
		this(context, content, null, null, null, true);
	}

	@Override
	protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		// The panel is three quarters of the screen width, so a 1080 px screen gives 810 px.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 3 / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(layoutParams);
		if (StringUtils.isNotBlank(content))
			contentHint.setText(content);
		if (StringUtils.isNotBlank(leftStr))
			leftBtn.setText(leftStr);
		if (StringUtils.isNotBlank(rightStr))
			rightBtn.setText(rightStr);
		closeDialogBtn.setVisibility(hideCloseBtn ? View.GONE : View.VISIBLE);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * The listener is called before dismiss here, unlike the alert dialogs. A view that is neither
	 * button only dismisses.
	 */
	protected void dealClick(View view) {
		if (view == leftBtn) {
			if (listener != null)
				listener.onLeftBtnClick();
		} else if (view == rightBtn) {
			if (listener != null)
				listener.onRightBtnClick();
		}
		dismiss();
	}

	/**
	 * No listener callback is made, so the caller cannot tell closing apart from an outside touch.
	 */
	protected void onCloseDialogClick(View view) {
		dismiss();
	}

	/**
	 * Takes a drawable resource id and replaces the button's whole background.
	 */
	public void setLeftBtnDrawable(int res) {
		leftBtn.setBackgroundResource(res);
	}

	public void setRightBtnDrawable(int res) {
		rightBtn.setBackgroundResource(res);
	}

	public void setLeftBtnTextColor(int color) {
		leftBtn.setTextColor(color);
	}

	public void setRightBtnTextColor(int color) {
		rightBtn.setTextColor(color);
	}
}
