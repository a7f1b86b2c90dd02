/*
 * Binds each entry of a list of strings to a row that shows up to ten seat names. getView splits
 * an entry on commas and uses the number of parts to fill a first row of five slots. From six
 * parts on, it also shows a second row of five more slots. Unused first-row slots are hidden.
 * Unused second-row slots are blanked with the bg_layout color. The row at selectedPos gets a
 * selection background and is remembered for getFirstSelectedView. Rows are recycled, so every
 * case sets the visibility of slots 2 to 5 and of the second row again instead of relying on the
 * inflated state.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

/**
 * 座位信息显示
 */
public class SelectSeatNameAdapter extends BaseAdapter {
	
	/**
	 * 存储座位信息列表
	 */
	private List<String> seatNameList;
	
	/**
	 * Used only to inflate the row layout in getView.
	 */
	private Context context;
	
	/**
	 * Position drawn with the selection background. The constructor sets it to -1, which matches
	 * no position, so at first no row is selected.
	 */
	private int selectedPos; 
	
	/**
	 * Row view from the most recent bind of selectedPos, or null until such a row has been bound.
	 * Recycling can later rebind this same view to another position, and it is not cleared when
	 * the selection changes.
	 */
	private View firstSeletedView;

	/**
	 * Keeps the given list by reference and starts with no selection.
	 */
	public SelectSeatNameAdapter(Context context, List<String> seatNameList) {
		super();
		this.seatNameList = seatNameList;
		this.context = context;
		selectedPos  = -1;
	}
	
	
	/**
	 * Only stores the position and does not notify observers, so rows change when the list view
	 * next rebinds them, for example after notifyDataSetChanged.
	 */
	public void setSelectedPos(int selected) {
		selectedPos = selected;
	}
	
	/**
	 * Replaces the list reference only; getCount and getItem read the new list the next time the
	 * list view asks for them.
	 */
	public void setList(List<String> seatNameList) {
		this.seatNameList = seatNameList;
	}
	
	
	
	/**
	 * A holder is created and bound only for a freshly inflated row; a recycled row reuses the
	 * holder stored in its tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder ;
		if (convertView == null) {
			convertView = View.inflate(
					context, R.layout.layout_seat_name_item, null);
			mHolder = new ViewHolder();
			AnnotateUtil.initBindView(mHolder, convertView);
			// Captures the layout's own backgrounds of slots 7 to 10 once per inflated row, before
			// any case paints them with the bg_layout color, so later binds can restore them.
			// Example: a row first bound to six names paints slot 7 plain; rebound to seven names,
			// it gets bg07 back.
			mHolder.bg07 = mHolder.seatName07.getBackground();
			mHolder.bg08 = mHolder.seatName08.getBackground();
			mHolder.bg09 = mHolder.seatName09.getBackground();
			mHolder.bg10 = mHolder.seatNameTxt10.getBackground();
			convertView.setTag(mHolder);
		}
		
		String seatName = (String)getItem(position);
		
		 // Read from the tag in both paths, so this is either the holder just created or the one
		 // stored when a recycled row was first inflated.
		 mHolder=(ViewHolder)convertView.getTag();
		 if(selectedPos == position){
			 firstSeletedView = convertView;
			 mHolder.surrondborderLine.setBackgroundResource(R.drawable.seat_name_select);
		 }else{
			 mHolder.surrondborderLine.setBackgroundResource(R.drawable.bg_layout_white);
			 // Setting a background drawable can apply that drawable's padding to the view, so
			 // padding is reset to zero after switching back from the selection background.
			 mHolder.surrondborderLine.setPadding(0, 0, 0, 0);
		 }
		 // String.split drops trailing empty parts, so "A1,A2," yields two names. An empty entry
		 // yields one empty name. The part count picks the case below.
		 String[] temp= seatName.split(",");	
		 
		 switch (temp.length) {
		// One to five names fill the first row from slot 1. Unused first-row slots are GONE, and
		// the second row and its divider are hidden, so stale second-row texts need no clearing.
		case 1:    //一个座位
			mHolder.seatNameTxt01.setText(temp[0]);
			mHolder.seatName02.setVisibility(View.GONE);
			mHolder.seatName03.setVisibility(View.GONE);
			mHolder.seatName04.setVisibility(View.GONE);
			mHolder.seatName05.setVisibility(View.GONE);
			mHolder.below_box.setVisibility(View.GONE);
			mHolder.centerBorder.setVisibility(View.GONE);
			break;
		case 2:    //2个座位
			mHolder.seatNameTxt01.setText(temp[0]);
			mHolder.seatName02.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt02.setText(temp[1]);
			mHolder.seatName03.setVisibility(View.GONE);
			mHolder.seatName04.setVisibility(View.GONE);
			mHolder.seatName05.setVisibility(View.GONE);
			mHolder.below_box.setVisibility(View.GONE);
			mHolder.centerBorder.setVisibility(View.GONE);
			break;
		case 3:     //3个座位
			mHolder.seatNameTxt01.setText(temp[0]);
			mHolder.seatName02.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt02.setText(temp[1]);
			mHolder.seatName03.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt03.setText(temp[2]);
			mHolder.seatName04.setVisibility(View.GONE);
			mHolder.seatName05.setVisibility(View.GONE);
			mHolder.below_box.setVisibility(View.GONE);
			mHolder.centerBorder.setVisibility(View.GONE);
			break;
		case 4:          //4个座位
			mHolder.seatNameTxt01.setText(temp[0]);
			mHolder.seatName02.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt02.setText(temp[1]);
			mHolder.seatName03.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt03.setText(temp[2]);
			mHolder.seatName04.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt04.setText(temp[3]);
			mHolder.seatName05.setVisibility(View.GONE);
			mHolder.below_box.setVisibility(View.GONE);
			mHolder.centerBorder.setVisibility(View.GONE);
			break;
		case 5:
			mHolder.seatNameTxt01.setText(temp[0]);
			mHolder.seatName02.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt02.setText(temp[1]);
			mHolder.seatName03.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt03.setText(temp[2]);
			mHolder.seatName04.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt04.setText(temp[3]);
			mHolder.seatName05.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt05.setText(temp[4]);
			mHolder.below_box.setVisibility(View.GONE);
			mHolder.centerBorder.setVisibility(View.GONE);
			break;
		// From six names on, the first row is full and the second row is shown. Slot 6 is always
		// filled. Slots 7 to 10 without a name get empty text and the plain color, and their
		// border lines are made INVISIBLE, which keeps their space in the layout.
		case 6:
			mHolder.seatNameTxt01.setText(temp[0]);
			mHolder.seatName02.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt02.setText(temp[1]);
			mHolder.seatName03.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt03.setText(temp[2]);
			mHolder.seatName04.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt04.setText(temp[3]);
			mHolder.seatName05.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt05.setText(temp[4]);
			mHolder.centerBorder.setVisibility(View.VISIBLE);
			mHolder.below_box.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt06.setText(temp[5]);
			mHolder.seatNameTxt07.setText("");
			mHolder.seatNameTxt08.setText("");
			mHolder.seatNameTxt09.setText("");
			mHolder.seatNameTxt10.setText("");
			mHolder.seatName07.setBackgroundResource(R.color.bg_layout);
			mHolder.seatName08.setBackgroundResource(R.color.bg_layout);
			mHolder.seatName09.setBackgroundResource(R.color.bg_layout);
			// Slot 10 has no separate container, so its TextView's own background is swapped.
			mHolder.seatNameTxt10.setBackgroundResource(R.color.bg_layout);
			mHolder.borderLine07.setVisibility(View.INVISIBLE);
			mHolder.borderLine08.setVisibility(View.INVISIBLE);
			mHolder.borderLine09.setVisibility(View.INVISIBLE);
			break;
		// Example: "A,B,C,D,E,F,G" splits into seven parts. A to E go in the first row, and F and
		// G in slots 6 and 7. Slot 7 regains its saved background and border line, and slots 8 to
		// 10 stay blank.
		case 7:
			mHolder.seatNameTxt01.setText(temp[0]);
			mHolder.seatName02.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt02.setText(temp[1]);
			mHolder.seatName03.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt03.setText(temp[2]);
			mHolder.seatName04.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt04.setText(temp[3]);
			mHolder.seatName05.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt05.setText(temp[4]);
			mHolder.centerBorder.setVisibility(View.VISIBLE);
			mHolder.below_box.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt06.setText(temp[5]);
			mHolder.seatNameTxt07.setText(temp[6]);
			// Restores the drawable captured at inflation for this row; the same Drawable instance
			// is reattached on each such bind.
			mHolder.seatName07.setBackgroundDrawable(mHolder.bg07);
			mHolder.seatNameTxt08.setText("");
			mHolder.seatNameTxt09.setText("");
			mHolder.seatNameTxt10.setText("");
			mHolder.seatName08.setBackgroundResource(R.color.bg_layout);
			mHolder.seatName09.setBackgroundResource(R.color.bg_layout);
			mHolder.seatNameTxt10.setBackgroundResource(R.color.bg_layout);
			mHolder.borderLine07.setVisibility(View.VISIBLE);
			mHolder.borderLine08.setVisibility(View.INVISIBLE);
			mHolder.borderLine09.setVisibility(View.INVISIBLE);
			break;
		case 8:
			mHolder.seatNameTxt01.setText(temp[0]);
			mHolder.seatName02.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt02.setText(temp[1]);
			mHolder.seatName03.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt03.setText(temp[2]);
			mHolder.seatName04.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt04.setText(temp[3]);
			mHolder.seatName05.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt05.setText(temp[4]);
			mHolder.centerBorder.setVisibility(View.VISIBLE);
			mHolder.below_box.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt06.setText(temp[5]);
			mHolder.seatNameTxt07.setText(temp[6]);
			mHolder.seatNameTxt08.setText(temp[7]);
			mHolder.seatName07.setBackgroundDrawable(mHolder.bg07);
			mHolder.seatName08.setBackgroundDrawable(mHolder.bg08);
			mHolder.seatNameTxt09.setText("");
			mHolder.seatNameTxt10.setText("");
			mHolder.seatName09.setBackgroundResource(R.color.bg_layout);
			mHolder.seatNameTxt10.setBackgroundResource(R.color.bg_layout);
			mHolder.borderLine07.setVisibility(View.VISIBLE);
			mHolder.borderLine08.setVisibility(View.VISIBLE);
			mHolder.borderLine09.setVisibility(View.INVISIBLE);
			break;
		// Each further name fills one more slot and restores its saved background and border line;
		// slot 10 has no border line of its own.
		case 9:
			mHolder.seatNameTxt01.setText(temp[0]);
			mHolder.seatName02.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt02.setText(temp[1]);
			mHolder.seatName03.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt03.setText(temp[2]);
			mHolder.seatName04.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt04.setText(temp[3]);
			mHolder.seatName05.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt05.setText(temp[4]);
			mHolder.centerBorder.setVisibility(View.VISIBLE);
			mHolder.below_box.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt06.setText(temp[5]);
			mHolder.seatNameTxt07.setText(temp[6]);
			mHolder.seatNameTxt08.setText(temp[7]);
			mHolder.seatNameTxt09.setText(temp[8]);
			mHolder.seatName07.setBackgroundDrawable(mHolder.bg07);
			mHolder.seatName08.setBackgroundDrawable(mHolder.bg08);
			mHolder.seatName09.setBackgroundDrawable(mHolder.bg09);
			mHolder.seatNameTxt10.setText("");
			mHolder.seatNameTxt10.setBackgroundResource(R.color.bg_layout);
			mHolder.borderLine07.setVisibility(View.VISIBLE);
			mHolder.borderLine08.setVisibility(View.VISIBLE);
			mHolder.borderLine09.setVisibility(View.VISIBLE);
			break;
		case 10:
			mHolder.seatNameTxt01.setText(temp[0]);
			mHolder.seatName02.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt02.setText(temp[1]);
			mHolder.seatName03.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt03.setText(temp[2]);
			mHolder.seatName04.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt04.setText(temp[3]);
			mHolder.seatName05.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt05.setText(temp[4]);
			mHolder.centerBorder.setVisibility(View.VISIBLE);
			mHolder.below_box.setVisibility(View.VISIBLE);
			mHolder.seatNameTxt06.setText(temp[5]);
			mHolder.seatNameTxt07.setText(temp[6]);
			mHolder.seatNameTxt08.setText(temp[7]);
			mHolder.seatNameTxt09.setText(temp[8]);
			mHolder.seatNameTxt10.setText(temp[9]);
			mHolder.seatName07.setBackgroundDrawable(mHolder.bg07);
			mHolder.seatName08.setBackgroundDrawable(mHolder.bg08);
			mHolder.seatName09.setBackgroundDrawable(mHolder.bg09);
			// With ten names every second-row slot shows its original background.
			mHolder.seatNameTxt10.setBackgroundDrawable(mHolder.bg10);
			mHolder.borderLine07.setVisibility(View.VISIBLE);
			mHolder.borderLine08.setVisibility(View.VISIBLE);
			mHolder.borderLine09.setVisibility(View.VISIBLE);
			break;
		}
		return convertView;
		
	}

	@Override
	public int getCount() {
		return seatNameList.size();
	}

	@Override
	public Object getItem(int index) {
		return seatNameList.get(index);
	}

	/**
	 * Every row reports id 0, so ids do not tell rows apart.
	 */
	@Override
	public long getItemId(int index) {
		return 0;
	}
	
	/**
	 * Returns the view stored by the latest bind of selectedPos; see firstSeletedView for when it
	 * can be null or stale.
	 */
	public View getFirstSelectedView() {
		return firstSeletedView;
	}
	

	/**
	 * 存储列表项
	 */
	private final class ViewHolder {
		/**
		 * Fields marked with BindView are filled by AnnotateUtil.initBindView from the inflated
		 * row using these ids, so each id must exist in layout_seat_name_item.
		 */
		@BindView(id = R.id.seat_name_txt_01)
		public TextView seatNameTxt01;  //第一个座位号
		
		@BindView(id = R.id.seat_name_02)
		public LinearLayout seatName02;   //第二个座位box
		
		/**
		 * Made visible only when slot 7 holds a name.
		 */
		@BindView(id = R.id.border_line_07)
		public View borderLine07;
		
		/**
		 * Divider shown together with below_box only when there are six or more names.
		 */
		@BindView(id = R.id.center_border)
		public View centerBorder;
		
		@BindView(id = R.id.seat_name_txt_02)
		public TextView seatNameTxt02;
		
		@BindView(id = R.id.seat_name_03)
		public LinearLayout seatName03;   //第三个座位box
		
		@BindView(id = R.id.seat_name_txt_03)
		public TextView seatNameTxt03;
		
		@BindView(id = R.id.seat_name_04)
		public LinearLayout seatName04;    //第四个座位box
		
		@BindView(id = R.id.seat_name_txt_04)
		public TextView seatNameTxt04;
		
		@BindView(id = R.id.seat_name_05)
		public LinearLayout seatName05;   //第五个座位box
		
		@BindView(id = R.id.seat_name_txt_05)
		public TextView seatNameTxt05;
		
		/**
		 * Outer frame of the row; its background marks the selected position.
		 */
		@BindView(id = R.id.border_line)
		public LinearLayout surrondborderLine;
		

		/**
		 * Container of the second row, slots 6 to 10, shown only for six or more names.
		 */
		@BindView(id = R.id.below_box)
		public LinearLayout below_box;
		
		@BindView(id = R.id.seat_name_txt_06)
		public TextView seatNameTxt06;
		
		@BindView(id = R.id.seat_name_07)
		public LinearLayout seatName07;   //第七个座位box
		
		@BindView(id = R.id.seat_name_txt_07)
		public TextView seatNameTxt07;
		
		@BindView(id = R.id.seat_name_08)
		public LinearLayout seatName08;     //第八个座位box
		
		
		/**
		 * Made visible only when slot 8 holds a name.
		 */
		@BindView(id = R.id.border_line_08)
		public View borderLine08;
		
		@BindView(id = R.id.seat_name_txt_08)
		public TextView seatNameTxt08;
		
		@BindView(id = R.id.seat_name_09)
		public LinearLayout seatName09;    //第九个座位box
		
		@BindView(id = R.id.seat_name_txt_09)
		public TextView seatNameTxt09;
		
		
		/**
		 * Made visible only when slot 9 holds a name.
		 */
		@BindView(id = R.id.border_line_09)
		public View borderLine09;
		
		@BindView(id = R.id.seat_name_txt_10)
		public TextView seatNameTxt10;   //第十个座位box
		
		/**
		 * Not bound by annotation; set once in getView right after inflation and kept for the
		 * lifetime of the row.
		 */
		public Drawable bg07, bg08, bg09, bg10;
		
	

	}

}
