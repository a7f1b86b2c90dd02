/*
 * Shows the coupon list for the merchant whose id arrives in the "param_snbid" extra, and lets the
 * user claim a coupon by tapping it. The list fetch and each claim both run through
 * BabaLoadDataAsyncTask, with this activity as the listener. The request code in LoadData.what
 * picks the CouponBus call in onGetAsyncLoadData and the matching branch in
 * onGetAsyncLoadDataCompleted. A successful claim marks the tapped coupon as obtained in place,
 * redraws the list and posts a ReceiveCouponEvent. Pull-to-refresh reloads the whole list, and
 * paging is turned off.
 */
package com.ralretor.app.baba.ui.coupon;

import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.MainPageBarCouponAdapter;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bus.CouponBus;
import com.ralretor.app.baba.events.ReceiveCouponEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.CommonAlertDialog;
import com.ralretor.app.baba.ui.widget.UserBinderDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 商家详情 优惠券
 */
@BindLayout(layout = R.layout.activity_coupon_grid)
public class MainPageBarCouponActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener,
        AdapterView.OnItemClickListener {
    /**
     * Request codes carried in LoadData.what; they route both the load call and the completion
     * handling, so they must stay distinct.
     */
    private static final int WHAT_BAR_COUPON = 1;
    private static final int WHAT_OBTAIN = 2;

    @BindView(id = R.id.listView)
    private RalretorListView listView;
    private MainPageBarCouponAdapter adapter;
    /**
     * Merchant id sent with every list fetch.
     */
    private String snbid;
    private List<CouponBo> couponBoList;

    private UserBinderDialog mUserBinderDialog;// 绑定用户对话框
    /**
     * Chooses the in-status given to the bind dialog: 1 when true, 2 otherwise.
     */
    private boolean isRegister;// 是否从注册进入

    @Override
    protected void initParams() {
        super.initParams();
        snbid = this.getIntent().getStringExtra("param_snbid");
        // A missing "param_is_register" extra counts as false.
        isRegister = this.getIntent().getBooleanExtra("param_is_register", false);
    }

    @Override
    protected void initView() {
        super.initView();
        listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.COUPON_TYPE);
        listView.setListener(this);
        adapter = new MainPageBarCouponAdapter(this, couponBoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public String getTopBarTitle() {
        return this.getString(R.string.coupon);
    }

    @Override
    protected void initData() {
        // The first load shows both the waiting indicator and error messages.
        loadDate(true, true);

    }

    /**
     * 执行获取数据的任务
     * 
     * @param showWaiting
     * @param isShowErrorMsg
     */
    private void loadDate(boolean showWaiting, boolean isShowErrorMsg) {
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_BAR_COUPON), showWaiting, isShowErrorMsg);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        int what = data.what;
        // Claim requests carry the tapped CouponBo in data.obj, and its barCouponId is sent; any
        // other request code yields null.
        return what == WHAT_BAR_COUPON ? CouponBus.getIndexBarCouponListNew(this, snbid) : what == WHAT_OBTAIN ?
                CouponBus.obtainCoupon(this, ((CouponBo) data.obj).barCouponId) : null;
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
        super.onGetAsyncLoadDataCanceled(data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_BAR_COUPON) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // The list field is replaced only when the call succeeded and carried a body, which is
            // cast to a page list; otherwise the previous value stays, while onLoadPageComplete
            // still receives the raw result, success or not.
            if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
                couponBoList = (List<CouponBo>) ((JsonCreator.PageList) result.getBo()).getList();
            }
            listView.onLoadPageComplete(result, adapter, 0);
        } else if (data.what == WHAT_OBTAIN) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                // On success the same CouponBo object that the adapter holds is set to obtained
                // (1), so notifyDataSetChanged redraws it, a second tap sends no new claim, and
                // the posted event carries the updated object.
                MessageUtils.showToast(this, R.string.obtain_success);
                ((CouponBo) ((data.obj))).isObtained = 1;
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ReceiveCouponEvent((CouponBo) ((data.obj))));
            } else if (result != null && result.getCode() == ResultEnum.UNBIND_ERROR) {
                // An UNBIND_ERROR code opens the bind dialog instead of an alert.
                handleBindLogic();
            } else if (result != null && StringUtils.isNotBlank(result.getMessage())) {
                // Otherwise the server's message is shown if it is not blank, else the text mapped
                // from the result code; a null result shows nothing.
                new CommonAlertDialog(this, result.getMessage(), true).show();
            } else if (result != null) {
                ResultEnum code = result.getCode();
                new CommonAlertDialog(this, this.getString(ResultEnum.message(code)), true).show();
            }

        }
    }

    /**
     * 处理绑定逻辑
     */
    private void handleBindLogic() {
        // The dialog is built once and reused; setInStatus and updateUserBo run only on that first
        // creation, so a later show reuses the earlier status and user data.
        if (mUserBinderDialog == null) {
            mUserBinderDialog = new UserBinderDialog(this, userBo, 0L, null);

            if (isRegister) {
                mUserBinderDialog.setInStatus(1);
            } else {
                mUserBinderDialog.setInStatus(2);
            }
            mUserBinderDialog.updateUserBo();
            mUserBinderDialog.show();
        } else {
            mUserBinderDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object itemObj = parent.getItemAtPosition(position);
        // Only CouponBo items not yet obtained (isObtained 0) start a claim, with the waiting
        // indicator on and the task's error messages off; failures are reported by the completion
        // branch instead.
        if (itemObj != null && itemObj instanceof CouponBo) {
            CouponBo bo = (CouponBo) itemObj;
            if (bo != null && bo.isObtained == 0) {
                BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_OBTAIN, bo), true, false);
            }
        }
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // 不支持分页
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public boolean isSupportPage() {
        // With paging off, onLoadPage is left as a no-op.
        return false;
    }

    /**
     * Pull-to-refresh reloads the list without the waiting indicator, whatever showWaiting holds.
     */
    @Override
    public void onReloadData(boolean showWaiting) {
        // 重新加载数据
        loadDate(false, true);
    }
}
