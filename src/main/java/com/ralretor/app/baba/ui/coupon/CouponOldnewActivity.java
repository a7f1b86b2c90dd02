/*
 * Shows the coupons of a bar's oldnew activity for the BarBo passed as "param_bar", with a
 * tappable info header and a forward-award send button. Each page load counts the coupons with
 * isNewVip 1 and 2. If either count is zero, or the load fails, the list is hidden and the
 * activity-over layout appears, and its button closes the screen. The send button checks that the
 * activity is still running and that the user has no appeal, then queries bind status: unbound
 * users get the bind dialog, bound members see the share panel, and bound non-members get a toast.
 * The screen registers on EventBus in initParams, unregisters in onDestroy, and reloads page 0
 * after a UseCouponSuccessEvent.
 */
package com.ralretor.app.baba.ui.coupon;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.CouponAdapter;
import com.ralretor.app.baba.adapter.CouponOldnewAdapter;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CouponBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.events.UseCouponSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BarActivityOldnewInfoLayout;
import com.ralretor.app.baba.ui.view.ShareLayout;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.BabaConfirmDialog;
import com.ralretor.app.baba.ui.widget.CommonAlertDialog;
import com.ralretor.app.baba.ui.widget.UserBinderDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.comment.ShareActionFactory;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@BindLayout(layout = R.layout.activity_coupon_list)
public class CouponOldnewActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener,
        ListenerCenter.UserChangeListener {

    /**
     * Taken from the intent. Its snbid keys the list request, and its isMember decides whether
     * sharing opens.
     */
    private BarBo barBo;

    /**
     * Request code for the bind-status query. List loads use the literal 123321 in both async
     * callbacks instead, so those two places must stay in sync and keep a value other than 1.
     */
    private static final int WHAT_QUERY_BIND_STATUS = 1;

    @BindView(id = R.id.simplelist)
    private RalretorListView listView;

    @BindView(id = R.id.share_bg_layout)
    private ShareLayout shareLayout;

    @BindView(id = R.id.activity_over)
    private LinearLayout activityOverLayout;

    @BindView(id = R.id.iknow_btn, click = true, clickEvent = "dealIKnow")
    private Button iKnowBtn;

    /**
     * Header view attached in initView; its clicks open the forward-award hint.
     */
    private BarActivityOldnewInfoLayout infoLayout;

    private CouponOldnewAdapter adapter;

    private String shareUrl;

    /**
     * Set to true when the last load failed or lacked either kind of coupon. It stays false until
     * the first load completes, and dealShareCheck reads it.
     */
    private boolean isActivityOver;

    /**
     * Scratch counters used only inside one completion callback and reset to 0 right after the
     * check.
     */
    private int newVipCouponNum = 0; // 客新券数量
    private int oldVipCouponNum = 0; // 老会员券数量

    @Override
    protected void initParams() {
        super.initParams();
        // The isRegistered guard keeps this subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        barBo = (BarBo) getIntent().getSerializableExtra("param_bar");
        // Without a BarBo no request can be built, so the screen closes.
        if (barBo == null) {
            finish();
        }
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.title_oldnew_activity);
    }

    @Override
    protected void initView() {
        super.initView();
        listView.setListener(this);
        infoLayout = new BarActivityOldnewInfoLayout(this);
        infoLayout.setOnClickListener(this);
        // The header is added before setAdapter, which ListView requires on older platforms.
        listView.getRefreshableView().addHeaderView(infoLayout);
        adapter = new CouponOldnewAdapter(this, null, CouponAdapter.CouponType.OLD_NEW_COUPON);
        listView.setAdapter(adapter);

        shareLayout.setListener(new ShareLayout.ShareLayoutListener() {

            @Override
            public void onShare(ShareActionFactory.ShareType shareType) {

                ShareActionFactory.createShare(CouponOldnewActivity.this, shareType)
                        .shareCoupon(getString(R.string.share_coupon_oldnew), shareUrl, FileUtils.getShareLogoPath(CouponOldnewActivity.this),
                                getString(R.string.app_name));
            }
        });

        topbarLayout.changeSendButton(getString(R.string.forward_award));
    }

    @Override
    protected void initData() {
        super.initData();
        loadData(0, true, true);
    }

    private void loadData(int pageIndex, boolean showWaiting, boolean isRefresh) {
        // data.obj is Object[]{Integer pageIndex, Boolean isRefresh}, unpacked by position in both
        // callbacks. Every caller shown here passes isRefresh as true.
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(123321, new Object[] { pageIndex, isRefresh }), showWaiting, true);
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
        // Unlike paging, refresh passes the listener's showWaiting flag through.
        loadData(0, showWaiting, true);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Loads the page after the one last loaded, for example index 2 leads to 3.
        loadData(pageEntity.getPageIndex() + 1, false, true);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        Object result = null;
        if (data.what == 123321) {
            Object[] objs = (Object[]) data.obj;
            // Both array elements are unboxed here; a changed layout in loadData would fail these
            // casts.
            result = CouponBus.getCouponOldVipActivity(this, barBo.snbid, (Integer) objs[0], (Boolean) objs[1]);
        } else if (data.what == WHAT_QUERY_BIND_STATUS) {
            result = UserBus.queryUserBindStatus(this);
        } else {
            // Any other request code is left to the base activity.
            result = super.onGetAsyncLoadData(loadAsyncTask, data);
        }

        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == 123321) {
            Object[] objs = (Object[]) data.obj;
            ClientHttpResult result = (ClientHttpResult) resultData;
            // Success also requires non-blank data before the PageList is read.
            if (ClientHttpResult.isSuccess(result) && StringUtils.isNotBlank(result.getData())) {
                // 处理优惠券活动是否过期逻辑
                @SuppressWarnings("unchecked")
                List<CouponBo> couponBoList = (List<CouponBo>) ((JsonCreator.PageList) result.getBo()).getList();
                // Only the current page's list is counted, so every page is judged on its own. For
                // example, a page with two isNewVip 1 coupons and no isNewVip 2 gives old = 0 and
                // marks the activity over.
                for (int i = 0; i < couponBoList.size(); i++) {
                    if (couponBoList.get(i).isNewVip == 1) {
                        newVipCouponNum ++;
                    } else if (couponBoList.get(i).isNewVip == 2) {
                        oldVipCouponNum ++;
                    }
                }
                if (newVipCouponNum < 1 || oldVipCouponNum < 1) {
                    isActivityOver = true;
                } else {
                    isActivityOver = false;
                }
                // Zeroed so the next load starts counting from nothing.
                newVipCouponNum = 0;
                oldVipCouponNum = 0;

                if (isActivityOver) {
                    activityOverLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    // The list only receives the page while the activity is running, and shareUrl
                    // is refreshed only then as well.
                    listView.onLoadPageComplete((ClientHttpResult) resultData, adapter, (Integer) objs[0]);
                    activityOverLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    try {
                        shareUrl = JSONUtils.getString(new JSONObject(result.getData()), "shareUrl", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A failed request or blank data is treated the same as an activity that has
                // ended.
                activityOverLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                isActivityOver = true;
            }

        } else if (data.what == WHAT_QUERY_BIND_STATUS) { // 查询绑定状态
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                Integer bindType = (Integer) result.getBo();
                // A bindType of 0 means unbound. A bindType of 1 goes on to the membership check.
                // A null or any other value also opens the bind dialog.
                if (bindType != null && bindType == 0) { // 未绑定,弹出对话框
                    handleBindLogic();
                } else if (bindType != null && bindType == 1) {
                    // Only a bar member (isMember == 1) may open the share panel.
                    if (barBo.isMember != 1) {
                        MessageUtils.showToast(this, R.string.old_new_member_share_hint);
                    } else {
                        shareLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    handleBindLogic();
                }
            }
        }
        // The base completion handler runs for every request code, after this handling.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    /**
     * Shows UserBinderDialog for the current user, with in-status 2 and a 0L argument.
     */
    private void handleBindLogic() {
        UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
        UserBinderDialog userBinderDialog = new UserBinderDialog(this, userBo, 0L, null);
        userBinderDialog.setInStatus(2);
        userBinderDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == infoLayout) {
            BabaConfirmDialog babaConfirmDialog = new BabaConfirmDialog(this, getString(R.string.forward_award_hint));
            babaConfirmDialog.show();
            // The hint text is set to 14sp and left-aligned after the dialog is shown.
            babaConfirmDialog.getContentText().setTextSize(14f);
            babaConfirmDialog.getContentText().setGravity(Gravity.LEFT);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onOperateClick(int tag) {
        // Matches the send button set up by changeSendButton in initView.
        if (tag == R.id.send_btn) {
            dealShareCheck();
        } else {
            super.onOperateClick(tag);
        }
    }

    private void dealShareCheck() {
        if (isActivityOver) {
            MessageUtils.showToast(this, "活动已经结束");
        } else {
            UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
            // A user who has appealed (hasAppeal == 1) sees the appeal alert, and no bind query is
            // sent.
            if (userBo.hasAppeal == 1) { // 是否已申诉
                new CommonAlertDialog(this, getString(R.string.appeal_alert), false).show();
            } else {
                BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_QUERY_BIND_STATUS), true, true);
            }
        }
    }

    /**
     * Bound through the clickEvent of iKnowBtn on the activity-over layout; it simply closes the
     * screen.
     */
    protected void dealIKnow(View view) {
        finish();
    }

    @Override
    public void onUserChangeEvent(UserBo userBo, boolean isRegister, boolean isShowBindDialog) {
        this.userBo = userBo;
        if (userBo != null) {
            // Reloads only for a bound user (bind == 1); every other user change is only stored.
            if (userBo.bind == 1) {
                loadData(0, true, true);
            }
        }
    }

    @Override
    public void onUserInfoChangeEvent(UserBo userBo) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initParams.
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread. Because the parameter is
     * Object, this method receives every posted event and filters for UseCouponSuccessEvent.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof UseCouponSuccessEvent) {
            loadData(0, true, true);
        }
    }
}
