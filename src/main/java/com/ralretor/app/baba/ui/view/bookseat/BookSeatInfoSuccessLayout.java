/*
 * Fills the result page of a booking from a BookSeatInfoBo, with wording and buttons that depend
 * on a bookSeatType of 1, 2 or 3. fillView sets the status line and cost text, joins the seat
 * names and shows the arrival time. It also passes the bar name, avatar and a time-and-seat
 * summary to the nested BookSeatBarInfoLayout and fixes the nested hint at STATUS_BOOK_START.
 * Continue and share taps go to a BookSeatInfoLayoutListener, and a tap on the seat-name row opens
 * a list of the joined names.
 */
package com.ralretor.app.baba.ui.view.bookseat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.ui.book.BookSeatInfoLayoutListener;
import com.ralretor.app.baba.ui.widget.ListViewDialog;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.Date;

@BindLayout(layout = R.layout.layout_bookseat_successinfo)
public class BookSeatInfoSuccessLayout extends RalretorLinearLayout {

    @BindView(id = R.id.barinfo_layout)
    private BookSeatBarInfoLayout barInfoLayout;
    @BindView(id = R.id.hint_layout)
    private BookSeatHintLayout hintLayout;
    @BindView(id = R.id.checkcode_text)
    private TextView checkCodeText;
    @BindView(id = R.id.seatname_text)
    private TextView seatNameText;
    @BindView(id = R.id.keeptime_text)
    private TextView keepTimeText;
    @BindView(id = R.id.cost_text)
    private TextView costText;
    @BindView(id = R.id.process_text)
    private TextView processText;
    @BindView(id = R.id.rpize_text)
    private TextView rpizeText;
    @BindView(id = R.id.prize_layout)
    private LinearLayout prizeLayout;
    
    @BindView(id = R.id.process_image)
    private ImageView process_image;
    
    @BindView(id = R.id.goon_layout, clickEvent = "dealGoon", click = true)
    private TextView goonLayout;
    @BindView(id = R.id.share_layout, clickEvent = "dealShare", click = true)
    private LinearLayout shareLayout;
    
    @BindView(id = R.id.seatname_layout, clickEvent = "dealSeatNameList", click = true)
    private RelativeLayout seatname_layout;

    /**
     * Receives continue and share taps; while it is null those taps do nothing.
     */
    private BookSeatInfoLayoutListener listener;
    /**
     * Seat names joined with the ideographic comma by fillView and read by dealSeatNameList; null
     * until a fill with a non-empty seatName.
     */
    private String bookSeatNameList;
    private Context context;

    public BookSeatInfoSuccessLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public BookSeatInfoSuccessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BookSeatInfoSuccessLayout(Context context) {
        super(context);
        this.context = context;
    }

    public void fillView(BookSeatInfoBo bookSeatInfoBo, int bookSeatType) {

        String costInfo = "";
        Context context = getContext();
        String costStr = "";
        // Type 1 shows the success title and image and quotes expenseMoney in the
        // bookseat_moust_cost text, while types 2 and 3 quote costMoney in the actual-cost text.
        // Any other type leaves costInfo and costStr empty.
        if (bookSeatType == 1) {
            processText.setText(context.getString(R.string.bookseat_status_success_title));
            processText.setTextColor(context.getResources().getColor(R.color.bookseat_successtext));
            process_image.setVisibility(View.VISIBLE);
            costStr = BabaHelper.getMoneyStr(bookSeatInfoBo.expenseMoney);
            costInfo = context.getString(R.string.bookseat_moust_cost, costStr);
        } else if (bookSeatType == 2) {
            processText.setText(context.getString(R.string.bookseat_result_finished));
            processText.setTextColor(context.getResources().getColor(R.color.black));
            // Types 2 and 3 only hide the continue button, and type 3 also hides share; nothing
            // here makes them visible again.
            goonLayout.setVisibility(View.GONE);
            process_image.setVisibility(View.GONE);
            costStr = BabaHelper.getMoneyStr(bookSeatInfoBo.costMoney);
            costInfo = context.getString(R.string.bookseat_actual_cost, costStr);
        } else if (bookSeatType == 3) {
            processText.setText(context.getString(R.string.bookseat_result_canceled));
            processText.setTextColor(context.getResources().getColor(R.color.black));
            goonLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            process_image.setVisibility(View.GONE);
            costStr = BabaHelper.getMoneyStr(bookSeatInfoBo.costMoney);
            costInfo = context.getString(R.string.bookseat_actual_cost, costStr);
        }
        checkCodeText.setText(bookSeatInfoBo.checkCode);
        if(bookSeatInfoBo.seatName != null && !"".equals(bookSeatInfoBo.seatName)){
            // Example: "A1,A2,B3" splits into three names and becomes "A1、A2、B3". If seatName is
            // null or empty, the field keeps its previous value.
            String [] temp = bookSeatInfoBo.seatName.split(",");
            if(temp != null && temp.length > 0){
                StringBuffer buffer = new StringBuffer(temp[0]);
                for(int i = 1; i < temp.length; i++){
                    buffer.append("、").append(temp[i]);
                }
                bookSeatNameList = buffer.toString().trim();
            }
        }
        seatNameText.setText(bookSeatNameList);
        // arriveTime is in seconds and is scaled to milliseconds; the same HH:mm string feeds both
        // keepTimeText and the bar summary.
        String time = DateUtils.date2String(new Date(bookSeatInfoBo.arriveTime *1000L), "HH:mm");
        keepTimeText.setText(time);
        barInfoLayout.fillView(bookSeatInfoBo.barAvatar, bookSeatInfoBo.barName);
        // 展示名片信息
        barInfoLayout.setBookSeatInfo(time, bookSeatInfoBo.seatNum);
        hintLayout.changeStatus(BookSeatHintLayout.STATUS_BOOK_START);

        SpannableString sp = new SpannableString(costInfo);
        // The amount is colored by finding costStr inside the formatted text; when both are empty,
        // indexOf returns 0 and the span is empty.
        int start = costInfo.indexOf(costStr);
        int end = start + costStr.length();
        sp.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(
                        R.color.bookseat_highlight)), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The prize row is shown only for a non-empty prizeContent and is hidden otherwise, so a
        // reused view does not keep an old prize.
        if (bookSeatInfoBo.prizeContent != null && !"".equals(bookSeatInfoBo.prizeContent)) {
            prizeLayout.setVisibility(View.VISIBLE);
            rpizeText.setText(bookSeatInfoBo.prizeContent);
        } else {
            prizeLayout.setVisibility(View.GONE);
        }
        costText.setText(sp);
    }

    public void setListener(BookSeatInfoLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * The share statistic is counted only when a listener is set.
     */
    protected void dealShare(View view) {
        if (listener != null) {
            StatisticsBus.getInstance().count(getContext(), "bookSeatSuccessEvent");
            listener.onDealShare();
        }
    }

    protected void dealGoon(View view) {
        if (listener != null) {
            listener.onDealGoon();
        }
    }
    
    protected void dealSeatNameList(View view){
        if(bookSeatNameList != null && !"".equals(bookSeatNameList)){
            // Uses the context kept by the constructor and gives the dialog the names after ToDBC.
            ListViewDialog dialog = new ListViewDialog(context);
            dialog.initBarNames(ToDBC(bookSeatNameList));//转化为半角
            dialog.show();
        }
    }
    
    //全角转半角
    public static String ToDBC(String input) {
        // Maps U+3000, the ideographic space, to a plain space, and moves each char from U+FF01 to
        // U+FF5E down by 65248 (0xFEE0) to its ASCII form. For example, full-width U+FF21 becomes
        // 'A' (U+0041). Every other char is left as it is, including the '、' separator (U+3001).
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i]< '\uff5f') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
