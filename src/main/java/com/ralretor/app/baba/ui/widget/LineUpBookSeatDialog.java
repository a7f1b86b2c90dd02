/*
 * Shows a seat-queue notice that states the user's queue position and remaining time, with both
 * values highlighted in orange-red. The go button calls waitSeatBtn on the listener, and the ok
 * and close buttons call dismissSeatBtn; each then dismisses. initView hides the close image. A
 * touch outside the panel does not close it. A back key press while it is showing finishes the
 * owning BookSeatSelectActivity.
 */
package com.ralretor.app.baba.ui.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.book.selectseat.BookSeatSelectActivity;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout = R.layout.dialog_book_wait_seat)
public class LineUpBookSeatDialog extends RalretorDialog {

    @BindView(id = R.id.view_layout)
    private RelativeLayout viewLayout;

    @BindView(id = R.id.go_btn, clickEvent = "onGoBtnClick", click = true)
    private Button goBtn;

    @BindView(id = R.id.ok_btn, clickEvent = "onOkBtnClick", click = true)
    private Button okBtn;

    @BindView(id = R.id.close_dialog_btn, clickEvent = "onCloseDialogClick", click = true)
    private ImageView closeDialogBtn;

    @BindView(id = R.id.seat_status_img)
    private ImageView seatStatusImg;

    @BindView(id = R.id.hint_content)
    private TextView hintContent;

    @BindView(id = R.id.advise_hint)
    private TextView adviseHint;

    @BindView(id = R.id.instruction_hint)
    private TextView instructionHint;

    @BindView(id = R.id.occupied_seat_no)
    private TextView occupiedSeatNO;

    /**
     * Both strings are formatted into the hint and then searched for in the result, so they must
     * be non-null.
     */
    private String lineUpPos;
    private String remainingTime;
    private WaitSeatResultBtnListener listener;

    /**
     * Kept so that the back key can finish this activity rather than only closing the dialog.
     */
    private BookSeatSelectActivity bookSeatSelectActivity;
    
    // 订单ID
    public String orderId = "";

    public LineUpBookSeatDialog(BookSeatSelectActivity bookSeatSelectActivity, String lineUpPos,
            String remainingTime, WaitSeatResultBtnListener listener) {
        super(bookSeatSelectActivity, R.style.baba_dialog);
        this.bookSeatSelectActivity = bookSeatSelectActivity;
        this.lineUpPos = lineUpPos;
        this.remainingTime = remainingTime;
        this.listener = listener;

    }


    @Override
    protected void initView() {
        int cxScreen = AndroidUtils.getScreenWidthByContext(getContext());
        FrameLayout.LayoutParams layoutParams;
        // 7/8 of the screen width in integer math: 1080 * 7 / 8 gives 945.
        layoutParams = new FrameLayout.LayoutParams(cxScreen * 7 / 8,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
        // The user must use a button or the back key to leave.
        setCanceledOnTouchOutside(false);
        seatStatusImg.setImageResource(R.drawable.line_up_book_seat);
        hintContent.setText(R.string.bookseat_line_up);
        occupiedSeatNO.setVisibility(View.GONE);

        String strHint =
                mContext.getString(R.string.bookseat_line_up_hint, lineUpPos, remainingTime);
        // The position span ends at the length of bookseat_line_up_hint_part plus the position's
        // length. This assumes the formatted hint begins with that part and that the position
        // follows it directly. For example, a 4-character part and position "12" give an end of 6.
        int startIndex = strHint.indexOf(lineUpPos);
        int endIndex =
                mContext.getString(R.string.bookseat_line_up_hint_part).length()
                        + lineUpPos.length();

        // The time span runs from the first match of remainingTime to the end of the string, so
        // any text after the time is coloured as well.
        int startTimeIndex = strHint.indexOf(remainingTime);
        int endTimeIndex = strHint.length();

        SpannableString sp = new SpannableString(strHint);
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at a span's end takes the colour and text
        // inserted at its start does not.
        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange_red)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange_red)), startTimeIndex, endTimeIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        adviseHint.setText(sp);
        instructionHint.setText(R.string.bookseat_line_up_instruction);
        okBtn.setText(R.string.ikonw);
        closeDialogBtn.setVisibility(View.GONE);
    }

    protected void onCloseDialogClick(View view) {
        if (listener != null) {
            listener.dismissSeatBtn();
        }
        dismiss();
    }

    protected void onOkBtnClick(View view) {
        if (listener != null) {
            listener.dismissSeatBtn();
        }
        dismiss();
    }

    /**
     * The listener may be null. Only this button reports waitSeatBtn; ok and close report
     * dismissSeatBtn.
     */
    protected void onGoBtnClick(View view) {
        if (listener != null) {
            listener.waitSeatBtn();
        }
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the dialog is showing, the back key finishes the owning activity instead of going
        // through the dialog's default handling. Other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && isShowing()) {
            bookSeatSelectActivity.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * waitSeatBtn is called from the go button, and dismissSeatBtn from the ok and close buttons.
     */
    public interface WaitSeatResultBtnListener {
        public void waitSeatBtn();

        public void dismissSeatBtn();
    }
}
