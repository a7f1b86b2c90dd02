/*
 * Shows the payment-method list screen inside the recharge activity. init() inflates the layout,
 * binds a PayTypeAdapter over PaymentManager's available items, and wires the back button. The
 * package-private fields activity, clickEnabled, isClicked and oldSelectView are read and written
 * by the adapter's rows, which is how the selection state is shared.
 */
package com.evredex.rechargesdk.widget;

import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.manager.PaymentManager;
import com.evredex.rechargesdk.utils.ResourceUtils;

/**
 * 支付方式选择界面
 */
public class PayTypeView extends LinearLayout {

    RechargeActivity activity;
    private ListView payTypeListView;
    private int pos = -1;
    /**
     * When false, row clicks still set isClicked but select nothing.
     */
    boolean clickEnabled = true;
    View oldSelectView;//之前选中的支付方式
    /**
     * 返回按钮
     */
    public ImageView backBtn;

    public PayTypeView(RechargeActivity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.activity = context;
        init();
    }

    public PayTypeView(RechargeActivity context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = context;
        init();
    }

    public PayTypeView(RechargeActivity context, ItemInfo paylist) {
        super(context);
        this.activity = context;
        init();
    }

    /**
     * Stays false until a row is clicked; while it is false, the adapter checks rows by their
     * default mode.
     */
    boolean isClicked = false;

    private void init() {
        isClicked = false;
        View contentView = LayoutInflater.from(activity).inflate(ResourceUtils.getResourceId(activity, "sw_view_paytype", "layout"),
                null);
        backBtn = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(activity, "iv_back", "id"));
        payTypeListView = (ListView) contentView.findViewById(ResourceUtils.getResourceId(activity, "paytype_list", "id"));
        PayTypeAdapter adapter = new PayTypeAdapter(this, PaymentManager.getInstance(activity).getAvailableItems());
        payTypeListView.setAdapter(adapter);

        backBtn.setOnClickListener(onClickListener);
        addView(contentView);
    }

    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ResourceUtils.getResourceId(activity, "iv_back", "id")) {
                // Back reports a null item to the same callback that the rows use for a selection.
                activity.onPayTypeSelected((ItemInfo) null);
            }
        }
    };


    public int getPosition() {
        return pos;
    }

    /**
     * Each row's click handler reads this flag at click time, so a change takes effect without
     * rebuilding the list.
     */
    public void setItemClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

}
