/*
 * Shows the order summary and the current payment method, with buttons to pay, to choose another
 * method and to close. init() inflates the layout, binds the child views and attaches one shared
 * click listener. It then calls initData(), which fills the goods name, amount and optional tip
 * from PaymentManager's recharge data, and the payment method from the activity's default. Clicks
 * are routed to the RechargeActivity by comparing the clicked view's id with resource ids looked
 * up by name. The context passed to each constructor is cast to RechargeActivity, so it must be
 * one.
 */
package com.evredex.rechargesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.manager.PaymentManager;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.ResourceUtils;

/**
 * 支付方式展示界面
 */
public class PayView extends LinearLayout {
    /**
     * Used for resource lookups, and cast to RechargeActivity wherever the activity is needed.
     */
    Context context;
    private TextView goodName;//商品名
    private TextView paywayName;//支付方式
    private TextView payMoney;//支付金额
    private TextView activityInfo;//活动信息
    private LinearLayout tipLayout;//提示信息
    public RelativeLayout payTypeSelect;//选择其他支付方式的
    private ImageView closeImage;//关闭按钮
    private Button payBtn;//支付按钮
    private ItemInfo oldItemInfo;
    private ImageView paywayIco;//显示的图标

    public PayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public PayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PayView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "sw_view_pay",
                "layout"), null);
        closeImage = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(context, "iv_close", "id"));
        goodName = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tv_good_name", "id"));
        paywayName = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tv_pay_way", "id"));
        paywayIco = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(context, "iv_paytype_ico", "id"));
        payMoney = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tv_pay_money", "id"));
        activityInfo = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "tv_activity_info",
                "id"));
        tipLayout = (LinearLayout) contentView.findViewById(ResourceUtils.getResourceId(context, "ll_tip", "id"));
        payTypeSelect = (RelativeLayout) contentView.findViewById(ResourceUtils.getResourceId(context,
                "rl_pay_type_select", "id"));
        payBtn = (Button) contentView.findViewById(ResourceUtils.getResourceId(context, "btn_pay", "id"));

        closeImage.setOnClickListener(onClickListener);
        payBtn.setOnClickListener(onClickListener);
        payTypeSelect.setOnClickListener(onClickListener);

        addView(contentView);
        // Must run after the views are bound, because initData writes into them.
        initData();
    }

    /**
     * 显示默认的数据
     */
    private void initData() {
        goodName.setText(PaymentManager.getInstance(context).getRechargeData().getGoodName());
        // Concatenation with an empty string turns the amount into text.
        payMoney.setText(PaymentManager.getInstance(context).getRechargeData().getMoney() + "");
        String tip = PaymentManager.getInstance(context).getRechargeData().getTip();
        // This only ever makes the tip row visible, never hides it, so when there is no tip the
        // row keeps the visibility set by the layout.
        if (!TextUtils.isEmpty(tip)) {
            tipLayout.setVisibility(View.VISIBLE);
            activityInfo.setText(tip);
        }
        ItemInfo paylist = ((RechargeActivity) context).getDefaultPayType();
        updateDefaultPayMode(paylist);
    }

    /**
     * 更新默认的支付方式
     *
     * @param paylist 会返回默认的支付方式
     */
    public void updateDefaultPayMode(ItemInfo paylist) {
        // A null item only logs an error; the name and icon keep whatever they showed before.
        if (paylist == null) {
            CommonUtils.log(Log.ERROR, "服务器没有返回默认的支付方式!");
        } else if (oldItemInfo != paylist) {
            paywayName.setText(paylist.getName());
            // Stays null for any key not listed below; the name is still updated, but the icon is
            // left unchanged.
            String drawable = null;
            if ("10010".equals(paylist.getKey())) {
                //支付宝
                drawable = "sw_ico_alipay";
            } else if ("10011".equals(paylist.getKey())) {
                //微信
                drawable = "sw_ico_wechat";
            } else if ("10008".equals(paylist.getKey())) {
                //银联
                drawable = "yllogo";
            } else if ("10013".equals(paylist.getKey())) {
                //qq
                drawable = "sw_ico_qq";
            } else if ("10018".equals(paylist.getKey())) {
                //余额
                drawable = "sw_ico_balance";
            }

            if (drawable != null) {
                paywayIco.setImageResource(ResourceUtils.getResourceId(context, drawable, "drawable"));
            }
        }
    }

    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // The resource ids are looked up on every click; a view whose id matches none of the
            // three does nothing.
            if (viewId == ResourceUtils.getResourceId(context, "btn_pay", "id")) {
                ((RechargeActivity) context).startPay();
            } else if (viewId == ResourceUtils.getResourceId(context, "rl_pay_type_select", "id")) {
                ((RechargeActivity) context).showPayTypeView();
            } else if (viewId == ResourceUtils.getResourceId(context, "iv_close", "id")) {
                ((RechargeActivity) context).closeRecharge();
            }
        }
    };
}
