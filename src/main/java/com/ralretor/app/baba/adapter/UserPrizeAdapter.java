/*
 * Shows a user's prize records, one row each, with bar name, title and two times formatted by
 * BabaHelper.getFormatDateTime. The exchange-time row is shown only for prizes of type 2. Row
 * views are inflated once, bound through a ViewHolder and reused from the view's tag.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.PrizeBo;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

public class UserPrizeAdapter extends RalretorBaseAdapter<PrizeBo> {

    private boolean hasExchange;

    public UserPrizeAdapter(Context context, List<PrizeBo> listItems, boolean hasExchange) {
        super(context, listItems);
        this.hasExchange = hasExchange;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created only for a new view; it is read back from the tag below for both
        // new and recycled views, so no else branch is needed.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_prize_item, null);
            ViewHolder holder = new ViewHolder();
            AnnotateUtil.initBindView(holder, convertView);
            convertView.setTag(holder);
        }
        PrizeBo prizeBo = (PrizeBo) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.barNameText.setText(prizeBo.barName);
        // Type 2 shows the exchange-time row. Any other type makes it INVISIBLE, which keeps its
        // space in the row, unlike GONE.
        holder.exchangePrizeTimeLayout.setVisibility(prizeBo.type == 2 ? View.VISIBLE : View.INVISIBLE);
        holder.titleText.setText(prizeBo.title);
        // Both times are formatted even when the exchange row is hidden, so a recycled view
        // rebound to a type 2 prize never shows a stale time.
        holder.exchangePrizeTimeText.setText(BabaHelper.getFormatDateTime(context, prizeBo.exchangeTime));
        holder.getPrizeTimeText.setText(BabaHelper.getFormatDateTime(context, prizeBo.submitTime));

        return convertView;
    }

    private final class ViewHolder {
        @BindView(id = R.id.barname_text)
        public TextView barNameText;
        @BindView(id = R.id.title_text)
        public TextView titleText;
        @BindView(id = R.id.getprizetime_layout)
        public LinearLayout getPrizeTimeLayout;
        @BindView(id = R.id.exchangeprizetime_layout)
        public LinearLayout exchangePrizeTimeLayout;
        @BindView(id = R.id.exchangeprizetime_text)
        public TextView exchangePrizeTimeText;
        @BindView(id = R.id.getprizetime_text)
        public TextView getPrizeTimeText;
    }
}
