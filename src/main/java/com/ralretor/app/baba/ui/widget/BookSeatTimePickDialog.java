/*
 * Shows a bottom sheet with hour and minute wheels for picking a start time on the same day as a
 * given timestamp, on a ten-minute mark and at least ten minutes after it. changeCurrentList
 * derives the earliest hour and minute from the timestamp and fills the hour list.
 * changeMinuteAdapter then builds the minute list for the selected hour. onChanged keeps the
 * minute wheel in step as the hour wheel moves, and the confirm handler rebuilds a timestamp from
 * the wheel positions for the listener. The hours, minutes and currentHour fields carry this state
 * between the steps.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.ui.view.wheel.ArrayWheelAdapter;
import com.ralretor.app.baba.ui.view.wheel.OnWheelChangedListener;
import com.ralretor.app.baba.ui.view.wheel.WheelView;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@BindLayout(layout = R.layout.layout_timepicker)
public class BookSeatTimePickDialog extends RalretorDialog implements OnWheelChangedListener {
	
	public static final int TYPE_ADD = 1;
	public static final int TYPE_GOON = 2;
	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;
	
	@BindView(id = R.id.hour_view)
    private WheelView hourView; // 小时  
	@BindView(id = R.id.minute_view)
	private WheelView minuteView; 	// 分钟
    
	@BindView(click = true , clickEvent = "dealButtonClick" , id = R.id.sure)
	private Button submitBtn;
	
	@BindView(click = true , clickEvent = "dealButtonClick" , id = R.id.cancel)
	private Button cancelBtn;
	
	/** 时间单位改变接口 */
	private BookSeatTimePickListener listener;
	/** 开始占座时间 */
	private long timestamp;
	/** 开始占座时间（小时） */
	private int minHour;
	/** 开始占座时间（分钟） */
	private int minMinute;
	/** 在开始占座时间基础上覆盖的分钟数 */
	private static final int OVERLEN = 10;
	/** 类型 */
	private int type;
	/** 临时保存当前小时 */
	private int currentHour;
	/** 临时保存当前分钟 */
	private int currentMinute;
	/** 小时适配器 */
	private TimerArrayWheelAdapter hourAdapter;
	/** 分钟适配器 */
	private TimerArrayWheelAdapter minuteAdapter;
	
	private List<Integer> hours;
	
	private List<Integer> minutes;
	
	private List<String> hourStrList;
	
	private List<String> minuteStrList;
	
	private Context context;
	
	public BookSeatTimePickDialog(Context context , long timestamp , BookSeatTimePickListener listener , int type) {
		super(context, R.style.baba_time);
		this.context = context;
		this.type = type;
		this.listener = listener;
		this.timestamp = timestamp;
		hours = new ArrayList<Integer>();
		minutes = new ArrayList<Integer>();
		hourStrList = new ArrayList<String>();
		minuteStrList = new ArrayList<String>();
	}
	
	@Override
    protected void initView() {
		Context context = getContext();
		int screenWidth = AndroidUtils.getScreenWidthByContext(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth , ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
        
		Window dialogWindow = getWindow();  
        dialogWindow.setGravity(Gravity.BOTTOM);

        // The adapters are built here, before onChanged is registered below; onChanged indexes
        // into the hours and minutes lists that this call fills.
        changeCurrentList();
        
        hourView.addChangingListener(this); 
        minuteView.addChangingListener(this);
    }
	
	@Override
	public void show() {
		super.show();
		
		// Each time the dialog is shown, both wheels return to their first entry: the earliest
		// allowed hour and the first slot in the current minute list.
		this.hourView.setCurrentItem(0);
		this.minuteView.setCurrentItem(0);
	}
	
	
	
	private void changeCurrentList() {
		// 获取当前时间
		Date date = new Date(this.timestamp);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		this.minHour = calendar.get(Calendar.HOUR_OF_DAY);
		this.minMinute = calendar.get(Calendar.MINUTE);
		
		// 分钟较晚时顺延到下一小时
		if(this.minMinute > 50) {
			// Worked examples: minute 55 moves to the next hour with minMinute -9, so the cutoff
			// in changeMinuteAdapter is -9 + 10 = 1 and the first slot is 10. Minute 45 moves with
			// -10, giving cutoff 0 and first slot 00. Minutes 0 to 40 stay in the hour, e.g. 23
			// gives cutoff 33 and slots 40 and 50.
			minHour++;
			minMinute = -9;
		} else if(this.minMinute > 40) {
			minHour++;
			minMinute = -10;
		}
		
		// A start after 23:40 pushes minHour to 24, which leaves no slot today, so the user is
		// told to come back and the dialog closes.
		if(minHour > 23) {
			MessageUtils.showToast(getContext(), "请明天再来吧");
			dismiss();
		} else {
			// 设置小时列表
			for(int i = minHour ; i <= 23 ; ++i) {
				this.hours.add(i);
				this.hourStrList.add(String.valueOf(i));
			}
			
			// currentHour starts equal to minHour, so the first changeMinuteAdapter call below
			// passes its early-return check and builds the shortened list.
			this.currentHour = minHour;
			hourAdapter = new TimerArrayWheelAdapter(hours.toArray(), "hour");
			hourView.setCyclic(hours.size() > 1 ? true : false);
			hourView.setAdapter(hourAdapter);
			changeMinuteAdapter(currentHour);
		}
	}
    
    @Override  
    public void onChanged(WheelView wheel, int oldValue, int newValue) {  
        // 当滚动选择时间时，再次判断最小时间单位的适配  
        if (wheel == hourView) {  
        	// changeMinuteAdapter must run before currentHour is updated, because it compares the
        	// previous hour with the new one. If currentHour already held the new value, moving
        	// from minHour to minHour + 1 would hit the early return and keep the shortened minute
        	// list.
        	changeMinuteAdapter(hours.get(newValue));
        	this.currentHour = hours.get(newValue);
        }  
        if (wheel == minuteView) {
        	this.currentMinute = minutes.get(newValue);
        }
    }
   
    /** 判断修改分钟适配器 */
    private synchronized void changeMinuteAdapter(int mCurrentHour) {
    	// When both the previous and the new hour are later than minHour, the list already holds
    	// all six slots 00 to 50, so nothing is rebuilt.
    	if(currentHour > minHour && mCurrentHour > minHour) {
    		return;
    	}
        minuteStrList.clear();
        minutes.clear();
        for(int i= 0,mMinute = 0 ;i <= 5; i++ ,mMinute += 10) {
        	// Only the earliest hour drops slots below minMinute + OVERLEN; every later hour keeps
        	// all six.
        	if(minHour == mCurrentHour) {
        		if(mMinute < minMinute + OVERLEN) {
        			continue;
        		}
        	}
        	minutes.add(mMinute);
    		minuteStrList.add(mMinute == 0 ? "00" : String.valueOf(mMinute));
        }
        minuteView.setCyclic(minutes.size() > 1 ? true : false);
        minuteAdapter = new TimerArrayWheelAdapter(minuteStrList.toArray(), "minute");
        minuteView.setAdapter(minuteAdapter);
    }
    
    /**
	 * 点击按钮时间的处理
	 * @param view
	 */
	protected void dealButtonClick(View view) {
		if(view == submitBtn) {
			if(null != listener) {
				StatisticsBus.getInstance().count(context, "bookSeatBookTimeOkClickEvent");
				currentMinute = minutes.get(minuteView.getCurrentItem());
				currentHour = hours.get(hourView.getCurrentItem());
				// The date, seconds and milliseconds come from the original timestamp and only
				// hour and minute are replaced, so the result stays on that day.
				Date date = new Date(this.timestamp);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.set(Calendar.HOUR_OF_DAY, currentHour);
				calendar.set(Calendar.MINUTE, currentMinute);
				listener.onPickTime(calendar.getTime().getTime());
			}
		} else {
			StatisticsBus.getInstance().count(context, "bookSeatBookTimeCancelClickEvent");
		}
		
		// Any click closes the dialog; with no listener, a confirm click only closes it.
		dismiss();
	}
	
	private class TimerArrayWheelAdapter extends ArrayWheelAdapter<Object> {
		private static final String TYPE_HOUR = "hour";
		private static final String TYPE_MINUTE = "minute";

		private String type;
		
		
		public TimerArrayWheelAdapter(Object[] items , String type) {
			super(items);
			this.type = type;
		}
		
		/** 数据修正 
		 * 在每个结果后面添加上文字
		 * */
		@Override
		public String currentValueFormat(String currentValue) {
			// Blank values, or an adapter with no type, are returned unchanged; a type other than
			// hour or minute adds no suffix.
			if(!StringUtils.isBlank(type) && !StringUtils.isBlank(currentValue)) {
				if(type.equals(TYPE_HOUR)) {		// 小时
					currentValue +="点";
				} else if(type.equals(TYPE_MINUTE)) {		//分钟
					currentValue += "分";
				}
			}
			
			return currentValue;
		}
	}
	
	
	public interface BookSeatTimePickListener {
		public void onPickTime(long timestamp);
	}

}
