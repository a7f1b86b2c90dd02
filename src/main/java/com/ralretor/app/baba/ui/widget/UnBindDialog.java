/*
 * Offers two binding choices in a dialog whose title and content come from the constructor. Each
 * button forwards to UnBindDialogListener, onBindOther or onApplyBind, and then dismisses. Width
 * is set to three quarters of the screen.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.layout_unbind)
public class UnBindDialog extends RalretorDialog {

	@BindView(click = true, clickEvent = "onBindOther", id = R.id.bind_other_btn)
	private Button mBindOtherBtn;

	@BindView(click = true, clickEvent = "onApplyBind", id = R.id.apply_bind_btn)
	private Button mApplyBindBtn;
	
	@BindView(id = R.id.title)
	private TextView mTitleTv;
	
	@BindView(id = R.id.content)
	private TextView mContentTv;

	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;
	
	private UnBindDialogListener listener;
	
	private String mTitle;
	
	private String mContent;
	
	public UnBindDialog(Context context, String title, String content, UnBindDialogListener listener) {
		super(context, R.style.baba_dialog);
		this.listener = listener;
		mTitle = title;
		mContent = content;
	}

	@Override
	protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth*3/4, FrameLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(layoutParams);
		setCanceledOnTouchOutside(true);
		
		// Custom text is used only when both title and content are non-blank; if either is blank,
		// both fall back to the unbind_title and unbind_content resources, so custom and default
		// text are never mixed.
		if(StringUtils.isBlank(mTitle) || StringUtils.isBlank(mContent)) {
			mTitleTv.setText(R.string.unbind_title);
			mContentTv.setText(R.string.unbind_content);
		} else {
			mTitleTv.setText(mTitle);
			mContentTv.setText(mContent);
		}
	}
	
	protected void onBindOther(View view){
		// A null listener is allowed; the dialog still dismisses.
		if(listener != null) {
			listener.onBindOther();
		}
		dismiss();
	}
	
	protected void onApplyBind(View view){
		// As with the other button, the callback runs first and the dismiss follows even without a
		// listener.
		if(listener != null) {
			listener.onApplyBind();
		}
		dismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Receives the two button choices; each method is called once per click, just before the
	 * dialog closes.
	 */
	public interface UnBindDialogListener {
		void onBindOther();
		void onApplyBind();
	}
}
