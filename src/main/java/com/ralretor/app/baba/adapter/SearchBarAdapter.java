/*
 * Builds the rows of a bar search result list from SearchBarBo items: avatar, name, address, a
 * styled average-rate line and a distance label. Rows are inflated once and recycled through a
 * ViewHolder kept in the row's tag, so each call sets or clears every text view it handles. The
 * rate comes from dividing perfee by 100. The distance label switches between metres and
 * kilometres by size.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import com.ralretor.app.utils.NumberUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

public class SearchBarAdapter extends RalretorBaseAdapter<SearchBarBo> {

    public SearchBarAdapter(Context context, List<SearchBarBo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_searchbar_item, null);
            ViewHolder viewHolder = new ViewHolder();
            AnnotateUtil.initBindView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        ImageLoaderUtils.createImageLoader(context).displayImage(
                BabaHelper.getImageUrl(context, list.get(position).avatar), viewHolder.barAvatar,
                BabaConstants.BAR_AVATAR_OPTIONS);
        viewHolder.barnameTxt.setText(list.get(position).barName);
        String rate = list.get(position).perfee;
        // A blank perfee clears rateTxt, so a recycled row does not show the previous item's
        // rate.
        if (!StringUtils.isBlank(rate)) {
            // perfee is parsed as a float, divided by 100 and passed to doubleSetScale with scale
            // 1, so "350" gives 3.5; text that is not a number makes Float.valueOf throw
            // NumberFormatException.
            rate = String.valueOf(NumberUtils.doubleSetScale(1, Float.valueOf(list.get(position).perfee) / 100.0F));
            String costStr = context.getString(R.string.rate_info_simple, rate);
            String textStr = context.getString(R.string.rate_average) + costStr + "元/小时";
            // The spans start right after the rate_average prefix and end after the formatted
            // cost, so only the cost gets the orange colour and 1.2× size; the prefix and the
            // fixed unit suffix stay plain.
            int startIndex = context.getString(R.string.rate_average).length();
            int endIndex = startIndex + costStr.length();
            SpannableString sp = new SpannableString(textStr);
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_orange)),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new RelativeSizeSpan(1.2f), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.rateTxt.setText(sp);
        } else {
            viewHolder.rateTxt.setText("");
        }

        viewHolder.addressTxt.setText(list.get(position).address);
        int dis = list.get(position).distance;
        // 转换成公里或米显示
        if (dis > 0 && dis < 1000) {
            viewHolder.distanceTxt.setText(dis + "m");
        } else if (dis >= 1000) {
            // Exact thousands use integer division, so 2000 shows as "2km"; any remainder goes
            // through float division kept to one decimal, so 1500 shows as "1.5km".
            if (dis % 1000 != 0) {
                viewHolder.distanceTxt.setText(NumberUtils.doubleSetScale(1, dis / 1000.0F) + "km");
            } else {
                viewHolder.distanceTxt.setText(Math.round(dis / 1000) + "km");
            }
        } else {
            viewHolder.distanceTxt.setText("");
        }
        return convertView;
    }

    private final class ViewHolder {
        @BindView(id = R.id.bar_avatar)
        public RoundCornerImageView barAvatar;
        @BindView(id = R.id.barname_text)
        public TextView barnameTxt;
        @BindView(id = R.id.rate_text)
        public TextView rateTxt;
        @BindView(id = R.id.distance_text)
        public TextView distanceTxt;
        @BindView(id = R.id.address_text)
        public TextView addressTxt;
        @BindView(id = R.id.bottom_line)
        public View bottomLine;
    }
}
