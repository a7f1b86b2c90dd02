/*
 * Shows an information dialog whose title and body text are picked by type from pairs of string
 * resources. The constructor stores the context and type, and initView sizes the panel to three
 * quarters of the screen width. initView then fills both text views in one switch. The single
 * button, or a tap outside, closes the dialog; no listener is called.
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

@BindLayout(layout=R.layout.layout_bookseat_enter)
public class BookSeatEnterDialog extends RalretorDialog{
	
	@BindView(id=R.id.all_layout)
	private LinearLayout viewLayout;
	
	@BindView(id=R.id.title_text)
	private TextView title;
	
	@BindView(id=R.id.content_text)
	private TextView content;
	
	@BindView(click = true,clickEvent="dealRight",id=R.id.end_btn)
	private Button right_btn;
	
	/**
	 * Chooses the text pair: 2 to 6 each map to one pair, and any other value keeps the layout's
	 * own text.
	 */
	private int type = 0;
	/**
	 * Kept so initView can resolve the string resources for the chosen type.
	 */
	private Context context;
	public BookSeatEnterDialog(Context context,int type) {
		super(context, R.style.baba_dialog);
		this.context = context;
		this.type = type;
	}
	
	@Override
	protected void initView(){
		int width = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width*3/4, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(param);
		setCanceledOnTouchOutside(true);
		
		// 根据type显示不同的标题和内容
		switch (type) {
	 
		case 2:
			title.setText(context.getString(R.string.bookseat_enter_dialog_describle1));
			content.setText(context.getString(R.string.bookseat_enter_dialog_describle2));
			break;
		case 3:
			title.setText(context.getString(R.string.bookseat_enter_dialog_describle3));
			content.setText(context.getString(R.string.bookseat_enter_dialog_describle4));
			break;

		case 4:
			title.setText(context.getString(R.string.bookseat_enter_dialog_describle5));
			content.setText(context.getString(R.string.bookseat_enter_dialog_describle6));
			break;
		case 5:
			title.setText(context.getString(R.string.bookseat_enter_dialog_describle7));
			content.setText(context.getString(R.string.bookseat_enter_dialog_describle8));
			break;
		// Here the resource ids go straight to setText, which looks the strings up itself. The
		// result matches the getString calls in the cases above.
		case 6:
			title.setText(R.string.bookseat_enter_dialog_describle10);
			content.setText(R.string.bookseat_enter_dialog_describle11);
			break;

		// Covers 0, 1 and any value outside 2 to 6: the title and content keep whatever the layout
		// defines.
		default:
			break;
		}
		
	}
	
	protected void dealRight(View view){
		dismiss();
	}
	
	
	
	
 /**
  * Declares the same two callbacks as BookSeatResultDialog's listener. This dialog has no field of
  * this type and calls neither method.
  */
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
