/*
 * Shows a two-button result dialog whose title, body and button labels are set by type 0 or 1. The
 * left button reports leftResultSeat and the right button reports rightEndBookSeat, each followed
 * by dismiss. Unlike the other dialogs here, a tap outside does not close it, so the buttons are
 * the way it reports a choice.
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

@BindLayout(layout=R.layout.layout_bookseat_result)
public class BookSeatResultDialog extends RalretorDialog{
	
	@BindView(id=R.id.all_layout)
	private LinearLayout viewLayout;
	
	@BindView(id=R.id.title_text)
	private TextView title;
	
	@BindView(id=R.id.content_text)
	private TextView content;
	
	@BindView(click = true,clickEvent="dealLeft",id=R.id.cancel_btn)
	private Button left_btn;
	
	@BindView(click = true,clickEvent="dealRight",id=R.id.end_btn)
	private Button right_btn;
	
	/**
	 * 0 and 1 select the two text sets; any other value leaves the layout's default texts.
	 */
	private int type = 0;
	private BookSeatResultDialogListener listener;
	private Context context;
	public BookSeatResultDialog(Context context,BookSeatResultDialogListener listener,int type) {
		super(context, R.style.baba_dialog);
		this.listener=listener;
		this.context = context;
		this.type = type;
	}
	
	@Override
	protected void initView(){
		int width = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width*3/4, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(param);
		// Outside taps are ignored so the dialog is not closed without a callback from one of the
		// two buttons.
		setCanceledOnTouchOutside(false);
		
		// Type 0 uses the "left2"/"right2" button labels and type 1 the plain "left"/"right" ones.
		// The title and body come from describle1/2 or describle3/4 respectively.
		if (type == 0) {
			title.setText(context.getString(R.string.bookseat_result_dialog_describle1));
			content.setText(context.getString(R.string.bookseat_result_dialog_describle2));
			left_btn.setText(context.getString(R.string.bookseat_result_btn_left2));
			right_btn.setText(context.getString(R.string.bookseat_result_btn_right2));
			
		} else if (type == 1) {
			title.setText(context.getString(R.string.bookseat_result_dialog_describle3));
			content.setText(context.getString(R.string.bookseat_result_dialog_describle4));
			left_btn.setText(context.getString(R.string.bookseat_result_btn_left));
			right_btn.setText(context.getString(R.string.bookseat_result_btn_right));
		}
		
	}
	
	
	/**
	 * The callback runs first, then dismiss. A null listener still lets the dialog close.
	 */
	protected void dealLeft(View view){
		if (listener!=null) {
			listener.leftResultSeat();
		}
		dismiss();
	}
	
	/**
	 * Mirrors dealLeft, but reports rightEndBookSeat instead.
	 */
	protected void dealRight(View view){
		if (listener!=null) {
			listener.rightEndBookSeat();
		}
		dismiss();
	}
	
	
	
	
 public interface BookSeatResultDialogListener{
		/**
		 * 关闭dialog，不结束占座流程
		 */
		public void leftResultSeat();
		
		/**
		 * 关闭dialog，开始结束流程
		 */
		public void rightEndBookSeat();
	}
}
