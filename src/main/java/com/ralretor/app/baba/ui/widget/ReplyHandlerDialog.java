/*
 * Dialog with a single report button that opens a ReportDialog for the comment id, reported user
 * id and snbid it was built with, then closes itself. It uses the call_staff_baba_dialog style,
 * three quarters of the screen width and closes on outside touch.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

/**
 * 回复举报浮层
 * 
 */
@BindLayout(layout = R.layout.dialog_reply_handler)
public class ReplyHandlerDialog extends RalretorDialog {

	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;	

	@BindView(click = true, clickEvent = "onReportClick", id = R.id.report_btn)
	private TextView reportBtn;
	
	private Context mContext;
	private long commentId;
	private long beReportedUserId;
	private String snbid;
	public ReplyHandlerDialog(Context context, long commentId, long beReportedUserId, String snbid) {
		super(context, R.style.call_staff_baba_dialog);
		mContext = context;
		this.commentId = commentId;
		this.beReportedUserId = beReportedUserId;
		this.snbid = snbid;
	}
	
	@Override
	protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				screenWidth * 3 / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(layoutParams);
		setCanceledOnTouchOutside(true);
	}

	protected void onReportClick(View v) {
		// The report dialog is built with the constructor's context and shown before this one is
		// dismissed, so it replaces this overlay.
		new ReportDialog(mContext, commentId, beReportedUserId, snbid).show();
		dismiss();
	}
}
