/*
 * Renders seat items as rows of three text labels, each built by formatting a string resource with
 * one field of a BookSeatItemBo. Rows are inflated once and reused through a ViewHolder kept in
 * the row's tag, and all three labels are rewritten on each getView call.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BookSeatItemBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

public class SeatItemAdapter extends RalretorBaseAdapter<BookSeatItemBo> {

    public SeatItemAdapter(Context context, List<BookSeatItemBo> bookSeatItemBos) {
        super(context, bookSeatItemBos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_seat_item, null);
            ViewHolder viewHolder = new ViewHolder();
            AnnotateUtil.initBindView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        BookSeatItemBo bookSeatItem = (BookSeatItemBo) getItem(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // The seat name, area name and rate go in as format arguments, so the label wording and
        // word order come from the string resources rather than the code.
        viewHolder.seatNameTv.setText(context.getString(R.string.bookseat_seat_name, bookSeatItem.seatName));
        viewHolder.areaTv.setText(context.getString(R.string.bookseat_area_name, bookSeatItem.areaName));
        viewHolder.rateTv.setText(context.getString(R.string.bookseat_rate, bookSeatItem.rate));
        return convertView;
    }

    private final class ViewHolder {
        @BindView(id = R.id.seat_name_text)
        public TextView seatNameTv;
        @BindView(id = R.id.area_text)
        public TextView areaTv;
        @BindView(id = R.id.rate_text)
        public TextView rateTv;
    }
}
