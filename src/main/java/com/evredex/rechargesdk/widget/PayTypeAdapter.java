/*
 * Fills the list of payment methods shown by PayTypeView and tracks which row is checked. Each row
 * gets an icon and a prompt chosen by the item's key, plus the promotion text and default mode of
 * its first business item, and a click handler. Until the user clicks a row, the check mark
 * follows the default mode; after the first click, PayTypeView.isClicked hands control to
 * selectedPosition. The adapter and the view share oldSelectView, the row layout that is currently
 * checked, so a click can hide the old check mark without redrawing the list.
 */
package com.evredex.rechargesdk.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredex.rechargesdk.entity.BussItemInfo;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.utils.ResourceUtils;

import java.util.List;

/**
 * 所有支付方式的adapter
 */
class PayTypeAdapter extends BaseAdapter {
    final PayTypeView payTypeView;
    List<ItemInfo> dataList;
    /**
     * Stays -1 until a row is marked checked, either by its default mode or by a click.
     */
    private int selectedPosition = -1;

    /**
     * The raw List is stored as a List<ItemInfo>, so its elements are expected to be ItemInfo.
     */
    public PayTypeAdapter(PayTypeView view, List list) {
        payTypeView = view;
        dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ItemInfo getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemInfo payInfo = getItem(position);
        final ViewHolder holder;

        // Child views are inflated and looked up only for a new row. A recycled row reuses the
        // holder stored in its tag, so every state set below has to be set again on each call.
        if (convertView == null) {
            holder = new ViewHolder(payTypeView);
            convertView = LayoutInflater.from(payTypeView.activity).inflate(
                    ResourceUtils.getResourceId(payTypeView.activity, "sw_paytype_item", "layout"), null);
            holder.layout = (RelativeLayout) convertView.findViewById(ResourceUtils
                    .getResourceId(payTypeView.activity, "rl_paytype_item", "id"));
            holder.logo = (ImageView) convertView.findViewById(ResourceUtils
                    .getResourceId(payTypeView.activity, "iv_paytype_logo", "id"));
            holder.name = (TextView) convertView.findViewById(ResourceUtils
                    .getResourceId(payTypeView.activity, "tv_paytype_name", "id"));
            holder.prompt = (TextView) convertView.findViewById(ResourceUtils
                    .getResourceId(payTypeView.activity, "tv_paytype_tip", "id"));
            holder.checkImage = (ImageView) convertView.findViewById(ResourceUtils
                    .getResourceId(payTypeView.activity, "iv_paytype_check", "id"));
            holder.shade = convertView.findViewById(ResourceUtils
                    .getResourceId(payTypeView.activity, "view_shade", "id"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(payInfo.getName());
        // Picks the logo and prompt by key; for 10018 the name is also replaced by the balance of
        // the first business item.
        if ("10010".equals(payInfo.getKey())) {
            //支付宝
            holder.logo.setImageResource(payTypeView.activity.getResId("sw_ico_alipay", "drawable"));
            holder.prompt.setText("推荐" + payInfo.getName() + "用户使用");
        } else if ("10011".equals(payInfo.getKey())) {
            //微信
            holder.logo.setImageResource(payTypeView.activity.getResId("sw_ico_wechat", "drawable"));
            holder.prompt.setText("推荐" + payInfo.getName() + "用户使用");
        } else if ("10008".equals(payInfo.getKey())) {
            //银联
            holder.logo.setImageResource(payTypeView.activity.getResId("yllogo", "drawable"));
            holder.prompt.setText("推荐" + payInfo.getName() + "用户使用");
        } else if ("10013".equals(payInfo.getKey())) {
            //qq
            holder.logo.setImageResource(payTypeView.activity.getResId("sw_ico_qq", "drawable"));
            holder.prompt.setText("推荐" + payInfo.getName() + "用户使用");
        } else if ("10018".equals(payInfo.getKey())) {
            //余额
            holder.logo.setImageResource(payTypeView.activity.getResId("sw_ico_balance", "drawable"));
            holder.prompt.setText("使用顺网钱包余额支付");
            holder.name.setText("账户余额：¥" + payInfo.getBussItemList().get(0).getCashUseableBalance() + "元");
        }

        List<BussItemInfo> bussItemList = payInfo.getBussItemList();
        if (bussItemList != null && bussItemList.size() > 0) {
            BussItemInfo bussItem = bussItemList.get(0);
            // Before any click, a row whose first business item has a non-empty default mode is
            // checked and becomes oldSelectView; if several rows have one, the last one drawn
            // wins.
            if (!payTypeView.isClicked) {//初次选择默认的payType
                if (TextUtils.isEmpty(bussItem.getDefaultPayMode())) {//不为空，说明是该支付的默认方式
                    holder.checkImage.setVisibility(View.INVISIBLE);
                } else {
                    holder.checkImage.setVisibility(View.VISIBLE);
                    payTypeView.oldSelectView = holder.layout;
                    selectedPosition = position;
                }
            }
            // A promotion replaces the prompt set above and is shown in orange; otherwise the
            // prompt keeps its text and is shown in gray.
            if (!TextUtils.isEmpty(bussItem.getPromotion())) {
                holder.prompt.setText(bussItem.getPromotion());
                holder.prompt.setTextColor(payTypeView.activity.getResources().getColor(payTypeView.activity
                        .getResId("sw_text_orange", "color")));
            } else {
                holder.prompt.setTextColor(payTypeView.activity.getResources().getColor(payTypeView.activity
                        .getResId("sw_text_gray", "color")));
            }
        }
        // After a click, only selectedPosition decides the check mark. A recycled row that was
        // oldSelectView but now shows another position clears oldSelectView, so a later click does
        // not change a row that shows other data.
        if (payTypeView.isClicked) {
            if (position == selectedPosition) {
                holder.checkImage.setVisibility(View.VISIBLE);
                payTypeView.oldSelectView = holder.layout;
            } else {
                holder.checkImage.setVisibility(View.INVISIBLE);
                if (payTypeView.oldSelectView == holder.layout) {
                    payTypeView.oldSelectView = null;
                }
            }
        }
        // A 10018 row at any position but 0 is disabled and shaded, with a fixed prompt. Every
        // other row is enabled again, because a recycled row may still be disabled.
        if ("10018".equals(payInfo.getKey()) && position != 0) {
            //余额，但不是首个
            holder.prompt.setText("余额不足");
            holder.layout.setEnabled(false);
            holder.shade.setVisibility(View.VISIBLE);
        } else {
            holder.shade.setVisibility(View.INVISIBLE);
            holder.layout.setEnabled(true);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set even when clicks are disabled, so from then on the default mode no longer
                // controls the check mark.
                payTypeView.isClicked = true;
                if (payTypeView.clickEnabled) {
                    // Clicking the row that is already checked reports the same item again and
                    // leaves the check marks as they are.
                    if (v == payTypeView.oldSelectView) {
                        payTypeView.activity.onPayTypeSelected(dataList.get(position));
                    } else {
                        if (payTypeView.oldSelectView != null) {
                            View oldCheckImage = payTypeView.oldSelectView.findViewById(ResourceUtils
                                    .getResourceId(payTypeView.activity, "iv_paytype_check", "id"));
                            oldCheckImage.setVisibility(View.INVISIBLE);
                        }
                        View checkImage = v.findViewById(ResourceUtils
                                .getResourceId(payTypeView.activity, "iv_paytype_check", "id"));
                        checkImage.setVisibility(View.VISIBLE);
                        payTypeView.activity.onPayTypeSelected(dataList.get(position));
                        payTypeView.oldSelectView = v;
                        // Stored so that rows redrawn while scrolling keep the check mark on this
                        // position.
                        selectedPosition = position;
                    }
                }
            }
        });
        return convertView;
    }
}
