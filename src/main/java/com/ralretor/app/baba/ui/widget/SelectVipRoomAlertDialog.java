/*
 * Tells the user that the chosen seat is in a VIP room, reusing the dialog_book_seat layout.
 * initView formats the bookseat_vip_room string with the seat name and colors that name orange-red
 * inside the hint. It also hides the occupied-seat line and shows the close icon. Both buttons
 * only dismiss the dialog and notify no one.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

/**
 * VIP座位的提示框
 */
@BindLayout(layout = R.layout.dialog_book_seat)
public class SelectVipRoomAlertDialog extends RalretorDialog {

	@BindView(id = R.id.view_layout)
	private RelativeLayout viewLayout;
	@BindView(id = R.id.hint_content)
	private TextView hintContent;
	@BindView(click = true, clickEvent = "onCloseDialogClick", id = R.id.close_dialog_btn)
	private ImageView closeDialogBtn;
	@BindView(id = R.id.occupied_seat_no)
	private TextView occupiedSeatNO;
	@BindView(id = R.id.advise_hint)
	private TextView adviseHint;
	@BindView(id = R.id.instruction_hint)
	private TextView instructionHint;
	@BindView(click = true, clickEvent = "onOkBtnClick", id = R.id.ok_btn)
	private Button okBtn;
	@BindView(id = R.id.seat_status_img)
	private ImageView seatStatusImg;

	/**
	 * Inserted into the hint text and then searched for to place the color span. Its length is
	 * read, so it must not be null.
	 */
	private String seatName;

	public SelectVipRoomAlertDialog(Context context, String seatName) {
		super(context, R.style.baba_dialog);
		this.seatName = seatName;
	}

	@Override
	protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				screenWidth * 7 / 8, FrameLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(layoutParams);
		setCanceledOnTouchOutside(true);
		seatStatusImg.setImageResource(R.drawable.select_vip_room_img);
		String hintStr = mContext.getString(R.string.bookseat_vip_room,
				seatName);
		// indexOf finds the first occurrence. For example, if "A3" starts at index 5 of the
		// formatted hint, the span covers indexes 5 to 7, with the end excluded.
		int hintStart = hintStr.indexOf(seatName);
		int hintEnd = hintStart + seatName.length();
		SpannableString sp = new SpannableString(hintStr);
		// SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end would take the color, but
		// text inserted at its start would not.
		sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange_red)), hintStart, hintEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		hintContent.setText(sp);
		// Hidden because the seat name already appears in the hint.
		occupiedSeatNO.setVisibility(View.GONE);
		adviseHint.setText(R.string.bookseat_vip_room_hint);
		instructionHint.setText(R.string.bookseat_vip_room_instruction);
		okBtn.setText(R.string.iknow);
		// Unlike the seat-occupied dialog, the close icon is shown here, so both the icon and OK
		// are available.
		closeDialogBtn.setVisibility(View.VISIBLE);
	}

	/********* 以下为响应UI事件(开始) ***********/

	protected void onCloseDialogClick(View v) {
		// Closing and OK behave the same and only dismiss the dialog.
		dismiss();
	}

	protected void onOkBtnClick(View v) {
		dismiss();
	}
	/********* 以下为响应UI事件(结束) ***********/
}
