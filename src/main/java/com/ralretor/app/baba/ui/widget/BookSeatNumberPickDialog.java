/*
 * A bottom-anchored, full-width picker with one wheel offering the numbers 1 to 10, shown as "01"
 * to "09" and "10". Wheel positions are 0-based and the reported number is position + 1. initView
 * fills the list once and listens for wheel changes; onChanged keeps currentHour in step, and show
 * re-selects it. The sure button reads the wheel, logs a statistics event and passes the number to
 * the listener. Cancel logs its own event, and both buttons dismiss.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout=R.layout.layout_numberpicker)
public class BookSeatNumberPickDialog extends RalretorDialog implements OnWheelChangedListener{
	
	@BindView(id=R.id.all_layout)
	private LinearLayout viewLayout;
	
	public final static int TYPE_ADD = 1;
	public final static int TYPE_GOON = 2;
	/**
	 * The loop runs for 1 to 9, adding a leading zero to each. "10" is appended separately, so the
	 * wheel has OVERLEN = 10 entries.
	 */
	private static final int OVERLEN = 10;
	private Context context;
	@BindView(id = R.id.hour_view)
	private WheelView hourView;
	
	private List<String> hourStrList;

	private TimerArrayWheelAdapter hourAdapter;
	
	@BindView(click = true, clickEvent = "dealButtonClick", id = R.id.sure)
	private Button submitBtn;
	
	@BindView(click = true, clickEvent = "dealButtonClick", id = R.id.cancel)
	private Button cancelBtn;
	
	/**
	 * The number shown, from 1 to 10; the wheel index is always currentHour - 1. For example, 3
	 * selects index 2, labelled "03".
	 */
	private int currentHour;
	private int minHour;
	
	private BookSeatNumberPickListener listener;

	/**
	 * 
	 * @param context 上下文
	 * @param listener 监听器
	 * @param currentShowHourNumber 显示初始化时间
	 */
	public BookSeatNumberPickDialog(Context context, BookSeatNumberPickListener listener, int currentShowHourNumber) {
		super(context, R.style.baba_time);
		this.context = context;
		this.listener = listener;
		currentHour = currentShowHourNumber;
		// Starts empty and is filled only by changeCurrentList. A second fill would repeat the
		// labels.
		hourStrList = new ArrayList<>();
	}

	@Override
	protected void initView() {
		
		Context context = getContext();
		int width = AndroidUtils.getScreenWidthByContext(context);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(param);
		// Together with the screen-width layout params, this docks the picker along the bottom
		// edge.
		getWindow().setGravity(Gravity.BOTTOM);
		changeCurrentList();
		hourView.addChangingListener(this);
	}
	
	@Override
	public void show() {
		// Applies currentHour again after the base class shows the dialog. Reopening therefore
		// shows the last value set by the constructor or by onChanged.
		super.show();
		// 显示时动态改变当前选中的item
		hourView.setCurrentItem(currentHour - 1);
	}

	private void changeCurrentList() {
		for (int i = 1; i < OVERLEN; i++) {
			hourStrList.add("0" + i);
		}
		hourStrList.add("10");

		hourAdapter = new TimerArrayWheelAdapter(hourStrList.toArray(), TimerArrayWheelAdapter.TYPE_HOUR);
		// Cyclic scrolling needs more than one entry; with ten entries it is always on.
		hourView.setCyclic(hourStrList.size() > 1);// 可以循环滚动
		hourView.setAdapter(hourAdapter);

		hourView.setCurrentItem(currentHour - 1);
	}
	
	public interface BookSeatNumberPickListener {
		public void onPickNumber(int number);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == hourView) {
			// Maps the 0-based position to the 1-based number: position 4 gives 5.
			currentHour = newValue + 1;
		}
	}
	
	private class TimerArrayWheelAdapter extends ArrayWheelAdapter<Object> {

		private static final String TYPE_HOUR = "hour";
		private String type;

		public TimerArrayWheelAdapter(Object[] items, String type) {
			super(items);
			this.type = type;
		}

		/**
		 * Returns the label unchanged, so the wheel displays the padded text as built.
		 */
		@Override
		public String currentValueFormat(String currentValue) {
			return currentValue;
		}
	
	}
	
	/**
	 * 处理按钮的点击事件
	 * @param view
	 */
	protected void dealButtonClick(View view){
		// On confirm, the position is read from the wheel again rather than taken from
		// currentHour. With no listener set, no event is logged and nothing is reported, but the
		// dialog still closes.
		if(view == submitBtn){//确定按钮点击事件
			if(listener != null){
				StatisticsBus.getInstance().count(context, "bookSeatBookTimeOkClickEvent");
				currentHour = hourView.getCurrentItem() + 1;
				listener.onPickNumber(currentHour);
			}
		}else{//取消按钮点击事件
			// Any view other than the sure button, which in this layout is the cancel button, is
			// counted as a cancel.
			StatisticsBus.getInstance().count(context, "bookSeatBookTimeCancelClickEvent");
		}		
		dismiss();
	}

	
}
