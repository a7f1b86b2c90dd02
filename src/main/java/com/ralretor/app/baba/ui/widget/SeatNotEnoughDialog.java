/*
 * Tells the user that some chosen seats are already taken and shows the occupied seat names passed
 * in. It shares the dialog_book_seat layout, so initView fills that layout's image and texts for
 * this case, hides the close icon and shows the seat-number line. The OK button notifies the
 * optional listener through dismissSeatBtn and then dismisses the dialog.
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

/**
 * 座位不足时显示已被占用座位的提示框
 */
@BindLayout(layout = R.layout.dialog_book_seat)
public class SeatNotEnoughDialog extends RalretorDialog {
    
    /**
     * Optional; both click handlers check it for null before calling it.
     */
    private NoSeatResultBtnListener listener;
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
	 * Shown unchanged in the occupied-seat line.
	 */
	private String seatNames;

    public SeatNotEnoughDialog(Context context, String seatNames, NoSeatResultBtnListener listener) {
        super(context, R.style.baba_dialog);
		this.seatNames = seatNames;
        this.listener = listener;
    }

    @Override
    protected void initView() {
        int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
        // The dialog is seven eighths of the screen wide, so a 1080 px screen gives 1080*7/8 = 945
        // px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth*7/8, FrameLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
        setCanceledOnTouchOutside(true);
        // With the close icon hidden, OK is the only visible button. Tapping outside also closes
        // the dialog, but without calling the listener.
        closeDialogBtn.setVisibility(View.GONE);
        seatStatusImg.setImageResource(R.drawable.seat_occupied);
        hintContent.setText(R.string.bookseat_occupied);
		// The layout is shared with the VIP-room dialog, which hides this line, so it is made
		// visible explicitly here.
		occupiedSeatNO.setVisibility(View.VISIBLE);
        occupiedSeatNO.setText(seatNames);
        adviseHint.setText(R.string.bookseat_not_enough);
        instructionHint.setText(R.string.bookseat_not_enough_instruction);
        okBtn.setText(R.string.iknow);
    }
    
    /********以下为响应UI事件(开始)**********/
    protected void onCloseDialogClick(View v) {
        // The listener is called before dismiss, so it runs while the dialog is still showing.
        if (listener != null) {
            listener.dismissSeatBtn();
        }
        dismiss();
    }
    
    protected void onOkBtnClick(View v) {
        if (listener != null) {
            listener.dismissSeatBtn();
        }
        dismiss();
    }
    /********以下为响应UI事件(结束)**********/

   public interface NoSeatResultBtnListener {
    	/**
    	 * Called when a button closes the dialog, not when it is cancelled by a touch outside.
    	 */
    	public void dismissSeatBtn();
    }

}
