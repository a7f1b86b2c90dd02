/*
 * Shows a full-width confirmation sheet at the bottom of the screen with a title and yes/no
 * buttons, and reports the choice through an optional listener. All constructors chain into the
 * five-argument one. initView applies only non-blank strings, so a null or blank title or button
 * text leaves the layout's own text in place. Either button closes the dialog after the callback.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

@BindLayout(layout = R.layout.layout_bottom_dialog_confirm)
public class BottomConfirmDialog extends RalretorDialog {
	
	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;

	@BindView(id = R.id.title_line)
	private RelativeLayout titleLineLayout;
	
	@BindView(id = R.id.operate_line)
	private RelativeLayout operateLineLayout;
	
	@BindView(id = R.id.title_text)
	private TextView titleText;
	
	@BindView(click = true , clickEvent = "dealClick" , id = R.id.yes_btn)
	protected TextView yesBtn;
	
	@BindView(click = true , clickEvent = "dealClick" , id = R.id.no_btn)
	protected TextView noBtn;
	
	private String title;
	private String sureStr;
	private String cancelStr;
	private BabaConfirmDialogListener listener;
	
	public BottomConfirmDialog(Context context , String title) {
		// With no listener, the buttons only close the dialog.
		this(context , title , null , null , null);
	}
	
	public BottomConfirmDialog(Context context , BabaConfirmDialogListener listener) {
		// Title and button texts are null here, so the layout's default texts are shown.
		this(context , null , null , null , listener);
	}
	
	public BottomConfirmDialog(Context context , String title , String sureStr , String cancelStr , BabaConfirmDialogListener listener) {
		super(context, R.style.baba_time);
		this.title= title;
		this.sureStr = sureStr;
		this.cancelStr = cancelStr;
		this.listener = listener;		
	}
	@Override
    protected void initView() {
		// The width in pixels equals the screen width, so the sheet spans the bottom edge while
		// its height follows its content.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AndroidUtils.getScreenWidthByContext(getContext()) , ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
        
		Window dialogWindow = getWindow();  
        dialogWindow.setGravity(Gravity.BOTTOM);
        
        if(StringUtils.isNotBlank(title)) {
        	titleText.setText(title);
        }
        if(StringUtils.isNotBlank(sureStr)) {
        	yesBtn.setText(sureStr);
        }
        if(StringUtils.isNotBlank(cancelStr)) {
        	noBtn.setText(cancelStr);
        }
        
        // Touching outside closes the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
        
	}
	
	/**
	 * 处理按钮点击事件
	 * @param view
	 */
	protected void dealClick(View view) {
		if(null != listener) {
			if(view == yesBtn) {
				listener.onSureClick();
			} else if(view == noBtn) {
				listener.onCancelClick();
			}
		}
		
		dismiss();
	}
	
	
	public interface BabaConfirmDialogListener {
		public void onSureClick();
		public void onCancelClick();
	}

}
