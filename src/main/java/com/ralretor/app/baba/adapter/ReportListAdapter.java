/*
 * Shows a list of report choices, one TextView row per ReportContentBo, reusing recycled rows
 * through a ViewHolder kept in the row's tag. getCount and getItem treat a null list as empty.
 * setList swaps the backing list without refreshing the views, so the rows change only when the
 * host asks the adapter to redraw.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ReportContentBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

public class ReportListAdapter extends BaseAdapter {
    private Context context;
    private List<ReportContentBo> reportList;

    public ReportListAdapter(Context context, List<ReportContentBo> reportList) {
        this.reportList = reportList;
        this.context = context;
    }

    public void setList(List<ReportContentBo> reportList) {
        this.reportList = reportList;
    }

    @Override
    public int getCount() {
        return reportList != null ? reportList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return reportList != null ? reportList.get(i) : null;
    }

    /**
     * The row position doubles as its id, so ids do not stay with an item when the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_report, null);
            ViewHolder viewHolder = new ViewHolder();
            AnnotateUtil.initBindView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        ReportContentBo reportContent = (ReportContentBo) getItem(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // A blank name clears the text, so a recycled row does not keep the text it held before.
        if (StringUtils.isNotBlank(reportContent.name)) {
            viewHolder.reportText.setText(reportContent.name);
        } else {
            viewHolder.reportText.setText("");
        }

        return convertView;
    }

    /**
     * Filled once per inflated row, when AnnotateUtil.initBindView binds reportText to the view
     * with id report_text.
     */
    private final class ViewHolder {
        @BindView(id = R.id.report_text)
        public TextView reportText;
    }
}
