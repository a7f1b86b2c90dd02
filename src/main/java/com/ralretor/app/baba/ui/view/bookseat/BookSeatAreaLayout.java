/*
 * Builds a vertical list of area-rate rows inside arearateLayout, one BookSeatAreaItemLayout per
 * AreaRateBo, highlights the selected row and reports its rate to a BookSeatAreaListener. fillView
 * rebuilds the rows and picks the first selection, and onClick moves the selection when a row is
 * tapped. Both store the chosen row in selectLayout and its rate in currentAreaRateBo. The
 * fill*View and matchLoading methods then update that row directly, so they rely on fillView or a
 * tap having selected a row first.
 */
package com.ralretor.app.baba.ui.view.bookseat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.AreaRateBo;
import com.ralretor.app.baba.bo.AreaRateInfoBo;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BookSeatSelectBo;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_bookseat_area)
public class BookSeatAreaLayout extends RalretorLinearLayout {

    /**
     * Rows in display order, kept in step with the row views in arearateLayout so onClick can
     * reset every row; divider views are not in this list.
     */
    private List<BookSeatAreaItemLayout> areaItemLayouts;
    private Context context;
    private BookSeatAreaListener listener;
    /**
     * Row currently shown as selected; null until fillView finds a matching row or a row is
     * tapped.
     */
    private BookSeatAreaItemLayout selectLayout;
    /**
     * Last non-null seat-selection data; fillMatchSeatNameSuccessView reads its seatName and
     * fillView hands it to each new row.
     */
    private BookSeatSelectBo bookSeatSelctBo;

    public interface BookSeatAreaListener {
        void onBookSeatAreaChange(AreaRateBo areaRateBo);

        void onMatchSeatName(AreaRateBo areaRateBo);
    }

    @BindView(id = R.id.arearate_layout)
    private LinearLayout arearateLayout;

    private AreaRateBo currentAreaRateBo;

    public AreaRateBo getCurrentAreaRateBo() {
        return currentAreaRateBo;
    }

    public void setListener(BookSeatAreaListener listener) {
        this.listener = listener;
    }

    public BookSeatAreaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public BookSeatAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BookSeatAreaLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        this.context = context;
        areaItemLayouts = new ArrayList<BookSeatAreaItemLayout>();
    }

    public void fillMatchSeatNameFailedView() {
        selectLayout.matchSeatNameFailed();
    }

    /**
     * Shows the stored seatName on the selected row, so updateBookSeatSelectBo must have received
     * a non-null value before this is called.
     */
    public void fillMatchSeatNameSuccessView() {
        selectLayout.matchSeatNameSuccess(bookSeatSelctBo.seatName);
    }

    public void matchLoading() {
        selectLayout.matchLoading();
    }

    public void fillVipAreaView() {
        selectLayout.showVipSeatArea();
    }

    public void updateBookSeatSelectBo(BookSeatSelectBo bookSeatSelectBo) {
        // A null argument is ignored, so the earlier data stays in place.
        if (bookSeatSelectBo != null)
            this.bookSeatSelctBo = bookSeatSelectBo;
    }

    /**
     * When rateId is non-empty, the row whose rate has the same rateId becomes selected; otherwise
     * the first row does. The selected row gets the highlight background, a visible match-seat
     * area, wrap-content height and the matched seat name, while the others keep the fixed
     * item_height. If rateId matches no row, selectLayout and currentAreaRateBo keep their earlier
     * values, and those values still go to the listener. An empty list clears the views and skips
     * the listener.
     */
    public void fillView(final Activity activity, AreaRateInfoBo areaRateInfoBo,
            final BarBo barBo, boolean haveNearSeat, boolean isShowWomenSeats) {
        List<AreaRateBo> areaRates = areaRateInfoBo.areaRateList;
        // Old rows and dividers are removed first, so repeated calls do not stack rows.
        arearateLayout.removeAllViews();
        areaItemLayouts.clear();
        if (!ArrayUtils.isEmpty(areaRates)) {
            BookSeatAreaItemLayout areaItemLayout;
            Context context = getContext();
            int areaRatesSize = areaRates.size();
            for (int i = 0; i < areaRatesSize; i++) {
                areaItemLayout = new BookSeatAreaItemLayout(context, haveNearSeat, isShowWomenSeats);
                // Layout params are changed only after addView, which gives the child params if it
                // has none.
                arearateLayout.addView(areaItemLayout);
                areaItemLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                areaItemLayout.getLayoutParams().height = getResources().getDimensionPixelOffset(
                        R.dimen.item_height);
                areaItemLayouts.add(areaItemLayout);
                areaItemLayout.setActivity(activity);
                areaItemLayout.setBarBo(barBo);
                areaItemLayout.fillView(areaRates.get(i));
                if (areaRates.get(i).vip == 1) {
                    areaItemLayout.showVipSeatArea();
                }
                // Runs before the selection step, so every row already holds the seat-selection
                // data, which may be null if updateBookSeatSelectBo never got a value.
                areaItemLayout.updateBookSeatSelectBo(bookSeatSelctBo);
                // Rows send taps to this layout's onClick, which tells rows apart from other views
                // by their type.
                areaItemLayout.setOnClickListener(this);
                if (areaRateInfoBo.rateId != null
                        && !"".equals(areaRateInfoBo.rateId)) {
                    if (areaRateInfoBo.rateId.equals(areaRates.get(i).rateId)) {
                        currentAreaRateBo = areaItemLayout.getRateBo();
                        areaItemLayout
                                .setBackgroundResource(R.drawable.bg_arearate_select);
                        areaItemLayout.setMatchSeatLayoutVisible();
                        areaItemLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        areaItemLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        areaItemLayout
                                .matchSeatNameSuccess(areaRateInfoBo.matchedSeatName);
                        selectLayout = areaItemLayout;
                    }
                } else {
                    if (i == 0) {
                        currentAreaRateBo = areaItemLayout.getRateBo();
                        areaItemLayout
                                .setBackgroundResource(R.drawable.bg_arearate_select);
                        areaItemLayout.setMatchSeatLayoutVisible();
                        areaItemLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        areaItemLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        areaItemLayout
                                .matchSeatNameSuccess(areaRateInfoBo.matchedSeatName);
                        selectLayout = areaItemLayout;
                        if (areaRates.get(i).vip == 1) {
                            areaItemLayout.showVipSeatArea();
                        }
                    }
                }
                // Adds a divider only between rows: with three rates the container holds row,
                // line, row, line, row, which is five children.
                if (i != areaRates.size() - 1) {
                    addLine(context, arearateLayout);
                }
            }
            if (listener != null) {
                listener.onBookSeatAreaChange(currentAreaRateBo);
            }
        }

    }

    private void addLine(Context context, LinearLayout parentView) {
        RelativeLayout lineLayout = new RelativeLayout(context);
        lineLayout.setBackgroundResource(R.color.divider_line);

        parentView.addView(lineLayout);
        lineLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        lineLayout.getLayoutParams().height = getResources().getDimensionPixelOffset(
                R.dimen.divier_line_height);
    }

    @Override
    public void onClick(View v) {
        // Only taps on rows change the selection and count the statistics event.
        if (v instanceof BookSeatAreaItemLayout) {
            StatisticsBus.getInstance().count(context, "bookSeatSelectAreaClickEvent");
            selectLayout = (BookSeatAreaItemLayout) v;
            // Every row is reset first so the old selection loses its highlight and match-seat
            // area; the rows' heights are left as they are.
            for (BookSeatAreaItemLayout bookSeatAreaItemLayout : areaItemLayouts) {
                bookSeatAreaItemLayout.setBackgroundResource(0);
                bookSeatAreaItemLayout.setMatchSeatLayoutGone();
            }
            selectLayout.setBackgroundResource(R.drawable.bg_arearate_select);
            selectLayout.setMatchSeatLayoutVisible();
            selectLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            selectLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            currentAreaRateBo = selectLayout.getRateBo();
            if (listener != null) {
                listener.onBookSeatAreaChange(currentAreaRateBo);
                // A tap fires both callbacks, area change first, while fillView fires only
                // onBookSeatAreaChange.
                listener.onMatchSeatName(currentAreaRateBo);
            }
        }
        // Every click, item or not, is passed on to RalretorLinearLayout too.
        super.onClick(v);
    }
}
