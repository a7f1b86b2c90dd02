/*
 * One room row on the booking page. It shows the room name, a highlighted price, the seat count
 * and a button for picking a seat by hand, plus the state of automatic seat matching.
 * updateBookSeatSelectBo should run before fillView and the match callbacks, because the button's
 * visibility is worked out from that object and left untouched when it is null. matchLoading,
 * matchSeatNameSuccess, matchSeatNameFailed and showVipSeatArea switch the match area between its
 * loading, result, failure and VIP states. The button opens the seat name screen with the stored
 * bar, room and selection.
 */
package com.ralretor.app.baba.ui.view.bookseat;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.AreaRateBo;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BookSeatSelectBo;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

/**
 * 订座页面：房间项<br>
 *
 */
@BindLayout(layout = R.layout.layout_arearate_item)
public class BookSeatAreaItemLayout extends RalretorLinearLayout {

    /**是否有连座*/
    private boolean haveNearSeat = false;

    @BindView(id = R.id.area_text)
    private TextView areaText;

    @BindView(id = R.id.rate_text)
    private TextView rateText;

    @BindView(id = R.id.seat_text)
    private TextView seatText;

    @BindView(id = R.id.select_seat_btn, click = true, clickEvent = "dealSelectSeat")
    private Button selectedSeatBtn;
    
    @BindView(id = R.id.match_seat_layout)
    private LinearLayout matchSeatLayout;
    
    @BindView(id = R.id.match_loading)
    private LinearLayout matchLoadingLayout;
    
    @BindView(id = R.id.match_seat_name)
    private TextView matchSeatNameTxt;
    
    @BindView(id = R.id.vip_area)
    private TextView vipAreaTxt;
    
    private AreaRateBo rateBo;
    
    private Activity activity;
    
    /**订座数据*/
    private BookSeatSelectBo bookSeatSelectBo;
    
    /**网吧*/
    private BarBo barBo;
    
    /**是否显示邀约座位*/
    public boolean isShowWomenSeats = false;

    public BookSeatAreaItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookSeatAreaItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor sets haveNearSeat and isShowWomenSeats; the other two leave both
     * false.
     */
    public BookSeatAreaItemLayout(Context context, boolean haveNearSeat,
    		boolean isShowWomenSeats) {
        super(context);
        this.haveNearSeat = haveNearSeat;
        this.isShowWomenSeats = isShowWomenSeats;
    }

    /**
     * 设置活动
     */
    public void setActivity(Activity activity) {
    	// Only the first non-null activity is kept, and later calls are ignored once one is set.
    	// setBarBo follows the same rule.
    	if(this.activity == null){
    		this.activity = activity;
    	}
    }
    
    public void setBarBo(BarBo barBo) {
    	if(this.barBo == null){
    		this.barBo = barBo;
    	}
    }

    /**
     * 填充视图
     *
     * @param rateBo 数据
     */
    public void fillView(AreaRateBo rateBo) {
    	Context context = getContext();
        this.rateBo = rateBo;
        this.areaText.setText(rateBo.name);
        this.selectedSeatBtn.setText(R.string.bookseat_selected_by_self);
        
        String rateInfo = BabaHelper.getMoneyStr(rateBo.rate);
        String areaRateInfo = rateInfo + rateBo.unit;
        SpannableString sp = new SpannableString(areaRateInfo);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
        		context.getResources().getColor(R.color.bookseat_highlight));
        // areaRateInfo starts with rateInfo, so start is always 0 and the colour and 1.3x size
        // spans cover just the money part before the unit.
        int start = areaRateInfo.indexOf(rateInfo);
        int end = start + rateInfo.length();
        sp.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(1.3f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.seatText.setText(context.getResources()
				.getString(R.string.bookseat_seatnum_content, String.valueOf(rateBo.seatNum)));
        // The seat count text is still filled in, but it is hidden when seatNum is zero or less.
        this.seatText.setVisibility(rateBo.seatNum <= 0 ? GONE : VISIBLE);
        this.vipAreaTxt.setVisibility(GONE);
        
        if(bookSeatSelectBo != null){
        	// A count of one always shows the button. Otherwise, when haveNearSeat is set, the
        	// button shows for counts of zero or less or when nearSeat is true; for example,
        	// seatNum 3 with nearSeat false hides it. Without near seats it is hidden for those
        	// other counts.
        	if (bookSeatSelectBo.seatNum == 1) {
                this.selectedSeatBtn.setVisibility(VISIBLE);
            } else {
            	 if(haveNearSeat){
            		 this.selectedSeatBtn.setVisibility(bookSeatSelectBo.seatNum <= 1 || bookSeatSelectBo.nearSeat ?
                     		 VISIBLE : GONE);
            	 }else{
            		 this.selectedSeatBtn.setVisibility(GONE);
            	 }
            }
        }
        this.rateText.setText(sp);
    }

    public AreaRateBo getRateBo() {
        return rateBo;
    }
    
    /**
     * 设置匹配座位的标题栏显示
     */
    public void setMatchSeatLayoutVisible(){
    	matchSeatLayout.setVisibility(VISIBLE);
    }
    
    /**
     * 设置匹配座位的标题栏消失
     */
    public void setMatchSeatLayoutGone(){
    	matchSeatLayout.setVisibility(GONE);
    }
    

    /**
     * 匹配座位名字失败
     */
    public void matchSeatNameFailed(){
    	matchSeatNameTxt.setVisibility(VISIBLE);
		matchSeatNameTxt.setText(R.string.bookseat_match_failed);
		matchSeatNameTxt.setTextColor(getContext().getResources().getColor(R.color.red));
		matchLoadingLayout.setVisibility(GONE);
		vipAreaTxt.setVisibility(GONE);
		
		// A failed match also hides the hand-pick button.
		this.selectedSeatBtn.setVisibility(GONE);
    }

	/**
	 * 匹配座位名字成功
	 */
	public void matchSeatNameSuccess(String seatName) {
		// A blank name changes nothing, so the loading view stays as it was.
		if (StringUtils.isNotBlank(seatName)) {
			matchSeatNameTxt.setVisibility(VISIBLE);
			String s = seatName;

			// Names longer than 10 characters are cut to their first 7 characters followed by
			// three dots. A 12-character name therefore shows as 10 characters, while a
			// 10-character name is kept whole.
			if (seatName.length() > 10) {
				s = seatName.substring(0, 7) + "...";
			}

			matchSeatNameTxt.setText(getContext().getString(R.string.bookseat_matched_seat_name, s));
			matchSeatNameTxt.setTextColor(getContext().getResources().getColor(R.color.text_title));
			matchLoadingLayout.setVisibility(GONE);
			vipAreaTxt.setVisibility(GONE);

			// Uses the same button visibility rule as fillView.
			if (bookSeatSelectBo != null) {
				if (bookSeatSelectBo.seatNum == 1) {
					this.selectedSeatBtn.setVisibility(VISIBLE);
				} else {
					if (haveNearSeat) {
						this.selectedSeatBtn.setVisibility(bookSeatSelectBo.seatNum <= 1 || bookSeatSelectBo.nearSeat ? VISIBLE
								: GONE);
					} else {
						this.selectedSeatBtn.setVisibility(GONE);
					}
				}
			}
		}
	}

    /**
     * 匹配座位名字过程
     */
    public void matchLoading(){
    	matchSeatNameTxt.setVisibility(GONE);
		matchLoadingLayout.setVisibility(VISIBLE);
    }
    
    /**
     * 显示VIP结果
     */
    public void showVipSeatArea(){
    	// Showing the VIP text hides the whole match area, not just its loading or name view.
    	vipAreaTxt.setVisibility(VISIBLE);
    	matchSeatLayout.setVisibility(GONE);
    }
    
    /**
     * 更新选择座位的信息
     * 
     * @param bookSeatSelectBo 数据对象
     */
    public void updateBookSeatSelectBo(BookSeatSelectBo bookSeatSelectBo){
    	this.bookSeatSelectBo = bookSeatSelectBo;
    }

    /**
     * 选择座位
     *
     * @param view 视图
     */
    protected void dealSelectSeat(View view) {
    	// bookSeatSelectBo is read without a null check, so it must be set before the button is
    	// tapped. activity and barBo come from their one-time setters.
    	StatisticsBus.getInstance().count(activity, "bookSeatSelectSeatNameClickEvent");
        ActivityBuilder.toBookSeatNameInfoView(activity, barBo,
        		bookSeatSelectBo.areaRateInfoBo, rateBo,
        		bookSeatSelectBo.seatNum, bookSeatSelectBo.seatName,
        		bookSeatSelectBo.nearSeat, bookSeatSelectBo.arriveTime,
        		isShowWomenSeats ,6);
    }
}
