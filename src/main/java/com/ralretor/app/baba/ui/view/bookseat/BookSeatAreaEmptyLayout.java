/*
 * Panel shown on the booking page when the chosen room has no fitting seats. setValue picks the
 * title, explanation and retry button text for one of four cases. fillView shows or hides the
 * explanation and button based on the near-seat choice and seat count, and a retry tap is
 * forwarded to the registered listener. Both methods set the button's visibility, so whichever
 * runs last decides it.
 */
package com.ralretor.app.baba.ui.view.bookseat;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

/**
 * 订座页面：房间选完后，没有适合的座位<br>
 *
 */
@BindLayout(layout = R.layout.layout_bookseat_areaempty)
public class BookSeatAreaEmptyLayout extends RalretorLinearLayout {

    @BindView(id = R.id.title_text)
    private TextView titleText;

    @BindView(id = R.id.content_text)
    private TextView contentText;

    @BindView(id = R.id.retry_yes, click = true, clickEvent = "dealRetry")
    private Button retryYesBtn;

    @BindView(id = R.id.button_layout)
    private RelativeLayout buttonLayout;
    
    private BookSeatAreaEmptyListener listener;
    
    private Context context;
    
    public BookSeatAreaEmptyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public BookSeatAreaEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BookSeatAreaEmptyLayout(Context context) {
        super(context);
        this.context = context;
    }
    
    public void fillView(boolean nearSeat, int seatNum) {
        // 如果要连座，而且要订两个座位以上，就显示重新订座的提示语
        contentText.setVisibility(nearSeat && seatNum > 1 ? VISIBLE : GONE);
        // For example, nearSeat true with seatNum 2 shows both views, while seatNum 1 or nearSeat
        // false hides them.
        retryYesBtn.setVisibility(nearSeat && seatNum > 1 ? VISIBLE : GONE);
    }

    /**
     * 设置类型
     *
     * @param type 分类
     *
     */
    public void setValue(int type) {
        // Types 1 to 4 each set all three texts and make the retry button visible. Any other type
        // changes nothing, and none of the types touch the explanation's visibility.
        if (type == 1) { // 满座
            titleText.setText(context.getString(R.string.bookseat_no_seat));
            SpannableString sp = new SpannableString(context.getString(R.string.bookseat_no_seat_content));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bookseat_highlight));
            // Highlights characters 5 to 8 of the resource string, and setSpan throws if that
            // string is shorter than 9 characters. The type 2 case below highlights 4 to 7
            // instead.
            sp.setSpan(colorSpan, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(sp);
            retryYesBtn.setText(context.getString(R.string.bookseat_no_seat_title));
            retryYesBtn.setVisibility(VISIBLE);
        } else if (type == 2) { // 余座不足
            titleText.setText(context.getString(R.string.bookseat_little_seat));
            SpannableString sp = new SpannableString(context.getString(R.string.bookseat_little_seat_content));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bookseat_highlight));
            sp.setSpan(colorSpan, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(sp);
            retryYesBtn.setText(context.getString(R.string.bookseat_little_seat_title));
            retryYesBtn.setVisibility(VISIBLE);
        } else if (type == 3) { // 暂无合适座位
            // Types 3 and 4 share the same title and use inline text instead of string resources.
            titleText.setText("暂无合适座位");
            contentText.setText("不选连坐可以大大提高订座成功率");
            retryYesBtn.setText("试试");
            retryYesBtn.setVisibility(VISIBLE);
        } else if (type == 4) { // 重新订座的提示
            titleText.setText("暂无合适座位");
            contentText.setText("余座不足，请稍后再试");
            retryYesBtn.setText("重试");
            retryYesBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * Callback raised when the user taps the retry button.
     */
    public interface BookSeatAreaEmptyListener {
        void onSeatAreaEmptyRetry();
    }
    
    /**
     * 设置监听
     *
     * @param listener 监听对象
     */
    public void setListener(BookSeatAreaEmptyListener listener) {
        this.listener = listener;
    }

    protected void dealRetry(View view) {
        // Without a listener set, taps on the retry button do nothing.
        if (view == retryYesBtn && listener != null) {
            listener.onSeatAreaEmptyRetry();
        }
    }
}
