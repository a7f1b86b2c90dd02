/*
 * A second end-confirmation dialog, built from layout_bookseat_end_new, with the same behaviour as
 * the other end dialog. Cancel or an outside tap closes it. The end button first calls
 * sureEndBookSeat on the listener, if one is set, and then dismisses.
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

@BindLayout(layout = R.layout.layout_bookseat_end_new)
public class BookSeatEndNewDialog extends RalretorDialog {

	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;

	@BindView(click = true, clickEvent = "dealcancel", id = R.id.cancel_btn)
	private Button cancelbtn;
	@BindView(click = true, clickEvent = "dealEnd", id = R.id.end_btn)
	private Button endBtn;

	private BookSeatEndDialogListener listener;

	/**
	 * listener may be null, in which case pressing end only closes the dialog.
	 */
	public BookSeatEndNewDialog(Context context, BookSeatEndDialogListener listener) {
		super(context, R.style.baba_dialog);
		this.listener = listener;
	}

	@Override
	protected void initView() {
		int width = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(param);
		setCanceledOnTouchOutside(true);

	}

	/**
	 * Calls the listener before dismissing. Cancel goes through dealcancel and never calls it.
	 */
	protected void dealEnd(View view) {
		if (listener != null) {
			listener.sureEndBookSeat();
		}
		dismiss();
	}

	protected void dealcancel(View view) {
		dismiss();
	}

	/**
	 * This nested interface is a separate type from the one with the same name in
	 * BookSeatEndDialog. A class must implement this one to be passed here.
	 */
	public interface BookSeatEndDialogListener {
		/**
		 * 关闭dialog，开始结束流程
		 */
		public void sureEndBookSeat();
	}
}
