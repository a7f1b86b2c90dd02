/*
 * Lists saved search terms as text rows with a divider under each, and styles each row by its
 * position. The first and last entries are gray, and the last is also centered without a divider.
 * The second-to-last has a full-width divider while the others are inset. getView resets
 * visibility, colour, gravity and layout params on every call because rows are recycled through a
 * tagged ViewHolder. updateList only replaces the list reference that getCount, getItem and
 * getView read.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private List<String> mList;
    private Context mContext;

    public SearchHistoryAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;

    }

    public void updateList(List<String> list) {
        this.mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_search_history_item, null);
            ViewHolder holder = new ViewHolder();
            AnnotateUtil.initBindView(holder, convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.searchNameTxt.setText(mList.get(position));
        if (position == 0) {
            holder.searchNameTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            holder.searchNameTxt.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        // Shown again first, since a recycled row may come from the last position, where the
        // divider was hidden.
        holder.bottomLine.setVisibility(View.VISIBLE);
        // item的倒数第二个显示通长的分割线，其余两侧留边距
        if (position == mList.size() - 2) {
            holder.bottomLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtils
                    .dip2px(mContext, 0.5f)));
        } else {
            // Other rows get a 0.5dp line inset by 10dp on both sides, converted to pixels for the
            // device density.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtils
                    .dip2px(mContext, 0.5f));
            params.leftMargin = AndroidUtils.dip2px(mContext, 10.0f);
            params.rightMargin = AndroidUtils.dip2px(mContext, 10.0f);
            holder.bottomLine.setLayoutParams(params);
        }
        // item的最后一个分割线不显示
        if (position == mList.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
            holder.searchNameTxt.setGravity(Gravity.CENTER);
            holder.searchNameTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            holder.searchNameTxt.setGravity(Gravity.LEFT);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private final class ViewHolder {
        @BindView(id = R.id.search_name_text)
        public TextView searchNameTxt;
        @BindView(id = R.id.bottom_line)
        public View bottomLine;
    }
}
