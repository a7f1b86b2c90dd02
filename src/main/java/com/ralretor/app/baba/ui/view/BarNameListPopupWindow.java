/*
 * Pops up a dropdown list of bar names under the top bar and reports the chosen entry. The caller
 * supplies entries with setDataList and then calls show, which builds the adapter on first use,
 * sizes the window by entry count and places it centred below the status bar and top bar. Tapping
 * a row passes its MoreMenuBarNameBo to the OnMoreMenuClickListener and dismisses the window. The
 * adapter keeps the list it was first built with, so later changes must be made to that same list
 * and followed by updateData.
 */
package com.ralretor.app.baba.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.utils.AndroidUtils;

import java.util.List;

public class BarNameListPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private final Activity activity;

    private final ListView listView;

    private OnMoreMenuClickListener onMoreMenuClickListener;

    private List<MoreMenuBarNameBo> dataList;

    private BaseAdapter adapter;

    public interface OnMoreMenuClickListener {
        void onMoreMenuClick(MoreMenuBarNameBo menuBo);
    }

    public BarNameListPopupWindow(Activity activity, OnMoreMenuClickListener onMoreMenuClickListener) {
        super(activity);
        this.activity = activity;
        this.onMoreMenuClickListener = onMoreMenuClickListener;

        this.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.menu_barlist_width));//设置大小
        this.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.menu_barlist_height));
        // A non-null background, together with focusable and outside-touchable, lets a tap outside
        // the window or the back key dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View mainView = View.inflate(activity, R.layout.layout_moremenu, null);
        listView = (ListView)mainView.findViewById(R.id.morelist);
        listView.setOnItemClickListener(this);

        this.setContentView(mainView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
         // The entry comes from the adapter's list at the tapped position.
         MoreMenuBarNameBo menuBo = (MoreMenuBarNameBo) parent.getItemAtPosition(position);
        if (onMoreMenuClickListener != null) {
            onMoreMenuClickListener.onMoreMenuClick(menuBo);
        }
        // Dismisses after the listener runs, including when no listener is set.
        this.dismiss();
    }

    public void show(View view) {
       // An unset or empty list shows nothing.
       if(dataList != null && dataList.size()!=0) {
           // The adapter is built only once; a later setDataList with a different list is not
           // picked up by it.
           if (adapter == null) {
               adapter = new MoreMenuAdapter(dataList);
               listView.setAdapter(adapter);
           }

           // The top of the visible window frame, below which the popup is placed; a result of -1
           // is replaced by 35 px.
           int heightZT = getHeightZT();
           if (heightZT == -1) {
               heightZT = 35;
           }
           
           if(dataList != null){
			   // Height steps with entry count: 1 entry gives 60dp, 2 give 100dp, 3 give 145dp, 4
			   // give 190dp and 5 give 230dp, while six or more use the menu_barlist_height
			   // dimension.
			   if(dataList.size() == 1){
				   this.setHeight(AndroidUtils.dip2px(activity, 60));
			   }else if(dataList.size() == 2){
				   this.setHeight(AndroidUtils.dip2px(activity, 100));
			   }else if(dataList.size() == 3){
				   this.setHeight(AndroidUtils.dip2px(activity, 145));
			   }else if(dataList.size() == 4){
				   this.setHeight(AndroidUtils.dip2px(activity, 190));
			   }else if(dataList.size() == 5){
				   this.setHeight(AndroidUtils.dip2px(activity, 230));
		   		}else if(dataList.size() >=6){
			   this.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.menu_barlist_height));
			   }else{//dataList.size() == 0
				   this.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.menu_barlist_height));
			   }
			}
           // Anchored top-centre, with a y offset of frame top plus top bar height: a 50 px frame
           // top and a 96 px top bar put the popup at 146 px.
           super.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, heightZT + view.getContext().getResources().getDimensionPixelSize(R.dimen.topbar_height));
       }
    }

    private int getHeightZT() {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Redraws rows from the adapter's own list; does nothing before the first show.
     */
    public void updateData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Immutable entry: title is the row text, and the whole object is passed to the listener on a
     * tap.
     */
    public static class MoreMenuBarNameBo {
        public final String title;
        public final String snbid;
        public final long barId;

        public MoreMenuBarNameBo(String title, String snbid, long barId) {
            this.title = title;
            this.snbid = snbid;
            this.barId = barId;
        }
    }

    public void setDataList(List<MoreMenuBarNameBo> dataList){
        this.dataList = dataList;
    }

    private class MoreMenuAdapter extends BaseAdapter {
        private List<MoreMenuBarNameBo> list;

        public MoreMenuAdapter(List<MoreMenuBarNameBo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null? 0 : list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles the row view when the list offers one and inflates a new one otherwise.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.layout_moremenu_barname_item, null);
            }

            MoreMenuBarNameBo menuBo = (MoreMenuBarNameBo)this.getItem(position);
            TextView titleText = (TextView)convertView.findViewById(R.id.title_text);
            titleText.setText(menuBo.title);

            View driverLine = convertView.findViewById(R.id.driver_line);
            // INVISIBLE rather than GONE hides the last row's divider but keeps its space, so
            // every row keeps the same layout.
            driverLine.setVisibility(position == this.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

            // Every row is forced to full width and 41dp height, replacing whatever size the item
            // layout declares.
            ViewGroup.LayoutParams lp = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                    AndroidUtils.dip2px(activity,41));
            convertView.setLayoutParams(lp);

            return convertView;
        }
    }

}
