/*
 * Lists a user's seat-booking queue entries, numbering rows from 1 by position. The name, check
 * code, status text and cancel button are set according to the entry's status, 1 through 5. The
 * number and name text colours from the layout are captured when a view is inflated and reapplied
 * on every bind, so the gray used for cancelled entries doesn't carry over to recycled rows.
 * Cancel taps on entries with status 1 or 2 pass the entry's orderId to the
 * BookSeatInfoLayoutListener.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ReserveBookSeatBo;
import com.ralretor.app.baba.ui.book.BookSeatInfoLayoutListener;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

public class WaitBarListAdapter extends RalretorBaseAdapter<ReserveBookSeatBo> {
    /**
     * May be null; both cancel handlers check it before calling.
     */
    private BookSeatInfoLayoutListener listeners;

    public WaitBarListAdapter(Context context,
            List<ReserveBookSeatBo> listItems, BookSeatInfoLayoutListener listeners) {
        super(context, listItems);
        this.listeners = listeners;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_wait_bar_list_item, null);
            ViewHolder holder = new ViewHolder();
            AnnotateUtil.initBindView(holder, convertView);
            // Captures the layout's original colour lists once per inflated view, before any
            // binding recolours the texts.
            holder.number_colors = holder.number_text.getTextColors();
            holder.name_colors = holder.name_text.getTextColors();
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Declared final so the cancel listeners capture this row's entry and its orderId.
        final ReserveBookSeatBo bo = (ReserveBookSeatBo) getItem(position);
        // Numbering is 1-based: position 0 fills bookseat_number with 1, and position 4 fills it
        // with 5.
        String number = context.getString(R.string.bookseat_number, position + 1);
        holder.number_text.setText(number);
        // The colours are reset before the status branches, and only status 3 changes them again.
        // For a status outside 1 to 5, the number and these colours are the only things set.
        holder.number_text.setTextColor(holder.number_colors);
        holder.name_text.setTextColor(holder.name_colors);
        // Status 1 shows a waiting label in place of a seat name, blanks the code and status
        // texts, and offers cancel.
        if (bo.status == 1) {
            holder.name_text.setText(context.getString(R.string.bookseat_status_waiting));
            holder.checkcode_text.setText("");
            holder.status_text.setText("");
            holder.cancel_btn.setVisibility(View.VISIBLE);
            holder.cancel_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listeners != null) {
                        listeners.cancelBookSeat(bo.orderId);
                    }
                }
            });
        } else if (bo.status == 2) {
            // Status 2 has a seat assigned: the seat name and check code are shown, and cancel is
            // still offered.
            holder.name_text.setText(bo.seatName);
            holder.checkcode_text.setText(bo.checkCode);
            holder.status_text.setText("");
            holder.cancel_btn.setVisibility(View.VISIBLE);
            holder.cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listeners != null) {
                        listeners.cancelBookSeat(bo.orderId);
                    }
                }
            });
        } else if (bo.status == 3) {
            // Status 3 is cancelled: the number and name turn gray and the cancel button is
            // removed from the layout with GONE.
            holder.number_text.setTextColor(context.getResources().getColor(R.color.bookseat_graytext));
            holder.name_text.setTextColor(context.getResources().getColor(R.color.bookseat_graytext));
            holder.name_text.setText(context.getString(R.string.bookseat_canceled));
            holder.checkcode_text.setText("");
            holder.status_text.setText("");
            holder.cancel_btn.setVisibility(View.GONE);
        } else if (bo.status == 4) {
            // Status 4 shows the seat and check code with the waitseat-online status text, and
            // offers no cancel.
            holder.name_text.setText(bo.seatName);
            holder.checkcode_text.setText(bo.checkCode);
            holder.status_text.setText(context.getString(R.string.bookseat_waitseat_online));
            holder.cancel_btn.setVisibility(View.GONE);
        } else if (bo.status == 5) {
            // Status 5 matches status 4, but it explicitly makes the status text visible and shows
            // the not-online result text.
            holder.name_text.setText(bo.seatName);
            holder.checkcode_text.setText(bo.checkCode);
            holder.status_text.setVisibility(View.VISIBLE);
            holder.status_text.setText(context.getString(R.string.bookseat_result_not_online));
            holder.cancel_btn.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class ViewHolder {
        @BindView(id = R.id.number_text)
        public TextView number_text;
        @BindView(id = R.id.name_text)
        public TextView name_text;
        @BindView(id = R.id.checkcode_text)
        public TextView checkcode_text;
        @BindView(id = R.id.status_text)
        public TextView status_text;
        @BindView(id = R.id.cancel_btn)
        public TextView cancel_btn;
        public ColorStateList number_colors;
        public ColorStateList name_colors;
    }
}
