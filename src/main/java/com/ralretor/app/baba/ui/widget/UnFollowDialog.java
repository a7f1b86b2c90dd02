/*
 * Shows a BarBo's name with one button; pressing it hands that same BarBo to
 * UnFollowListener.onUnFollow and closes the dialog. The root is sized to three quarters of the
 * screen width with wrapped height.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout = R.layout.layout_unfollowbar)
public class UnFollowDialog extends RalretorDialog {

	@BindView(click = true, clickEvent = "dealShowLayout02", id = R.id.hint_btn)
	private Button hintBtn;

	@BindView(id = R.id.all_layout)
	private RelativeLayout viewLayout;

	@BindView(id = R.id.barname_text)
	private TextView barNameText;

	private UnFollowListener listener;

	private BarBo barBo;

	public UnFollowDialog(Context context, UnFollowListener listener, BarBo barBo) {
		super(context, R.style.baba_dialog);
		this.listener = listener;
		this.barBo = barBo;
	}

	@Override
	protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 3 / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(layoutParams);
		// barBo is read without a check, so the constructor must receive a non-null one.
		barNameText.setText(barBo.name);
	}

	protected void dealShowLayout02(View view) {
		// The listener may be null; the dialog dismisses either way.
		if (listener != null) {
			listener.onUnFollow(barBo);
		}
		dismiss();
	}

	/**
	 * Receives the BarBo that was given to the constructor when the button is pressed.
	 */
	public interface UnFollowListener {
		void onUnFollow(BarBo barBo);
	}
}
