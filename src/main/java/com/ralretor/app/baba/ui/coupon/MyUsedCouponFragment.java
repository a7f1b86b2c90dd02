/*
 * Lists used coupons by reusing MyCouponFragment, marking adapter items as USED and reporting
 * state code 1. Its empty showUrl keeps the usage-direction link hidden.
 */
package com.ralretor.app.baba.ui.coupon;

import android.app.Activity;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.CouponAdapter;
import com.ralretor.app.ioc.BindLayout;

/**
 * 我的已用券
 */
@BindLayout(layout = R.layout.fragment_my_coupon)
public class MyUsedCouponFragment extends MyCouponFragment {

    @Override
    protected void initView(Activity sourceActivity, View sourceview) {
        super.initView(sourceActivity, sourceview);
        adapter.setCouponStatus(CouponAdapter.CouponStatus.USED);
    }
    
    @Override
    protected int getState() {
        // State code 1 means used; the sibling fragments use 0 for unused and 2 for expired.
        return 1;
    }

    @Override
    protected void showUrl() {
    }

}
