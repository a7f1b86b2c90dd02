/*
 * Fills the rows of a prize list: each MyPacketPrizeBo becomes one inflated row whose views are
 * found once and kept in a ViewHolder stored as the row's tag. getView inflates and binds a holder
 * only when no recycled row is handed in. It then sets every view from the item on each call, so a
 * reused row shows none of its earlier item's values.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.MyPacketPrizeBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.RoundAngleImageView;

import java.util.Date;
import java.util.List;

public class RedPrizeAdapter extends RalretorBaseAdapter<MyPacketPrizeBo> {

    public RedPrizeAdapter(Context context, List<MyPacketPrizeBo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_red_prize_item,
                    null);
            ViewHolder viewHolder = new ViewHolder();
            AnnotateUtil.initBindView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        MyPacketPrizeBo myPacketPrizeBo = (MyPacketPrizeBo) getItem(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        ImageLoaderUtils.createImageLoader(context).displayImage(
                BabaHelper.getImageUrl(context, myPacketPrizeBo.barPic),
                viewHolder.bar_avatar, BabaConstants.BAR_AVATAR_OPTIONS);
        viewHolder.barname_text.setText(myPacketPrizeBo.barName);
        viewHolder.prize_describe_text.setText(myPacketPrizeBo.packetTitle);
        // prizeTime is in seconds; multiplying by 1000L gives the milliseconds Date expects and
        // does the product in long arithmetic, e.g. 1500000000 becomes 1500000000000.
        viewHolder.prize_time_text.setText(DateUtils.date2String(new Date(
                myPacketPrizeBo.prizeTime * 1000L), "yyyy年MM月dd日 HH:mm"));
        viewHolder.money_text.setText(context.getString(R.string.rate_info_simple,
        		BabaHelper.getMoneyStr(myPacketPrizeBo.packetMoney)));
        // Only a packetType of exactly 1 picks icon_prize_wangfei; every other value, including 0
        // or an unknown type, falls back to icon_prize_juan.
        viewHolder.prize_type_text
                .setImageResource((myPacketPrizeBo.packetType == 1) ? R.drawable.icon_prize_wangfei
                        : R.drawable.icon_prize_juan);
        return convertView;
    }

    private final class ViewHolder {
        @BindView(id = R.id.bar_avatar)
        public RoundAngleImageView bar_avatar;
        @BindView(id = R.id.barname_text)
        public TextView barname_text;
        @BindView(id = R.id.prize_describe_text)
        public TextView prize_describe_text;
        @BindView(id = R.id.prize_time_text)
        public TextView prize_time_text;
        @BindView(id = R.id.money_text)
        public TextView money_text;
        @BindView(id = R.id.prize_type_text)
        public ImageView prize_type_text;
    }

}
