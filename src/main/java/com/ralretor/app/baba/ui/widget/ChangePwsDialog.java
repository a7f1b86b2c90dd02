/*
 * Shows a centered two-button dialog, three quarters of the screen wide, whose message depends on
 * the type passed in. The left and right buttons forward to leftResult and rightEnd on an optional
 * listener and then close the dialog.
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

@BindLayout(layout = R.layout.layout_change_pwd)
public class ChangePwsDialog extends RalretorDialog {
	
	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;

	@BindView(click = true , clickEvent = "dealLeft" , id = R.id.cancel_btn)
	private Button left_btn;
	@BindView(click = true , clickEvent = "dealRight" , id = R.id.end_btn)
	private Button right_btn;
	
	@BindView(id = R.id.content_text)
	private TextView content;
	@BindView(id = R.id.title_text)
	private TextView title;
	
	private ChangePasswordDialogListener listener;
	private Context context;
	private int type;
	
	public ChangePwsDialog(Context context , ChangePasswordDialogListener listener , int type) {
		super(context, R.style.baba_dialog);
		this.listener = listener;
		this.context = context;
		this.type = type;
	}
	
	@Override
    protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		// The width in pixels is three quarters of the screen, rounded down by integer division.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
        
        // Types 1 and 2 each pick a message string; any other type leaves the layout's own text.
        if(type == 1){
        	content.setText(context.getString(R.string.bindphone_desirbe2));
          }else if(type == 2){
        	  content.setText(context.getString(R.string.bindpidcard_desirbe));
          }
        
        // Touching outside closes the dialog without either callback being called.
        setCanceledOnTouchOutside(true);
        
	}
	
	/**
	 * 返回上一步
	 * @param view
	 */
	protected void dealLeft(View view) {
		if(null != listener) {
			listener.leftResult();
		}
		
		dismiss();
	}
	
	/**
	 * 确定绑定
	 * @param view
	 */
	protected void dealRight(View view) {
		if(null != listener) {
			listener.rightEnd();
		}
		
		dismiss();
	}
	
	
	public interface ChangePasswordDialogListener {
		public void leftResult();
		public void rightEnd();
	}

}
