/*
 * Shows the result of a prize packet: a header with the bar's avatar and name, the packet title,
 * an amount and label chosen by packetType, a summary line, and a paged list of winners. The
 * result object comes either serialized in the intent or, when absent, is built from packet id and
 * snbid extras, and only then is it fetched from the server. A fetch goes from loadSignInfo to
 * onGetAsyncLoadData, which calls OtherBus.getBarPrizeInfo. Completion then merges the winners
 * into the list by page, replaces sharkRedResultBo and redraws the header. onNewIntent reruns the
 * whole init sequence against the new intent.
 */
package com.ralretor.app.baba.ui.shark;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.SharkPrizeListAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.SharkRedResultBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.CircleImageView;

/**
 * As the list's pull-to-refresh listener, this class reloads page 0 on refresh and requests the
 * next page index when paging.
 */
@BindLayout(layout = R.layout.activity_shark_prize_result)
public class SharkPrizeResultActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener,
        AdapterView.OnItemClickListener, AsyncLoadDataListenerEx, BabaEmptyView.ListViewEmptyListener {
    /** 新版 */
    @BindView(id = R.id.topbar)
    private SimpleTopbarLayout topbar;
    // 中奖列表
    @BindView(id = R.id.my_prize_list)
    private RalretorListView myPrizeList;
    // 中奖列表适配器
    private SharkPrizeListAdapter adapter;

    // 列表的头部
    private View headerView;

    /**
     * Holds the amount views. It is hidden when packetType is 0.
     */
    private LinearLayout prizeLayout;

    private TextView barName, prizeDescribe, prizeMoney, prizeGet, prizeListDescribe;

    private CircleImageView circleImageView;

    /**
     * The only async request code used here. Its payload is a one-element Object[] holding the
     * page index.
     */
    private static final int WHAT_LOADSIGNINFO_INIT = 1;

    private SharkRedResultBo sharkRedResultBo;

    /**
     * True only when the result object was built from the id extras, and it gates the network load
     * in initData.
     */
    private boolean isLoadDate = false;

    private TextView goToHistory;

    @Override
    public String getTopBarTitle() {
        return getString(R.string.shark_strategy_title);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A serialized result takes precedence, and the id extras are read only when it is absent.
        sharkRedResultBo = (SharkRedResultBo) getIntent()
                .getSerializableExtra("param_shark_prize_result");
        if (sharkRedResultBo == null) {
            String packetId = getIntent().getStringExtra(
                    "param_shark_prize_packetid");
            String snbid = getIntent()
                    .getStringExtra("param_shark_prize_snbid");
            // Both ids are required. If either is empty the activity finishes, and initView and
            // initData both skip their work because the object stays null.
            if (StringUtils.isNotEmpty(packetId) && StringUtils.isNotEmpty(snbid)) {
                // 参数从通知中获取
                sharkRedResultBo = new SharkRedResultBo();
                sharkRedResultBo.packetId = packetId;
                sharkRedResultBo.snbid = snbid;
                isLoadDate = true;
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be stored first, because initParams reads its extras through
        // getIntent.
        setIntent(intent);
        initParams();
        // The header and footer are added only while their fields are null, so rerunning initView
        // does not add them twice. The adapter, however, is rebuilt each time.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        if (sharkRedResultBo == null) {
            return;
        }
        myPrizeList.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.COUPON_TYPE);
        // 下拉，上拉刷新监听器
        myPrizeList.setListener(this);
        myPrizeList.getListView().setOnItemClickListener(this);

        // 分页大小及空页面监听
        myPrizeList.getPageEntity().setDefaultPageSize(5);
        myPrizeList.getEmptyView().setListener(this);
        // headerView;
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.shark_prize_header, null,
                    false);
            myPrizeList.getListView().addHeaderView(headerView);
        }
        // 中奖列表适配器
        adapter = new SharkPrizeListAdapter(this, sharkRedResultBo.winUsers);
        myPrizeList.setAdapter(adapter);

        // These lookups run after the header is inflated or reused, so the fields always point
        // into the header currently attached to the list.
        circleImageView = (CircleImageView) headerView.findViewById(R.id.user_avatar);
        barName = (TextView) headerView.findViewById(R.id.bar_name);
        prizeDescribe = (TextView) headerView.findViewById(R.id.prize_describe);

        prizeLayout = (LinearLayout) headerView.findViewById(R.id.prize_layout);
        prizeMoney = (TextView) headerView.findViewById(R.id.prize_money);
        prizeGet = (TextView) headerView.findViewById(R.id.prize_get);
        prizeListDescribe = (TextView) headerView.findViewById(R.id.prize_list_describe);

        LinearLayout simple_topbar_bg = (LinearLayout) findViewById(R.id.simple_topbar_bg);
        simple_topbar_bg.setBackgroundColor(getResources().getColor(R.color.prize_bg_share_title));
        // goToHistory
        if (goToHistory == null) {
            goToHistory = new TextView(this);
            goToHistory.setText(getString(R.string.shark_result_prize_record));
            goToHistory.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            goToHistory.setGravity(Gravity.CENTER);
            goToHistory.setTextColor(getResources().getColor(R.color.seat_count));
            goToHistory.setHeight(AndroidUtils.dip2px(this, 40));
            goToHistory.setTextSize(15);
            goToHistory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityBuilder.toPrizeListView(SharkPrizeResultActivity.this);
                }
            });
            myPrizeList.getListView().addFooterView(goToHistory);
        }

        updateUi();
    }

    /**
     * 更新界面
     */
    private void updateUi() {
        if (sharkRedResultBo != null) {
            // The URL is computed here only for the debug log. The display call below computes it
            // again.
            String url = BabaHelper.getImageUrl(this, sharkRedResultBo.barPic);
            Log.d("hzm", "sharkRedResultBo.barPic = " + url);
            ImageLoaderUtils.createImageLoader(this).displayImage(
                    BabaHelper.getImageUrl(this, sharkRedResultBo.barPic), circleImageView,
                    BabaConstants.BAR_AVATAR_OPTIONS);
            barName.setText(sharkRedResultBo.barName);
            prizeDescribe.setVisibility(StringUtils.isNotEmpty(sharkRedResultBo.packetTitle) ?
                    View.VISIBLE : View.GONE);
            prizeDescribe.setText(sharkRedResultBo.packetTitle);
            // packetType 0 hides the amount and shows the no-prize text, while 1 and 2 show the
            // amount with different labels. Any other value leaves these views as they were.
            if (sharkRedResultBo.packetType == 0) {
                prizeLayout.setVisibility(View.GONE);
                prizeGet.setText(getString(R.string.shark_result_no_prize));
            } else if (sharkRedResultBo.packetType == 1) {
                prizeLayout.setVisibility(View.VISIBLE);
                prizeMoney.setText(BabaHelper.getMoneyStr(sharkRedResultBo.packetMoney));
                prizeGet.setText(getString(R.string.shark_result_prize_wangfei));
            } else if (sharkRedResultBo.packetType == 2) {
                prizeLayout.setVisibility(View.VISIBLE);
                prizeMoney.setText(BabaHelper.getMoneyStr(sharkRedResultBo.packetMoney));
                prizeGet.setText(getString(R.string.shark_result_prize_youhui));
            }

            // The format arguments are, in order: packets taken, money taken, packets remaining
            // and remaining money. Only the remaining money passes through getMoneyStr.
            prizeListDescribe.setText(getString(R.string.shark_result_prize_content,
                    sharkRedResultBo.getPacketCount, sharkRedResultBo.getPacketMoney,
                    sharkRedResultBo.remainPacketCount,
                    BabaHelper.getMoneyStr(sharkRedResultBo.remainPacketMoney)));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (isLoadDate && sharkRedResultBo != null) {
            // The first load requests page 0 with the waiting indicator.
            loadSignInfo(0, true);
        }

    }

    /**
     * 查询红包信息
     *
     * @param pageIndex
     *            查询页数
     * @param wait
     *            判断是否需要加载动画
     */
    private void loadSignInfo(int pageIndex, boolean wait) {
        // The page index is boxed into the payload, and both the background step and the
        // completion step read it back as (Integer) obj[0].
        LoadDataAsyncTask.LoadData loadData = new LoadDataAsyncTask.LoadData(WHAT_LOADSIGNINFO_INIT, new Object[] {
                pageIndex
        });
        BabaLoadDataAsyncTask.execute(this, this, loadData, wait, true);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        switch (data.what) {
            case WHAT_LOADSIGNINFO_INIT:
                Object[] obj = (Object[]) (data.obj);
                // The request uses the snbid and packetId of the current result object together
                // with the requested page.
                return OtherBus.getBarPrizeInfo(this, sharkRedResultBo.snbid, sharkRedResultBo.packetId,
                        (Integer) obj[0]);
            default:
                return super.onGetAsyncLoadData(loadAsyncTask, data);
        }
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        switch (data.what) {
            case WHAT_LOADSIGNINFO_INIT:
                // The refresh indicator is stopped before the result is checked, so failed
                // requests also end the refresh.
                myPrizeList.onRefreshComplete();
                ClientHttpResult clientHttpResult = (ClientHttpResult) resultData;
                if (ClientHttpResult.isSuccess(clientHttpResult)) {
                    SharkRedResultBo redResultBo = (SharkRedResultBo) clientHttpResult.getBo();
                    if (redResultBo != null) {
                        if (redResultBo.winUsers != null) {
                            /** 请求数据成功 按照请求不同页刷新不同页的数据 */
                            Object[] obj = (Object[]) (data.obj);
                            // The page index comes from the request payload and the total comes
                            // from the response. Together they tell the list which page of the
                            // adapter to replace or append.
                            myPrizeList.modifyPageDataByContent(adapter, redResultBo.winUsers, (Integer) obj[0],
                                    redResultBo.total);
                        }

                        // The previous snbid is copied onto the new object, since later page
                        // requests read sharkRedResultBo.snbid after this replacement.
                        redResultBo.snbid = sharkRedResultBo.snbid;
                        sharkRedResultBo = redResultBo;
                        // 更新界面
                        updateUi();
                    }
                }
                break;
            default:
                break;
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    /**
     * Divides by 100 and drops the fraction when it is zero. For example, 1200 gives 12.0, shown
     * as "12", and 1250 gives "12.5".
     */
    private String handleAmount(float mount) {
        float dicimalTwo = mount / 100f;
        String flotaString = "";
        if (dicimalTwo % 1 == 0) {
            flotaString = Integer.toString((int) dicimalTwo);
        } else {
            flotaString = Float.toString(dicimalTwo);
        }
        return flotaString;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 我的优惠券
     *
     * @param view
     */
    protected void dealGotoPrizeActivity(View view) {
        Bundle bundle = new Bundle();
        // Opens the coupon screen with 1 and an empty Bundle.
        ActivityBuilder.toMyCouponView(this, 1, bundle);
    }

    @Override
    public void onEmptyRetry() {

    }

    @Override
    public boolean isSupportRefresh() {
        // Enables pull-down refresh, which arrives through onReloadData.
        return true;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
        // A refresh always restarts from page 0, and showWaiting is passed on as the wait flag.
        loadSignInfo(0, showWaiting);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Requests the page after the list's current index. For example, a current index of 0
        // loads page 1 without the waiting indicator.
        loadSignInfo(pageEntity.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }
}
