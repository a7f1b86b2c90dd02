/*
 * Fills a summary of an ended booking from a BookSeatInfoBo: cost, area, seat count, arrival and
 * end times, then a status title and message chosen from the status code. fillView sets the plain
 * fields first and then hands the status to changeStatusUI.
 */
package com.ralretor.app.baba.ui.view.bookseat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.Date;

@BindLayout(layout = R.layout.layout_bookseat_endinfo)
public class BookSeatInfoEndLayout extends RalretorLinearLayout {

    @BindView(id = R.id.seatnum_text)
    private TextView seatnumText;
    @BindView(id = R.id.area_text)
    private TextView areaText;
    @BindView(id = R.id.arrivetime_text)
    private TextView arriveTimeText;
    @BindView(id = R.id.endtime_text)
    private TextView endTimeText;
    @BindView(id = R.id.cost_text)
    private TextView costText;
    @BindView(id = R.id.status_title)
    private TextView statusTitleText;
    @BindView(id = R.id.status_content)
    private TextView statusContentText;

    public BookSeatInfoEndLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookSeatInfoEndLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookSeatInfoEndLayout(Context context) {
        super(context);
    }

    public void fillView(BookSeatInfoBo bookSeatInfoBo) {
        Context context = getContext();
        costText.setText(context.getString(R.string.bookseat_cost_content,
                String.valueOf(bookSeatInfoBo.costMoney)));
        areaText.setText(bookSeatInfoBo.getAreaInfo());
        seatnumText.setText(String.valueOf(bookSeatInfoBo.seatNum));
        // arriveTime and endTime are in seconds, while Date takes milliseconds, so each is
        // multiplied by 1000L, which also makes the product a long.
        arriveTimeText.setText(context.getString(R.string.bookseat_arrivetime_content2,
                DateUtils.date2String(new Date(bookSeatInfoBo.arriveTime*1000L),
                        "yyyy.MM.dd HH:mm")));
        endTimeText.setText(getContext().getString(R.string.bookseat_canceltime,
                DateUtils.date2String(new Date(bookSeatInfoBo.endTime*1000L),
                        "yyyy.MM.dd HH:mm")));

        changeStatusUI(context, bookSeatInfoBo.status);
    }

    /**
     * Starts from the end title and content_1, and a status outside 3 to 7 keeps both. Status 3
     * switches to the fail title and hides the content view, while 4, 5, 6 and 7 pick content_4,
     * content_2, content_1 and content_3 under the end title. Example: status 5 shows the end
     * title above content_2.
     */
    private void changeStatusUI(Context context, int status) {
        int contentResId = R.string.bookseat_status_end_content_1;
        int titleResId = R.string.bookseat_status_end_title;
        switch (status) {
            case 3:
                contentResId = R.string.bookseat_status_end_title;
                titleResId = R.string.bookseat_status_fail_title;
                break;

            case 4:
                contentResId = R.string.bookseat_status_end_content_4;
                break;

            case 5:
                contentResId = R.string.bookseat_status_end_content_2;
                break;

            case 6:
                contentResId = R.string.bookseat_status_end_content_1;
                break;

            case 7:
                contentResId = R.string.bookseat_status_end_content_3;
                break;

            default:
                break;
        }
        statusContentText.setText(context.getString(contentResId));
        // Every status other than 3 makes the content view visible again, so a reused view does
        // not stay hidden.
        statusContentText.setVisibility(status ==3 ? View.GONE : View.VISIBLE);
        statusTitleText.setText(context.getString(titleResId));
    }

}
