/*
 * Shows the bar's avatar and name, a seat-count or booking-summary line, and an entry that opens a
 * dialog listing BookSeatGirlBo items. Both setBookSeatNum forms and setBookSeatInfo write the
 * same bookseatseatnum view, so whichever runs last decides its text. fillGirlLietShow stores the
 * list that dealShowGirlList later shows.
 */
package com.ralretor.app.baba.ui.view.bookseat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BookSeatGirlBo;
import com.ralretor.app.baba.ui.view.RoundCornerImageView;
import com.ralretor.app.baba.ui.widget.BookSeatGirlListDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.List;

@BindLayout(layout = R.layout.layout_bookseat_barinfo)
public class BookSeatBarInfoLayout extends RalretorLinearLayout {

    @BindView(id = R.id.bar_avatar)
    private RoundCornerImageView barAvatarImg;
    @BindView(id = R.id.bar_name)
    private TextView barNameText;
    @BindView(id = R.id.bookseat_seatnum)
    private TextView bookseatseatnum;
    @BindView(id = R.id.bookseat_girl_text)
    private TextView bookseatGirlText;
    @BindView(id = R.id.bookseat_girl_img, clickEvent = "dealShowGirlList", click = true)
    private TextView bookseatGirlImg;

    @BindView(id = R.id.bar_wanxiang)
    private ImageView barWanxiang;

    private List<BookSeatGirlBo> listData;
    private final static String LESS_THAN = "<10";
    private final static String GREATER_THAN = ">10";

    public BookSeatBarInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookSeatBarInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookSeatBarInfoLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    public void setBookSeatNum(String value){
        bookseatseatnum.setText(value);
    }

    public void fillView(String barAvatar, String barName) {
        Context context = getContext();
        ImageLoaderUtils.createImageLoader(context).displayImage(
                BabaHelper.getImageUrl(context, barAvatar), barAvatarImg,
                BabaConstants.BAR_AVATAR_OPTIONS);
        barNameText.setText(barName);
    }

    /**
     * 小姐姐列表展示
     */
    public void fillGirlLietShow(int sex, boolean isShowWomenSeats, List<BookSeatGirlBo> listData) {
        // Both girl views are visible only when sex is 1, isShowWomenSeats is true and the list is
        // non-empty. Because of short-circuit evaluation, listData may be null only when sex is
        // not 1 or isShowWomenSeats is false.
        this.listData = listData;
        bookseatGirlText.setVisibility(sex == 1 ?
                (isShowWomenSeats && listData.size() > 0 ? View.VISIBLE : View.GONE) : View.GONE);
        bookseatGirlImg.setVisibility(sex == 1 ?
                (isShowWomenSeats && listData.size() > 0 ? View.VISIBLE : View.GONE) : View.GONE);
    }

    public void setBookSeatNum(int barFreeSeat, int seatStandard) {
        // A seatStandard of 0 is treated as 5. Example: 8 free seats with standard 0 are compared
        // against 5, and since 8 > 5, restseat_07 is shown with 5 in gray. With 3 free seats,
        // restseat_09 is shown with 3 in the highlight color, and 0 free seats take the same text
        // and color.
        if (seatStandard == 0) {
            seatStandard = 5;
        }
        if (barFreeSeat > seatStandard) {
            bookseatseatnum.setText(getResources().getString(R.string.restseat_07, seatStandard));
            bookseatseatnum.setTextColor(getResources().getColor(R.color.bookseat_graytext));
        } else if (barFreeSeat == 0) {
            bookseatseatnum.setText(getResources().getString(R.string.restseat_09, barFreeSeat));
            bookseatseatnum.setTextColor(getResources().getColor(R.color.bookseat_highlight));
        } else {
            bookseatseatnum
                    .setText(getResources().getString(R.string.restseat_09, barFreeSeat));
            bookseatseatnum.setTextColor(getResources().getColor(R.color.bookseat_highlight));
        }
    }

    protected void dealShowGirlList(View view) {
        if (listData != null && listData.size() > 0) {
            BookSeatGirlListDialog dialog = new BookSeatGirlListDialog(getContext(), listData);
            dialog.show();
        } else {
            MessageUtils.showToast(getContext(), R.string.bookseat_girl_leaved);
        }
    }

    public void setBookSeatInfo(String time, int seatCount) {
        // Puts the arrival time and seat count into bookseat_message_info, replacing whatever
        // setBookSeatNum wrote.
        String describe = getContext().getString(R.string.bookseat_message_info, time, seatCount);
        bookseatseatnum.setText(describe);
    }
}
