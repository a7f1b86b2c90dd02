/*
 * Extends CouponAdapter so that the coupon list is reordered by CouponBo.OLDNEW_COMPARATOR each
 * time notifyDataSetChanged is called, before the views refresh. Drawing each row is left to the
 * parent.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.baba.bo.CouponBo;

import java.util.Collections;
import java.util.List;

public class CouponOldnewAdapter extends CouponAdapter {
    private int currentItemVipType = 0;
        
    public CouponOldnewAdapter(Context context, List<CouponBo> coupons, CouponType couponType) {
        super(context, coupons, couponType);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = super.getView(position, convertView, parent);
        CouponBo bo = (CouponBo)getItem(position);
        // Records the isNewVip value of the row just bound, starting afresh at position 0.
        if(position == 0) {
            currentItemVipType = bo.isNewVip;
        } else if(currentItemVipType != bo.isNewVip) {
            currentItemVipType = bo.isNewVip;
        }
        return result;
    }
    
    @Override
    public void notifyDataSetChanged() {
        // A null or empty list skips sorting but still notifies.
        if(list != null && list.size() > 0) {
            Collections.sort(list, CouponBo.OLDNEW_COMPARATOR);
        }
        super.notifyDataSetChanged();
    }

}
