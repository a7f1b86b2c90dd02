/*
 * Asks the user to confirm ending the seat booking, in a panel three quarters of the screen wide.
 * The end button calls the listener's sureEndBookSeat and then closes. Cancel, or a tap outside,
 * only closes the dialog.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout=R.layout.layout_bookseat_end)
public class BookSeatEndDialog extends RalretorDialog{
	
	
	@BindView(id=R.id.all_layout)
	private LinearLayout viewLayout;
	
	@BindView(click = true,clickEvent="dealcancel",id=R.id.cancel_btn)
	private Button cancelbtn;
	@BindView(click = true,clickEvent="dealEnd",id=R.id.end_btn)
	private Button endBtn;
	
	/**
	 * May be null; the dialog then closes without reporting anything.
	 */
	private BookSeatEndDialogListener listener;
	public BookSeatEndDialog(Context context,BookSeatEndDialogListener listener) {
		super(context, R.style.baba_dialog);
		this.listener=listener;
	}
	
	@Override
	protected void initView(){
		int width = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width*3/4, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(param);
		setCanceledOnTouchOutside(true);
		
	}
	
	/**
	 * The callback runs before dismiss, so the listener sees the dialog still open. A null
	 * listener only skips the callback.
	 */
	protected void dealEnd(View view){
		if (listener!=null) {
			listener.sureEndBookSeat();
		}
		dismiss();
	}
	
	protected void dealcancel(View view){
		dismiss();
	}
	
 /**
  * Implemented by the screen that opens this dialog to learn that the user confirmed ending.
  */
 public interface BookSeatEndDialogListener{
		/**
		 * 关闭dialog，开始结束流程
		 */
		public void sureEndBookSeat();
	}
}
