/*
 * A LinearLayout that inflates a list layout and shows route steps as rows of image, name and walk
 * length. addListData appends a map row to a shared list, creates the SimpleAdapter on first use,
 * and re-attaches it. A custom view binder lets the image column take a Drawable or a Bitmap.
 * removeAllData empties the same list so the adapter can be reused.
 */
package com.ralretor.app.baidumap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralretor.app.baba.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteDetailListView extends LinearLayout {
	
	/*
     * 私有成员变量
     * */
    private ListView mListView;
    private ArrayList<HashMap<String, Object>> mListItems;  //条数组
    private SimpleAdapter mListItemAdapter;  //条适配器
    
    public RouteDetailListView(Context context){
    	super(context);
    	initPopupConditionSelectionView();
    }
    
    public RouteDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPopupConditionSelectionView();
    }
    
    private void initPopupConditionSelectionView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById can find the ListView.
        inflater.inflate(R.layout.layout_richlistview, this, true);
        mListView = (ListView) findViewById(R.id.listview_richlist);
        
        setComponentListener();
    }
    
    //在别的地方调用
    public void addListData(Drawable headerDrawable, String nameStr, String walkLength) {
    	if (mListItems == null) {
    		mListItems = new ArrayList<HashMap<String, Object>>();
    	}
    	
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("ItemImage",headerDrawable);       //图像
    	map.put("ItemTxtName", nameStr);                //文字
    	map.put("ItemTxtWalkLength", walkLength);
    	// These keys must match the "from" array given to the adapter below.
    	mListItems.add(map);
    	
    	// The adapter is built once and wraps the same mListItems object, so later rows show up
    	// without creating a new adapter.
    	if (mListItemAdapter == null) {
    		//生成适配器的ItemImage与动态数组中的元素相对应 
    		mListItemAdapter = new SimpleAdapter(this.getContext(),mListItems,R.layout.listitem_routelist_detail,
    				new String[] {"ItemImage","ItemTxtName", "ItemTxtWalkLength"},
    				new int[] {R.id.imageview_route_item_left, R.id.textview_route_item_name, R.id.textview_route_item_right}
    				);
    		mListItemAdapter.setViewBinder(new SimpleAdapter.ViewBinder() { 
    			public boolean setViewValue(View view, Object data, String textRepresentation) { 
    				// Returning true marks the ImageView as bound. Returning false leaves the text
    				// columns to SimpleAdapter's default binding.
    				if (view instanceof ImageView && (data instanceof Bitmap||data instanceof Drawable )) { 
    					ImageView iv = (ImageView) view;
    					if (data instanceof Bitmap) {
    						iv.setImageBitmap((Bitmap) data); 
    					} else if(data instanceof Drawable) {
    						iv.setImageDrawable((Drawable)data);
    					}
    					return true; 
    				} else 
    					return false;
    				}
    		 }); 
    	}
    	// Called on every add, so the ListView is reset with the grown list each time.
    	mListView.setAdapter(mListItemAdapter);
    }
    
    public void removeAllData() {
    	if (mListItems != null) {
	    	// The list and adapter objects are kept, so the next addListData reuses them.
	    	mListItems.clear();
	    	
	    	if (mListItemAdapter != null)
	    		mListItemAdapter.notifyDataSetChanged();
    	}
    }
    
    private void setComponentListener() {
        // Both scroll callbacks are empty.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
            }
        });
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only delegates to LinearLayout's layout.
        super.onLayout(changed, l, t, r, b);
    }

}
