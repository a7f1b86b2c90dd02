/*
 * Confirm dialog for a seat booking that shows the arrival time, seat count, seat name, and the
 * area with its rate, then reports the user's choice. initView formats the timestamp and rate
 * through BabaHelper and picks which rows to show from the area's vip value and the type flag. It
 * builds the area text as name(rate unit). Both buttons go to dealBtnClick, which calls the
 * matching listener method when a listener exists and then dismisses.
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
import com.ralretor.app.baba.bo.AreaRateBo;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout = R.layout.layout_bookseat_confirm)
public class BookSeatConfirmDialog extends RalretorDialog {
    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;
    @BindView(id = R.id.arrivetime_text)
    // 到达时间
    private TextView arriveTimeText;
    @BindView(id = R.id.seatnum_text)
    // 席位数量
    private TextView seatnumText;
    @BindView(id = R.id.area_text)
    // 区域包房
    private TextView areaText;
    @BindView(id = R.id.seat_name_text) // 座位名
    private TextView seatNameTxt;
    @BindView(id = R.id.seat_name_layout) // 座位名布局
    private LinearLayout seatNameLayout;
    @BindView(id = R.id.seat_area_layout) // 座位区域布局
    private LinearLayout seatAreaLayout;
    @BindView(click = true, clickEvent = "dealBtnClick", id = R.id.sure_btn)
    // 确定
    private Button sureBtn;
    @BindView(click = true, clickEvent = "dealBtnClick", id = R.id.cancel_btn)
    // 取消
    private Button cancelBtn;

    private long arriveTimestamp;// 到达时间
    private AreaRateBo areaRateBo; // 座位区域倍率
    private int seatNum; // 座位数
    private String seatName; // 座位名
    private BookSeatConfirmDialogListener listener;
    /**
     * Only the value 1 has meaning in this class: it hides the seat name and area rows after the
     * vip check has run.
     */
    private int type = 0; // type = 1 时隐藏座位名和座位区域

    public BookSeatConfirmDialog(Context context, long arriveTimestamp, int seatNum, String seatName,
                                 AreaRateBo areaRateBo, int type, BookSeatConfirmDialogListener listener) {
        super(context, R.style.baba_dialog);
        this.listener = listener;
        this.arriveTimestamp = arriveTimestamp;
        this.seatNum = seatNum;
        this.seatName = seatName;
        // A null areaRateBo leaves the field null; initView then shows the seat name row and an
        // empty area text.
        if (null != areaRateBo) {
            this.areaRateBo = areaRateBo;
        }
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected void initView() {
        int width = AndroidUtils.getScreenWidthByContext(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);

        arriveTimeText.setText(BabaHelper.getArriveTime(getContext(), arriveTimestamp));
        seatnumText.setText(String.valueOf(seatNum));
        // A non-zero vip hides the seat name row, while a null area or a vip of 0 shows the row
        // with seatName.
        if (null != areaRateBo && 0 != areaRateBo.vip) {
            seatNameLayout.setVisibility(View.GONE);
        } else {
            seatNameLayout.setVisibility(View.VISIBLE);
            seatNameTxt.setVisibility(View.VISIBLE);
            seatNameTxt.setText(seatName);
        }

        // This runs after the vip check, so type 1 overrides that choice and hides both rows.
        if (type == 1) {
            seatNameLayout.setVisibility(View.GONE);
            seatAreaLayout.setVisibility(View.GONE);
        }

        // Example: with name A, getMoneyStr returning 10 and unit /h, the text is A(10/h); with no
        // area the text is empty.
        StringBuffer areaStr = new StringBuffer();
        if (null != areaRateBo) {
            areaStr.append(areaRateBo.name)
                    .append("(")
                    .append(BabaHelper.getMoneyStr(areaRateBo.rate))
                    .append(areaRateBo.unit)
                    .append(")");
        }
        areaText.setText(areaStr.toString());
    }

    protected void dealBtnClick(View v) {
        // The view is compared by identity with the two bound buttons, and dismissal follows the
        // callback in every case.
        if (v == cancelBtn) {
            if (listener != null) {
                listener.onCancelBookSeat();
            }
        } else if (v == sureBtn) {
            if (listener != null) {
                listener.onSureBookSeat();
            }
        }

        dismiss();
    }

    public interface BookSeatConfirmDialogListener {
        void onCancelBookSeat();

        void onSureBookSeat();
    }
}
