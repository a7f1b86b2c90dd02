/*
 * Dialog listing BabaSpinnerBo choices under a title; each row shows the item's string-resource
 * name and a tick when isSelected is true. Tapping a row passes the caller-supplied dealId and the
 * chosen item to the optional listener, then cancels the dialog. This lets one listener tell
 * several spinners apart by dealId. The inline adapter reads the list field on every call, so the
 * list given to the constructor is what backs the rows.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

import java.util.List;

@BindLayout(layout = R.layout.layout_spinner)
public class BabaSpinner extends RalretorDialog implements AdapterView.OnItemClickListener {

    @BindView(id = R.id.layout) // 容器
    private LinearLayout layout;
    @BindView(id = R.id.spinner_list) // 下拉列表
    private ListView listView;
    @BindView(id = R.id.title) // 标题
    private TextView titleView;

    private BabaSpinnerListener listener;
    private List<BabaSpinnerBo> list;
    private String title;
    /**
     * Returned unchanged in onSpinnerSelected so the caller can tell which spinner fired.
     */
    private int dealId;

    public BabaSpinner(Context context, int dealId, List<BabaSpinnerBo> list,
            BabaSpinnerListener listener, String title) {
        super(context, R.style.baba_dialog);
        this.list = list;
        this.listener = listener;
        this.title = title;
        this.dealId = dealId;
    }

    @Override
    protected void initView() {
        // A null or empty list cancels the dialog, but setup stops only for null, so an empty list
        // still gets its layout, adapter and title.
        if (list == null || list.size() <= 0) {
            cancel();
            // 没有数据时不再绑定列表，避免空列表导致的异常
            if (list == null)
                return;
        }

        int width = AndroidUtils.getScreenWidthByContext(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        titleView.setText(title);
        setCanceledOnTouchOutside(true);
    }

    /**
     * getCount and getItem read list directly, so a null list would fail here; initView returns
     * before attaching this adapter in that case.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = getContext();
            // Rows are inflated once and then reused through convertView, while the findViewById
            // lookups run on every bind.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_spinner_item, null);
            }

            BabaSpinnerBo bo = (BabaSpinnerBo) getItem(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.title);
            // name is a resource id, so this calls the setText overload that takes a string
            // resource, not a number.
            nameView.setText(bo.name);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.select_img);
            imageView.setVisibility(bo.isSelected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the AdapterView, which asks this dialog's adapter for the item
        // at that position.
        BabaSpinnerBo bo = (BabaSpinnerBo) parent.getItemAtPosition(position);
        if (listener != null) {
            listener.onSpinnerSelected(dealId, bo);
        }
        // This uses cancel rather than dismiss, so any cancel listener registered on the dialog
        // also fires.
        cancel();
    }

    /**
     * Holder for one row: id is for the caller, name is a string resource id, and isSelected
     * controls the tick and starts false.
     */
    public static class BabaSpinnerBo {
        public int id;
        public int name; // id 资源
        public boolean isSelected = false;

        public BabaSpinnerBo(int id, int name) {
            this.id = id;
            this.name = name;
        }
    }

    public interface BabaSpinnerListener {
        void onSpinnerSelected(int dealId, BabaSpinnerBo bo);
    }
}
