/*
 * Renders each CouponBo in a CouponLayout and passes the adapter-wide coupon type and status, so
 * the layout decides how each coupon is drawn.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.ui.view.CouponLayout;

import java.util.List;

public class CouponAdapter extends RalretorBaseAdapter<CouponBo> {
    
    public static enum CouponType {
        BAR_COUPON, // 酒吧优惠券
        MY_COUPON,  // 个人优惠券
        OLD_NEW_COUPON, //新老用户分组优惠券
    }
    
    public static enum CouponStatus {
        NORMAL,
        USED,
        EXPIRED
    }
    
    private CouponType couponType;
    /**
     * Shared by all rows and NORMAL until setCouponStatus is called; the type is fixed at
     * construction.
     */
    private CouponStatus couponStatus = CouponStatus.NORMAL;
    
    public CouponAdapter(Context context, List<CouponBo> coupons, CouponType couponType) {
        super(context, coupons);
        this.couponType = couponType;
    }
    
    public void setCouponStatus(CouponStatus couponStatus) {
        this.couponStatus = couponStatus;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Rows are built in code rather than inflated. The cast below holds because this
            // getView creates only CouponLayout rows.
            convertView = new CouponLayout(context);
        }
        CouponBo bo = (CouponBo)getItem(position);
        ((CouponLayout)convertView).fillView(bo, couponType, couponStatus);
        return convertView;
    }

}
