/*
 * Shows bars from SearchBarBo items as plain rows of avatar, bar name and address, without the
 * rate and distance the main search list adds. Each row is inflated once, and its views are kept
 * in a ViewHolder stored as the row's tag. Every getView call resets all three views from the item
 * at that position, so recycled rows show only the current bar.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.SearchBarBo;
import com.ralretor.app.baba.ui.view.RoundCornerImageView;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;

import java.util.List;

public class SearchRechargeBarAdapter extends RalretorBaseAdapter<SearchBarBo> {

    public SearchRechargeBarAdapter(Context context, List<SearchBarBo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.layout_search_recharge_bar_item, null);
            ViewHolder viewHolder = new ViewHolder();
            AnnotateUtil.initBindView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // The image URL comes from BabaHelper.getImageUrl on the item's avatar, and it loads with
        // the same bar-avatar display options that SearchBarAdapter uses.
        ImageLoaderUtils.createImageLoader(context).displayImage(
                BabaHelper.getImageUrl(context, list.get(position).avatar),
                viewHolder.barAvatar, BabaConstants.BAR_AVATAR_OPTIONS);
        viewHolder.barnameTxt.setText(list.get(position).barName);
        viewHolder.addressTxt.setText(list.get(position).address);
        return convertView;
    }

    private final class ViewHolder {
        @BindView(id = R.id.bar_avatar)
        public RoundCornerImageView barAvatar;
        @BindView(id = R.id.barname_text)
        public TextView barnameTxt;
        @BindView(id = R.id.address_text)
        public TextView addressTxt;
    }
}
