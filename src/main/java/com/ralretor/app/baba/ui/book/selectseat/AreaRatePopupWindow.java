/*
 * Shows a popup menu half the screen wide that lists seat areas with their rate and seat status,
 * anchored at the top-right corner just below the status bar and top bar. The caller passes the
 * entries with setDataList and then calls show. The list adapter is built on the first show and
 * reused after that. Touching a row hands its entry to the OnMenuClickListener and closes the
 * popup.
 */
package com.ralretor.app.baba.ui.book.selectseat;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.utils.AndroidUtils;

import java.util.List;

public class AreaRatePopupWindow extends PopupWindow {
	private final Activity activity;
	private OnMenuClickListener onMenuClickListener;
	private final ListView listView;
	private BaseAdapter adapter;
	private List<MenuAreaRateBo> dataList;
	
	public AreaRatePopupWindow(Activity context,OnMenuClickListener listener) {
		super(context);
		this.activity = context;
		this.onMenuClickListener = listener;
		setWidth(AndroidUtils.getScreenWidthByContext(context) / 2);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// A color of 0 gives a fully transparent background, so only the inflated layout's own
		// colors are visible.
		ColorDrawable drawable = new ColorDrawable(0);
		setBackgroundDrawable(drawable);
		View mainView = View.inflate(context, R.layout.layout_area_rate_menu,null);
		listView = (ListView) mainView.findViewById(R.id.more_list);

		setContentView(mainView);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void show(View parent) {
		// An empty list shows nothing. setDataList must be called before this, because dataList is
		// dereferenced here.
		if(dataList.size()!=0){
			// The adapter is created once, and a list set later is handed to it here. updateData only
			// notifies, so changes made between shows must go into the current list instance.
			if(adapter==null){
				adapter = new MoreMenuAdapter(dataList);
				listView.setAdapter(adapter);
			} else {
				((MoreMenuAdapter) adapter).list = dataList;
				adapter.notifyDataSetChanged();
			}
			// The y offset is the status bar height plus the top bar height. For example, 63 + 120
			// places the popup 183 px from the top, flush with the right edge.
			int height = getHightZT();
			// The 35 px value is used only when the frame top comes back as -1.
			if (height == -1) {
				height = 35;
			}
			int topBarHeight = parent.getContext().getResources().getDimensionPixelSize(R.dimen.topbar_height);
			super.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, height
					+ topBarHeight);
		}
	}
	
	/**
	 * Returns the top of the window's visible display frame, which is the height taken above the
	 * app content.
	 */
	private int getHightZT() {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * Does nothing before the first show, because no adapter exists yet.
	 */
	public void updateData(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	private class MoreMenuAdapter extends BaseAdapter {
		private List<MenuAreaRateBo> list  ;
		public MoreMenuAdapter(List<MenuAreaRateBo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled. Every color is set again below so that a reused row does not keep
			// the highlight or pressed colors of its previous entry.
			if(convertView==null){
				convertView = View.inflate(activity,R.layout.layout_menu_area_rate_item, null);			
			}
			// Reads the popup's dataList rather than the adapter's own list field. After show,
			// both refer to the same instance.
			final MenuAreaRateBo bo = dataList.get(position);
			final LinearLayout  itemLayout  = (LinearLayout)convertView.findViewById(R.id.item_layout);
			itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.bookseat_area_menu));
			final TextView titleText = (TextView)convertView.findViewById(R.id.title_text);
			titleText.setText(bo.area);
			titleText.setTextColor(activity.getResources().getColor(R.color.text_title));
			final TextView contentText = (TextView)convertView.findViewById(R.id.content_text);
			// When vip is 1, only availability is shown: restSeats of 0 gives the occupied text
			// and any positive count gives the bookable text. Other vip values show the remaining
			// seat count.
			if(bo.vip ==1){
				if(bo.restSeats > 0){
					contentText.setText( bo.rate + bo.unit + "   可预订");
				}else{
					contentText.setText( bo.rate + bo.unit + "   已占用");
				}
			}
			else{
				contentText.setText( bo.rate + bo.unit + "   剩余" + bo.restSeats + "个");
			}
			contentText.setTextColor(activity.getResources().getColor(R.color.bookseat_text_gray));
			final View driverLine = convertView.findViewById(R.id.driver_line);
			// The divider is hidden on the last row only.
			driverLine.setVisibility((position==getCount()-1)?View.INVISIBLE:View.VISIBLE);
			
			// This runs after the default colors are set, so highlighted rows override them.
			if(bo.isHighlight){
				titleText.setTextColor(activity.getResources().getColor(R.color.coupon_orange));
				contentText.setTextColor(activity.getResources().getColor(R.color.coupon_orange));
				itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.bookseat_area_menu_press));
			}
			// Returning true consumes every event, so the ListView's own item click never fires.
			// DOWN shows the pressed background. UP reports the entry and dismisses. Any other
			// action, including a move, restores the default colors, and this also clears a row's
			// highlight.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.bookseat_area_menu_press));
						break;
					case MotionEvent.ACTION_UP:
						if (onMenuClickListener != null) {
							onMenuClickListener.onMenuClick(dataList.get(position));
						}
						dismiss();
						break;
					default:
						itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.bookseat_area_menu));
						titleText.setTextColor(activity.getResources().getColor(R.color.text_title));
						contentText.setTextColor(activity.getResources().getColor(R.color.bookseat_text_gray));
						break;
					}
					return true;
				}
			});
			
			return convertView;
		}

	}

	public interface OnMenuClickListener {
		public void onMenuClick(MenuAreaRateBo menu);
	}

	/**
	 * Plain data holder. Note that the constructor takes vip before isHighlight.
	 */
	public static class MenuAreaRateBo {
		public String area; 
		public String rate;
		public String unit;
		public int restSeats;
		public boolean isHighlight;
		public String snbid;
		public long barId;
		public int vip; 
		public MenuAreaRateBo(String area,String rate,String unit,int restSeats,int vip,boolean isHighlight,String snbid,long barId) {
			this.area    = area;
			this.rate    = rate;
			this.unit    = unit;
			this.restSeats = restSeats;
			this.isHighlight = isHighlight;
			this.snbid = snbid;
			this.barId = barId;
			this.vip   = vip;
		}
		
	}
	public void setDataList( List<MenuAreaRateBo> dataList){
		this.dataList = dataList;
	}
}
