/*
 * A fixed-content dialog that reports a seat is already taken, shows the seat names it is given
 * and offers a fast-booking button. Every other text and the image come from resources in
 * initView. Both buttons call the listener before dismissing, and the listener may be null.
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

@BindLayout(layout = R.layout.dialog_book_seat)
public class FastBookSeatDialog extends RalretorDialog {

	@BindView(id = R.id.view_layout)
	private RelativeLayout viewLayout;
	@BindView(id = R.id.hint_content)
	private TextView hintContent;
	@BindView(id = R.id.advise_hint)
	private TextView adviseHint;
	@BindView(id = R.id.occupied_seat_no)
	private TextView occupiedSeatNO;
	@BindView(id = R.id.seat_status_img)
	private ImageView seatStatusImg;
	@BindView(id = R.id.instruction_hint)
	private TextView instructionHint;
	@BindView(click = true, clickEvent = "onOkBtnClick", id = R.id.ok_btn)
	private Button okBtn;
	@BindView(click = true, clickEvent = "onCloseDialogClick", id = R.id.close_dialog_btn)
	private ImageView closeDialogBtn;
	private SelectSeatResultBtnListener listener;

	private String seatNames;

	public FastBookSeatDialog(Context context, String seatNames, SelectSeatResultBtnListener listener) {
		super(context, R.style.baba_dialog);
		this.seatNames = seatNames;
		this.listener = listener;
	}

	@Override
	protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 7 / 8, FrameLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(layoutParams);
		// Outside touches do not close this dialog, and the close icon is always shown, so closing
		// goes through onCloseDialogClick and its dismissSeatBtn callback.
		setCanceledOnTouchOutside(false);
		closeDialogBtn.setVisibility(View.VISIBLE);

		seatStatusImg.setImageResource(R.drawable.seat_occupied);
		hintContent.setText(R.string.bookseat_occupied);
		occupiedSeatNO.setVisibility(View.VISIBLE);
		// The seat names are shown exactly as passed, and the occupied-seat view is made visible
		// whatever its layout default is.
		occupiedSeatNO.setText(seatNames);
		adviseHint.setText(R.string.bookseat_advise_fast_book);
		instructionHint.setText(R.string.bookseat_fast_book_instruction);
		okBtn.setText(R.string.bookseat_little_seat_title);
	}

	protected void onCloseDialogClick(View v) {
		if (listener != null)
			listener.dismissSeatBtn();
		dismiss();
	}

	/**
	 * fastSelectSeatBtn runs before dismiss, so the listener is called while the dialog is still
	 * showing.
	 */
	protected void onOkBtnClick(View v) {
		if (listener != null)
			listener.fastSelectSeatBtn();
		dismiss();
	}

	public interface SelectSeatResultBtnListener {
		void dismissSeatBtn();

		void fastSelectSeatBtn();
	}
}
