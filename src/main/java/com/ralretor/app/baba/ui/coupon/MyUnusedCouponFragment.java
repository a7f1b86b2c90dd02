/*
 * Lists unused coupons through MyCouponFragment and gates opening one on the account's binding
 * status. A tap is debounced, then blocked with an alert while the user has an appeal pending;
 * otherwise the bind status is queried in an async load. On completion, status 1 opens the
 * coupon's detail page, and any other non-null status shows a binding dialog. The usage-direction
 * link appears once coupons are loaded and a url is present.
 */
package com.ralretor.app.baba.ui.coupon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.widget.CommonAlertDialog;
import com.ralretor.app.baba.ui.widget.UserBinderDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;

/**
 * 我的未用券
 */

@BindLayout(layout = R.layout.fragment_my_coupon)
public class MyUnusedCouponFragment extends MyCouponFragment {

    /**
     * Custom what code. Both async callbacks handle it and pass any other code on to the base
     * class.
     */
    private static final int WHAT_QUERY_BIND_STATUS = 101;

    @BindView(click = true, clickEvent = "directionClick", id = R.id.useDirection)
    private TextView useDirection;

    /**
     * Time of the last tap, used by onItemClick to ignore rapid repeat taps.
     */
    private long lastClickTime;

    @Override
    protected void initView(Activity sourceActivity, View sourceview) {
        super.initView(sourceActivity, sourceview);

        // Kept hidden until showUrl finds loaded coupons and a url.
        useDirection.setVisibility(View.GONE);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void loadData(int page, boolean isCircle, boolean isFirstLoad) {
        setUpdataMessage(true);
        super.loadData(page, isCircle, isFirstLoad);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long cTime = System.currentTimeMillis();
        // Taps less than 300 ms after the previous one are ignored, and the timestamp still moves
        // forward. With taps at 0, 200 and 400 ms, both later taps are dropped, because each gap
        // is 200 ms.
        if (cTime - lastClickTime < 300) {
            lastClickTime = cTime;
            return;
        }
        lastClickTime = cTime;

        if (getActivity() != null) {
            UserBo user = (UserBo) BabaApplication.getInstance().getCurrentUser();
            // A pending appeal blocks opening coupons; this assumes a current user is always set.
            if (user.hasAppeal == 1) {
                CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getString(R.string.appeal_alert), false);
                dialog.show();
                return;
            }

            // The adapter index is one less than the list position, so position 1 maps to item 0.
            CouponBo cBo = (CouponBo) adapter.getItem(position-1);
            // The coupon is wrapped in an array that the completion handler unpacks to open its
            // detail page.
            Object[] objs = new Object[1];
            objs[0] = cBo;
            LoadDataAsyncTask.LoadData data = new LoadDataAsyncTask.LoadData(WHAT_QUERY_BIND_STATUS, objs);
            BabaLoadDataAsyncTask.execute(getActivity(), this, data, true, true);

        }

        // Reached only when the tap is not debounced and no appeal is pending, including when the
        // fragment has no activity.
        super.onItemClick(parent, view, position, id);
    }

    @Override
    protected int getState() {
        // State code 0 marks unused coupons for the base list request.
        return 0;
    }

    @Override
    protected void showUrl() {
        // The link is shown once, when the list is non-empty, a url is set and the view is still
        // hidden.
        if (list != null && list.size() > 0 && !TextUtils.isEmpty(url) && useDirection.getVisibility() == View.GONE) {
            useDirection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {

        if (data.what == WHAT_QUERY_BIND_STATUS) {
            ClientHttpResult hr = (ClientHttpResult) resultData;
            // A failed or null query does nothing here.
            if (ClientHttpResult.isSuccess(hr)) {
                Integer status = (Integer) hr.getBo();
                // Status 0 and any other non-null value besides 1 show the binding dialog; only 1
                // opens the detail page.
                if (status != null && status.intValue() == 0) {
                    handleBindLogic();
                } else if (status != null && status.intValue() == 1) {
                    CouponBo bo = (CouponBo) ((Object[]) data.obj)[0];
                    ActivityBuilder.toDetailCouponView(getActivity(), 1, bo);
                } else {
                    handleBindLogic();
                }
            }
        }
        // The base class also receives every completed load, including the bind-status query.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    private void handleBindLogic() {
        UserBo user = (UserBo) BabaApplication.getInstance().getCurrentUser();
        UserBinderDialog dialog = new UserBinderDialog(getActivity(), user, 0L, null);
        dialog.setInStatus(2);
        dialog.show();
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {

        if (data.what == WHAT_QUERY_BIND_STATUS) {
            // When detached, the request falls through to the base class, still carrying this what
            // code.
            if (getActivity() != null) {
                return UserBus.queryUserBindStatus(getActivity());
            }
        }

        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    protected void directionClick(View view) {
        // Opens the usage-direction url in the web view screen.
        ActivityBuilder.toJsWebView(getActivity(), url);
    }

}
