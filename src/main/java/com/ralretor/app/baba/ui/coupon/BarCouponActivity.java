/*
 * Shows a paged list of coupons for one bar, whose id comes from the "param_bar" intent extra, and
 * lets the user claim a coupon by tapping it or share the list. All network work goes through
 * BabaLoadDataAsyncTask with this activity as callback: onGetAsyncLoadData fetches the data and
 * onGetAsyncLoadDataCompleted handles the result, and the request code (WHAT_LOADDATA or
 * WHAT_OBTAIN) picks the branch in both. Each successful page load refreshes shareUrl, which the
 * share listener reads later. A first-page load also decides whether the oldnew header sits above
 * the list. Refresh, empty-retry and a non-null user change all reload from page 0, while paging
 * asks for the next index.
 */
package com.ralretor.app.baba.ui.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.CouponAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CouponBus;
import com.ralretor.app.baba.bus.CurrentBarContainer;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BarActivityOldnewLayout;
import com.ralretor.app.baba.ui.view.ShareLayout;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.BabaConfirmDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.comment.ShareActionFactory;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

@BindLayout(layout = R.layout.activity_coupon_list)
public class BarCouponActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener,
        AdapterView.OnItemClickListener, BabaEmptyView.ListViewEmptyListener, ListenerCenter.UserChangeListener {

    /**
     * Request code for list pages; data.obj holds the Integer page index, which both
     * onGetAsyncLoadData and dealLoadDataComplete unbox.
     */
    private static final int WHAT_LOADDATA = 1;

    /**
     * Request code for claiming one coupon; data.obj holds the tapped CouponBo, used for its
     * barCouponId and then marked as obtained.
     */
    private static final int WHAT_OBTAIN = 2;

    @BindView(id = R.id.simplelist)
    private RalretorListView listView;

    @BindView(id = R.id.share_bg_layout, click = true)
    private ShareLayout shareLayout;

    /**
     * Header view that is attached only while the latest first page reports oldnew == 1; its
     * clicks arrive in onClick.
     */
    private BarActivityOldnewLayout oldnewLayout;

    private CouponAdapter adapter;

    /**
     * Bar id sent with every list request.
     */
    private String snbid;

    /**
     * Updated from the "shareUrl" field of each successful page load, and set to an empty string
     * when the field is absent. It stays null until a load succeeds, and the share callback uses
     * whatever value is current at tap time.
     */
    private String shareUrl;

    /**
     * Recomputed only when page 0 loads, so later pages never add or remove the header.
     */
    private boolean hasOldnew;

    @Override
    protected void initParams() {
        super.initParams();
        snbid = getIntent().getStringExtra("param_bar");
        // Every list request needs the bar id, so a blank id closes the screen.
        if (StringUtils.isBlank(snbid)) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        listView.setListener(this);
        listView.setOnItemClickListener(this);
        // The adapter starts with no data; rows arrive through listView.onLoadPageComplete.
        adapter = new CouponAdapter(this, null, CouponAdapter.CouponType.BAR_COUPON);
        listView.setAdapter(adapter);
        listView.getEmptyView().changeEmptyType(BabaEmptyView.EMPTY_TYPE.NO_HOTACTIVITY);
        listView.getEmptyView().setListener(this);

        oldnewLayout = new BarActivityOldnewLayout(this);
        oldnewLayout.setOnClickListener(this);

        // The drawable id also serves as the operate tag that onOperateClick checks to open the
        // share panel.
        topbarLayout.changeOperateRes(R.drawable.icon_share_new);

        shareLayout.setListener(new ShareLayout.ShareLayoutListener() {

            @Override
            public void onShare(ShareActionFactory.ShareType shareType) {

                ShareActionFactory.createShare(BarCouponActivity.this, shareType)
                        .shareCoupon(getString(R.string.share_coupon_normal), shareUrl,
                                FileUtils.getShareLogoPath(BarCouponActivity.this), getString(R.string.app_name));
            }
        });
    }

    @Override
    protected void initData() {
        loadDate(0, true);
    }

    private void loadDate(int pageIndex, boolean showWaiting) {
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADDATA, pageIndex), showWaiting, true);
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.title_bar_coupon);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Taps on the header view resolve to no CouponBo and are ignored by this check.
        if (obj != null && obj instanceof CouponBo) {
            CouponBo bo = (CouponBo) obj;
            // Coupons with bagType 5 or 6 are never claimed here; they only get an informational
            // dialog, and no request is sent.
            if (bo.bagType == 5 || bo.bagType == 6) {
                new BabaConfirmDialog(this, null, getString(R.string.sign_day_reward_coupon_diago),
                        getString(R.string.iknow), null, null).show();
            } else {
                BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_OBTAIN, bo), true, false);
            }
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (data.what == WHAT_OBTAIN) {
            // Returns the claim result as a ClientHttpResult, which the completion callback casts
            // back.
            return CouponBus.obtainCoupon(this, ((CouponBo) data.obj).barCouponId);
        } else if (data.what == WHAT_LOADDATA) {
            // The page index was boxed into data.obj by loadDate.
            return CouponBus.getBarCouponList(this, snbid, (Integer) data.obj);
        } else {
            return null;
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
        super.onGetAsyncLoadDataCanceled(data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        // The two request codes are checked with separate ifs, and each code matches only one
        // branch.
        if (data.what == WHAT_OBTAIN) {// 领取优惠券
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                new BabaConfirmDialog(this, null, getString(R.string.msg_getcoupon_success),
                        getString(R.string.getcoupon_goon), getString(R.string.show_mycoupon),
                        new BabaConfirmDialog.BabaConfirmDialogListener() {

                            @Override
                            public void onSureClick() {
                            }

                            @Override
                            public void onCancelClick() {
                                Bundle bundle = new Bundle();
                                ActivityBuilder.toMyCouponView(BarCouponActivity.this, 0, bundle);
                            }
                        }).show();
                ((CouponBo) data.obj).isObtained = 1;
                // The tapped CouponBo was marked isObtained = 1 just above, so redrawing shows it
                // as claimed without reloading the list.
                adapter.notifyDataSetChanged();
            } else if (result != null && result.getCode() == ResultEnum.FAIL) {
                new BabaConfirmDialog(this, null, result.getMessage(), getString(R.string.sure), null, null).show();
            } else if (result != null && StringUtils.isNotBlank(result.getMessage())) {
                MessageUtils.showToast(this, result.getMessage());
            }

        }
        if (data.what == WHAT_LOADDATA) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            dealLoadDataComplete(result, (Integer) data.obj);
        }
    }

    /**
     * Reads the extra fields of a successful response and then always hands the result, successful
     * or not, to the list together with the requested page index.
     */
    private void dealLoadDataComplete(final ClientHttpResult result, int pageIndex) {
        if (ClientHttpResult.isSuccess(result)) {
            try {
                // If the data is malformed JSON, shareUrl keeps its previous value.
                shareUrl = JSONUtils.getString(new JSONObject(result.getData()), "shareUrl", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (pageIndex == 0) {
                // Reset first so that a parse failure hides the header instead of keeping a stale
                // state.
                hasOldnew = false;
                try {
                    // "oldnew" equal to 1 enables the header; a missing field defaults to 0, and
                    // any other value disables it.
                    hasOldnew = JSONUtils.getInt(new JSONObject(result.getData()), "oldnew", 0) == 1 ? true : false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (hasOldnew) {
                    // A null parent means the header is not attached yet, which keeps repeated
                    // refreshes from adding it twice.
                    if (oldnewLayout.getParent() == null) {
                        try {
                            listView.getListView().addHeaderView(oldnewLayout);
                        } catch (IllegalStateException e) {
                            // the header can only be added while no adapter is set
                            listView.getListView().setAdapter(null);
                            listView.getListView().addHeaderView(oldnewLayout);
                            // The same adapter is set again once the header is in place.
                            listView.getListView().setAdapter(adapter);
                        }
                    }
                } else if (oldnewLayout.getParent() != null) {
                    // Removes the header when a later first page no longer reports oldnew.
                    listView.getListView().removeHeaderView(oldnewLayout);
                }
            }
        }
        listView.onLoadPageComplete(result, adapter, pageIndex);
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
        // Pull-to-refresh always reloads page 0 without a waiting dialog, whatever showWaiting
        // says.
        loadDate(0, false);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Requests the page after the one last loaded, for example index 0 leads to 1.
        loadDate(pageEntity.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public void onEmptyRetry() {
        loadDate(0, true);
    }

    @Override
    public void onUserChangeEvent(UserBo userBo, boolean isRegister, boolean isShowBindDialog) {
        // A null user, such as after a logout, is stored but does not trigger a reload.
        this.userBo = userBo;
        if (userBo != null) {
            loadDate(0, true);
        }
    }

    @Override
    public void onUserInfoChangeEvent(UserBo userBo) {

    }

    @Override
    public void onClick(View v) {
        // Opens the oldnew screen with the bar held by CurrentBarContainer, not with snbid.
        // super.onClick still runs for every view, this one included.
        if (v == oldnewLayout) {
            ActivityBuilder.toCouponOldnew(this, CurrentBarContainer.getInstance().getBarbo());
        }
        super.onClick(v);
    }

    @Override
    public void onOperateClick(int tag) {
        if (tag == R.drawable.icon_share_new) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            super.onOperateClick(tag);
        }
    }

}
