/*
 * Shows the bars the user follows as a paged, pull-to-refresh list sorted against the user's
 * location, and lets a long press unfollow a bar. Loading starts only after a location fix arrives
 * in onLoaded, which requests page 0. Page requests and unfollow requests both go through
 * BabaLoadDataAsyncTask and are told apart in the two async callbacks by their what code.
 * mBarboList is shared by the load callback, the unfollow callback and onBarListChange, and
 * registration with the BarListHelper singleton in initParams is undone in onDestroy.
 */
package com.ralretor.app.baba.ui.bar;

import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.FollowedBarAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.FollowBarBo;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.BarListHelper;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.events.UnFollowSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.BabaConfirmDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

@BindLayout(layout = R.layout.activity_simplelist)
public class FollowedBarActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, ListenerCenter.FollowBarChangeListener, BarListHelper.BarListChangeListener,
        BaiduLocationHelper.BaiduLocationListener {

    /**
     * Request codes carried in LoadData.what; the async callbacks branch on them, so each must be
     * distinct.
     */
    private static final int WHAT_LOADDATA = 1;
    private static final int WHAT_UNFOLLOW = 2;

    @BindView(id = R.id.simplelist)
    private RalretorListView listView;

    private FollowedBarAdapter adapter;

    /**
     * Rows the unfollow handler removes from and onBarListChange rebinds the adapter to; null
     * until the first successful page load.
     */
    private List<FollowBarBo> mBarboList;

    private BarListHelper mHelper;

    private BaiduLocationHelper locationHelper;

    /**
     * Both coordinates start at -1 and are seeded from BaiduLocationHelper's static values in
     * initParams, then replaced by each fix in onLoaded.
     */
    private double mAppLatitude = -1; // 纬度
    private double mAppLontitude = -1; // 经度

    @Override
    public String getTopBarTitle() {
        return getString(R.string.sliding_menu_followed_bar);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Registering here means onBarListChange is called for changes to the helper's bar list;
        // onDestroy must remove this listener again.
        mHelper = BarListHelper.getInstance();
        mHelper.addBarListChangeListener(this);
        mAppLatitude = BaiduLocationHelper.appLatitude;
        mAppLontitude = BaiduLocationHelper.appLongitude;
    }

    @Override
    protected void initView() {
        super.initView();
        listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.FOLLOW_BAR_TYPE);
        listView.setListener(this);
        adapter = new FollowedBarAdapter(this, null);
        listView.setAdapter(adapter);
        // Each page asks for 20 rows; onLoadPage requests the page after the list's current index.
        listView.getPageEntity().setDefaultPageSize(20);

        listView.getListView().setOnItemClickListener(this);
        listView.getListView().setOnItemLongClickListener(this);

        listView.setBackgroundResource(R.color.bg_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        // With no network only a toast is shown and nothing is requested, so the list stays empty
        // until a refresh.
        if (!NetworkUtils.isConnecting(this)) {
            MessageUtils.showToast(this, R.string.http_error_no_network);
        } else {
            // A failed permission check only warns; the location request below still runs.
            if (!CheckUtils.checkPermission(this)) {
                MessageUtils.showToast(this, R.string.empty_hint_check_authority);
            }
            // Created once and reused, so repeated initData calls do not build a second helper.
            if (locationHelper == null) {
                locationHelper = new BaiduLocationHelper(this, this);
            }
            locationHelper.location();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHelper.removeBarListChangeListener(this);
    }

    private void loadData(int pageIndex, boolean isShowWaiting) {
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADDATA, pageIndex), isShowWaiting, true);
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean isShowWaiting) {
        loadData(0, isShowWaiting);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Next page is the current index plus one, e.g. after page 0 has loaded this requests page
        // 1, without a waiting dialog.
        loadData(pageEntity.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (WHAT_LOADDATA == data.what) {
            // For a load, data.obj is the page index boxed as an Integer by loadData.
            return BarBus.getFollowBarsInfoList(this, (Integer) data.obj);
        } else if (WHAT_UNFOLLOW == data.what) {
            // For an unfollow, data.obj is the row chosen in the confirm dialog.
            FollowBarBo bo = (FollowBarBo) data.obj;
            return BarBus.followBar(this, bo.barId, 1, 0L, 0L, 2);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (WHAT_LOADDATA == data.what) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                @SuppressWarnings("unchecked")
                List<FollowBarBo> barBoList = (List<FollowBarBo>) ((JsonCreator.PageList) result.getBo()).getList();
                // Replaced here; after the page is shown it follows the adapter's list, which holds
                // every loaded page. The unfollow lookup and onBarListChange both read this field.
                mBarboList = barBoList;
                // The adapter gets the coordinates that were current when this page arrived.
                adapter.setUserLocation(mAppLatitude, mAppLontitude);
            }
            // Called whether or not the request succeeded, so the list view can end its loading
            // state on failure too.
            listView.onLoadPageComplete(result, adapter, (Integer) data.obj);
            if (ClientHttpResult.isSuccess(result) && adapter.getList() != null) {
                mBarboList = adapter.getList();
            }
        } else if (WHAT_UNFOLLOW == data.what) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                FollowBarBo bo = (FollowBarBo) data.obj;
                // Removes only the first row whose snbid matches; the scan stops there, so a
                // duplicate snbid would stay.
                for (int i = 0; i < mBarboList.size(); i++) {
                    if (mBarboList.get(i).snbid.equals(bo.snbid)) {
                        mBarboList.remove(i);
                        break;
                    }
                }
                // Also removes the bar from the shared helper list and posts UnFollowSuccessEvent
                // so other subscribers learn of the change.
                mHelper.removeBar(bo.snbid);
                MessageUtils.showToast(this, R.string.unfollow_success);
                EventBus.getDefault().post(new UnFollowSuccessEvent(bo.snbid));
            } else {
                // On failure the server's message is shown and no list is changed.
                MessageUtils.showToast(this, result.getMessage());
            }
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Returning true below marks the long press as handled; the actual unfollow happens only
        // if the user confirms.
        new BabaConfirmDialog(this, null, getString(R.string.unfollow_bar), getString(R.string.sure), getString(R.string.cancel),
                new BabaConfirmDialog.BabaConfirmDialogListener() {
                    @Override
                    public void onSureClick() {
                        // The row is looked up when the user confirms, using the clicked position
                        // minus one; a null result means no row at that position and nothing is
                        // sent.
                        FollowBarBo bo = adapter.getData(position - 1);
                        if (bo == null) {
                            return;
                        }
                        BabaLoadDataAsyncTask.execute(FollowedBarActivity.this, FollowedBarActivity.this,
                                new LoadDataAsyncTask.LoadData(WHAT_UNFOLLOW, bo));
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicked position minus one gives the adapter index, so position 1 opens the first bar; a
        // null result is ignored.
        FollowBarBo data = adapter.getData(position - 1);
        if (data != null) {
            ActivityBuilder.toMainView(this, data.snbid, data.barId);
        }
    }

    @Override
    public void onFollowBarSuccess(FollowPrizeBo followPrizeBo) {

    }

    @Override
    public void onBarListChange(int location) {
        // Decided by the helper's bar list size, not by mBarboList: while the helper still holds
        // bars, the adapter is rebound to the local rows; once it is empty the adapter is cleared
        // and the no-data empty page is shown.
        if (mHelper.getBarList().size() != 0) {
            adapter.setList(mBarboList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setList(null);
            adapter.notifyDataSetChanged();
            listView.getEmptyView().changeEmptyType(BabaEmptyView.EMPTY_TYPE.NO_DATA);
            listView.getEmptyView().showNoDataEmptyView();
        }
    }

    @Override
    public void onLoaded(String addr, double latitude, double longitude) {
        mAppLatitude = latitude;
        mAppLontitude = longitude;
        loadData(0, true);
    }

}
