/*
 * Renders one row per booking slot, showing its name, description, time interval and area limit,
 * plus an order button whose look and action depend on the slot's flags. Rows are recycled through
 * a ViewHolder kept in the view's tag, so each branch resets every property it may have changed on
 * an earlier slot. Only a slot that is neither hidden nor bought gets a click listener, which
 * hands that row's SlotBo to the CallBack given to the constructor. The other two branches remove
 * the listener.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.SlotBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

public class SlotListAdapter extends RalretorBaseAdapter<SlotBo> {

    /**
     * Owner-supplied receiver of order taps, called only from the listener set in the orderable
     * branch of getView.
     */
    private CallBack callBack;
    /**
     * Kept alongside the inherited context field and used only for colour lookups on the order
     * button.
     */
    private Context mContext;
    public SlotListAdapter(Context context, List<SlotBo> listItems, CallBack callBack) {
        super(context, listItems);
        this.mContext = context;
        this.callBack = callBack;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflate and bind only when no recycled view is offered; otherwise reuse the holder
        // stored in the tag, which still carries the previous slot's texts, colours and listener.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.slot_list_item, null);
            holder = new ViewHolder();
            AnnotateUtil.initBindView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below captures this row's slot rather than
        // whichever slot the view shows later.
        final SlotBo  slotBo = (SlotBo) getItem(position);
        // Only the first row shows the spacer; the else branch is needed because a view recycled
        // from position 0 would otherwise keep it visible.
        if(position == 0){
            holder.blankView.setVisibility(View.VISIBLE);
        }else
        {
            holder.blankView.setVisibility(View.GONE);
        }
        holder.slotNameView.setText(slotBo.name);
        holder.timeView.setText(slotBo.desc);
        // Both times equal to "00:00" select interval_desc1, which takes no arguments; any other
        // pair, for example "18:00" and "02:00", fills interval_desc with start then end.
        if("00:00".equals(slotBo.startTime) && "00:00".equals(slotBo.endTime)){
            holder.intervalView.setText(context.getString(R.string.interval_desc1));
        }else{
            holder.intervalView.setText(context.getString(R.string.interval_desc,slotBo.startTime,slotBo.endTime));
        }
        // A viproom value of 1 picks area_limit_str2; any other value, including 0, picks
        // area_limit_str1, and both receive areaName.
        if(slotBo.viproom==1){
            holder.areaView.setText(context.getString(R.string.area_limit_str2,slotBo.areaName));
        }else{
            holder.areaView.setText(context.getString(R.string.area_limit_str1,slotBo.areaName));
        }
        // hideOrderBtn is checked first, so a slot with both hideOrderBtn and haveBought equal to
        // 1 shows the can-not-buy tips and a gray "order" button, not the bought state.
        if(slotBo.hideOrderBtn ==1){
            holder.buyTipsView.setVisibility(View.VISIBLE);
            holder.buyTipsView.setText(R.string.can_not_buy_slot_tips);
            holder.orderBtn.setText(R.string.order);
            holder.orderBtn.setBackgroundResource(R.drawable.rounded_button_gray);
            holder.orderBtn.setTextColor(mContext.getResources().getColor(R.color.white));
            // Clearing the listener stops a recycled view from keeping a handler attached while it
            // showed an orderable slot.
            holder.orderBtn.setOnClickListener(null);
        }else if( slotBo.haveBought ==1){
            holder.buyTipsView.setVisibility(View.VISIBLE);
            holder.buyTipsView.setText(R.string.buy_slot_tips);
            holder.orderBtn.setText(R.string.have_buyed);
            holder.orderBtn.setBackgroundResource(R.drawable.rounded_button_gray);
            holder.orderBtn.setTextColor(mContext.getResources().getColor(R.color.emptyview_text));
            holder.orderBtn.setOnClickListener(null);
        }else{
            holder.buyTipsView.setVisibility(View.GONE);
            holder.orderBtn.setText(R.string.order);
            holder.orderBtn.setBackgroundResource(R.drawable.rounded_button_orange);
            holder.orderBtn.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.orderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.order(slotBo);
                }
            });
        }
        return convertView;
    }

    private final class ViewHolder {
        @BindView(id = R.id.slotName)
        public TextView slotNameView;
        @BindView(id = R.id.timeView)
        public TextView timeView;
        @BindView(id = R.id.intervalView)
        public TextView intervalView;
        @BindView(id = R.id.orderBtn)
        public TextView orderBtn;
        @BindView(id = R.id.areaView)
        public TextView areaView;
        @BindView(id = R.id.blankView)
        public View blankView;
        @BindView(id = R.id.buyTipsView)
        public TextView buyTipsView;
    }

    public interface CallBack{
        public void order(SlotBo slotBo);
    }
}
