/*
 * Compound view that inflates a list layout into itself and shows route entries through a
 * SimpleAdapter. Each entry is a map holding an index, a name, a time text, a drawable and a
 * walk-length text. addListData appends an entry unless a matching one is already there. It
 * creates the backing list and the adapter on first use and sets the adapter on the ListView after
 * every append. removeAllData empties the same list and notifies the adapter. Item clicks are
 * forwarded as the clicked position to the listener given to setOnListItemClickListener.
 */
package com.ralretor.app.baidumap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralretor.app.baba.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteListView extends LinearLayout {

	private SimpleAdapter mListItemAdapter;
	/**
	 * Same list instance the adapter is built over, so clearing it and calling
	 * notifyDataSetChanged updates the shown rows; stays null until the first accepted
	 * addListData.
	 */
	private ArrayList<HashMap<String, Object>> mListItems;

	private ListView mListView;	

	private OnListItemClickListener mOnListItemClickListener = null;
	
	public interface OnListItemClickListener {
		public void OnListItemClick(int selItemIndex);
	}		
	
	public RouteListView(Context context) {
		super(context);
		initPopupConditionSelectionView();
	}	
	
	public RouteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPopupConditionSelectionView();
	}
	
	/**
	 * Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
	 * which is why findViewById on this view finds the list; listeners are attached only after
	 * mListView is set.
	 */
	private void initPopupConditionSelectionView() {
		
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_richlistview, this, true);

		mListView = (ListView) findViewById(R.id.listview_richlist);
		
		setComponentListener();
	}
	
	/**
	 * A null title is ignored. An entry counts as a duplicate only when title, content and
	 * innerContent all match existing non-null values. So adding ("A", "10 min", d, "300 m") twice
	 * keeps one row, but adding ("A", null, d, "300 m") twice keeps both; cnt is stored as-is and
	 * shown in the number text view.
	 */
	public void addListData(int cnt, String titleStr, String content, Drawable contentDrawable, String innerContent) {
		
		if (titleStr == null)
			return;			
		
		if (mListItems == null)
			mListItems = new ArrayList<HashMap<String, Object>>();
		
		// skip entries that are already in the list
		for (int i = 0; i < mListItems.size(); i++) {
			HashMap<String, Object> temp = mListItems.get(i);
			String tempTitle = (String)temp.get("ItemTxtName");
			String tempContent = (String)temp.get("ItemTxtTime");
			String tempInnerContent = (String)temp.get("ItemTxtWalkLength");
			if (tempTitle != null && tempTitle.compareTo(titleStr) == 0
					&&  content != null && tempContent != null && tempContent.compareTo(content) == 0 
					&& tempInnerContent != null && innerContent != null && tempInnerContent.compareTo(innerContent) == 0)
				return;			
		}
						
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemIndex", cnt);
		map.put("ItemTxtName", titleStr);
		map.put("ItemTxtTime", content);
		map.put("ItemDrawableWalk", contentDrawable);
		map.put("ItemTxtWalkLength", innerContent);
		mListItems.add(map);		
		
		// Built once; the binder sets Bitmap or Drawable data on ImageViews itself and returns
		// false for anything else, letting SimpleAdapter's default binding fill the text views.
		if (mListItemAdapter == null) {
			mListItemAdapter = new SimpleAdapter(getContext(), mListItems, R.layout.listitem_routelist, 
					new String[] { "ItemIndex", "ItemTxtName", "ItemTxtTime", "ItemDrawableWalk", "ItemTxtWalkLength" }, 
					new int[] { R.id.textview_route_item_num, R.id.textview_route_item_name, R.id.textview_route_item_timecost, R.id.imageview_route_item_walklength, R.id.textview_route_item_walklength });
			mListItemAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data, String textRepresentation) {
						if ((view instanceof ImageView) && (data instanceof Bitmap)) {
							ImageView imageView = (ImageView) view;
							Bitmap bmp = (Bitmap) data;
							imageView.setImageBitmap(bmp);
						}
						else if ((view instanceof ImageView) && (data instanceof Drawable)) {
							ImageView imageView = (ImageView) view;
							Drawable d = (Drawable) data;
							imageView.setImageDrawable(d);
						}
						else{
							return false;
						}

						return true;
					}
				});
		}				
				
		// Runs on every accepted add, so the ListView reloads from the adapter and shows the new
		// entry.
		mListView.setAdapter(mListItemAdapter);
	}
	
	/**
	 * Does nothing before the first add; the adapter is kept, so a later addListData reuses it
	 * with the emptied list.
	 */
	public void removeAllData() {
		
		if (mListItems != null) {			
			mListItems.clear();
			if (mListItemAdapter != null)
				mListItemAdapter.notifyDataSetChanged();
		}
	}
	
	private void setComponentListener() {

		mListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, 
							View view,
							int position, 
							long id) {

						// Hands over the ListView position, not the ItemIndex value stored with
						// the entry.
						if (mOnListItemClickListener != null)
							mOnListItemClickListener.OnListItemClick(position);
					}					
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}
		
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}	
	
	public void setOnListItemClickListener(
			OnListItemClickListener onListItemClickListener) {		
		this.mOnListItemClickListener = onListItemClickListener;
	}	

	public void setListFocusItem(int mSelAreaIndex) {
		if (mListView != null) {
			
		}
	}
}
