/*
 * Shows a slot order's details and, from that screen, starts the seat-booking flow. The order id
 * and a from-payment flag come from the launching intent. loadDate shows a progress dialog and
 * runs a background load, and fillView writes the result into the views. When the screen was
 * opened right after payment and the first fetch still reports status 0 or 1, a second background
 * pass re-fetches every three seconds until the status changes, the request count reaches
 * QUERY_NUM or the screen is destroyed. Tapping the seat row runs a chain of requests: online
 * status, seat-map version, existing booking, then bar main info. Each one is started from the
 * previous one's completion handler, and the chain ends in a dialog or a booking screen.
 */
package com.ralretor.app.baba.ui.slot;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.OnlineStatusBo;
import com.ralretor.app.baba.bo.SeatMapVersionBo;
import com.ralretor.app.baba.bo.SlotOrderDetailBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.SlotBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.widget.BookSeatEnterDialog;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.WaitingDialogUtils;
import com.ralretor.app.baidumap.LocAndNaviActivity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;

/**
 * <p/>
 * Description:订场详情
 */
@BindLayout(layout = R.layout.activity_slot_detail_order)
public class SlotOrderDetailActivity extends SimpleTopbarActivity implements BabaEmptyView.ListViewEmptyListener {
    /**
     * Request code for the order-detail load. The seat-chain codes are declared further down, and
     * all of them share one switch in each async callback.
     */
    private static final int WHAT_ORDER_DETAIL = 1;
    @BindView(id = R.id.empty_layout)
    private BabaEmptyView babaEmptyView;
    @BindView(id = R.id.mainView)
    private ScrollView mainView;

    //订单状态布局
    @BindView(id = R.id.orderNoView)
    private TextView orderNoView;
    @BindView(id = R.id.orderStateView)
    private TextView orderStateView;

    //已使用记录明细布局
    @BindView(id = R.id.useRecordLayout)
    private LinearLayout useRecordLayout;
    @BindView(id = R.id.payStateView)
    private TextView payStateView;
    @BindView(id = R.id.createTimeView)
    private TextView createTimeView;
    @BindView(id = R.id.payTimeLayout)
    private LinearLayout payTimeLayout;
    @BindView(id = R.id.useTimeView)
    private TextView useTimeView;
    @BindView(id = R.id.useTimeLayout)
    private LinearLayout useTimeLayout;
    @BindView(id = R.id.cancelTimeView)
    private TextView cancelTimeView;
    @BindView(id = R.id.cancelTimeLayout)
    private LinearLayout cancelTimeLayout;

    //值码场地选座布局
    @BindView(click = true, clickEvent = "onSeatLayoutClick", id = R.id.seatLayout)
    private RelativeLayout seatLayout;
    @BindView(id = R.id.divideLine)
    private View divideLine;

    //商吧信息布局
    @BindView(id = R.id.barNameView)
    private TextView barNameView;
    @BindView(click = true, clickEvent = "onLocationClick", id = R.id.addressView)
    private TextView addressView;
    //使用人信息布局
    @BindView(id = R.id.idCard)
    private TextView idCardView;

    //订单信息布局
    @BindView(id = R.id.slotNameView)
    private TextView slotNameView;
    @BindView(id = R.id.slotDescView)
    private TextView slotDescView;
    @BindView(id = R.id.countView)
    private TextView countView;
    //使用时间布局
    @BindView(id = R.id.intervalView)
    private TextView intervalView;
    //使用区域布局
    @BindView(id = R.id.areaView)
    private TextView areaView;
    @BindView(id = R.id.areaTipsView)
    private TextView areaTipsView;

    //使用规则布局
    @BindView(click = true, clickEvent = "onInstructionClick", id = R.id.instructionView)
    private TextView instructionView;

    //订单总额布局
    @BindView(id = R.id.orderCost)
    private TextView orderCost;
    @BindView(id = R.id.totalLayout)
    private LinearLayout totalLayout;
    @BindView(id = R.id.totalCostView)
    private TextView totalCostView;

    /**
     * Latest order detail. dealGetOrderInfo writes it on completion and the background polling
     * loop also writes it; fillView, the click handlers and the seat-version request read it.
     */
    private SlotOrderDetailBo slotOrderDetailBo;
    /**
     * True when the screen is opened from payment. It adds a three-second wait before each order
     * fetch and enables polling while the order status is 0 or 1.
     */
    private boolean isFromPay;
    private String orderId;
    /**
     * 查询订单信息的次数
     */
    private static final int QUERY_NUM = 6;

    /**
     * One progress dialog shared by the order load and the seat chain; each branch that ends a
     * chain dismisses it.
     */
    private WaitingDialogUtils waitingDialogUtils;
    /**
     * Pause in milliseconds after each polling request, so five polls can add up to 15 seconds on
     * top of the initial three-second wait.
     */
    private static final int QUERY_TIME = 3000;
    /**
     * Counts order-detail requests: 0 before the first, 1 after it, and up to QUERY_NUM while
     * polling. dealGetOrderInfo reads it to tell the first response apart from the polling result.
     */
    private int queryNum = 0;
    /**
     * Volatile because onDestroy writes it on the main thread while the polling loop reads it on
     * the background thread.
     */
    private volatile boolean isDestroyed = false;


    /**
     * Reads the order id and the from-payment flag from the launching intent; when they are absent
     * the id is null and the flag is false.
     */
    @Override
    protected void initParams() {
        super.initParams();
        orderId = getIntent().getStringExtra("param_id");
        isFromPay = getIntent().getBooleanExtra("param_is_from_pay", false);
        waitingDialogUtils = new WaitingDialogUtils();
    }

    /**
     * Starts with the empty view hidden and registered for retry; only showErrorView makes it
     * visible, after a failed first request.
     */
    @Override
    protected void initView() {
        super.initView();
        babaEmptyView.setVisibility(View.GONE);
        babaEmptyView.showEmptyView();
        babaEmptyView.setListener(this);
    }

    @Override
    protected void initData() {
        loadDate();
    }

    /**
     * Shows the progress dialog and queues the order-detail load. onGetAsyncLoadData does the
     * fetching off the main thread, and onGetAsyncLoadDataCompleted hands the result to
     * dealGetOrderInfo.
     */
    private void loadDate() {
        waitingDialogUtils.showLoadingProgress(this, null, true);
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_ORDER_DETAIL), false,
                true);
    }

    /**
     * <p>Description:填充视图
     */
    private void fillView() {
        // Does nothing until a detail has been loaded. The three visibility defaults set first are
        // restored on every call, so a refill after polling does not keep the layout of an earlier
        // status.
        if (slotOrderDetailBo != null) {
            mainView.setVisibility(View.VISIBLE);

            //订单状态信息
            orderStateView.setVisibility(View.VISIBLE);
            useRecordLayout.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);

            orderNoView.setText(getString(R.string.slot_order_no, slotOrderDetailBo.orderId));
            orderStateView.setText(slotOrderDetailBo.orderMsg);
            payStateView.setText(slotOrderDetailBo.getOrderStatus());

            //已使用订单需要隐藏订单状态信息
            if (3 == slotOrderDetailBo.orderStatus) {
                // Status 3 swaps the status message and the total for the record block with
                // creation and use times. Status 4 below shows the cancel time instead, and any
                // other status keeps the defaults.
                orderStateView.setVisibility(View.GONE);
                useRecordLayout.setVisibility(View.VISIBLE);
                payTimeLayout.setVisibility(View.VISIBLE);
                useTimeLayout.setVisibility(View.VISIBLE);
                cancelTimeLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.GONE);

                createTimeView.setText(BabaHelper.getYYLineDDHHmmFormatDateTime(slotOrderDetailBo.createTime));
                useTimeView.setText(BabaHelper.getYYLineDDHHmmFormatDateTime(slotOrderDetailBo.useBeginTime));

            } else if (4 == slotOrderDetailBo.orderStatus) {
                useRecordLayout.setVisibility(View.VISIBLE);
                payTimeLayout.setVisibility(View.VISIBLE);
                useTimeLayout.setVisibility(View.GONE);
                cancelTimeLayout.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.GONE);

                createTimeView.setText(BabaHelper.getYYLineDDHHmmFormatDateTime(slotOrderDetailBo.createTime));
                cancelTimeView.setText(BabaHelper.getYYLineDDHHmmFormatDateTime(slotOrderDetailBo.cancelTime));
            }

            //商吧信息
            barNameView.setText(slotOrderDetailBo.barName);
            addressView.setText(slotOrderDetailBo.barAddress);

            //使用人信息
            idCardView.setText(userBo.idcard);

            //订单信息
            slotNameView.setText(slotOrderDetailBo.name);
            slotDescView.setText(slotOrderDetailBo.desc);
            countView.setText(getString(R.string.order_count, slotOrderDetailBo.quantity));

            //使用时间
            if (!TextUtils.isEmpty(slotOrderDetailBo.startTime) && !TextUtils.isEmpty(slotOrderDetailBo.endTime)
                    && "00:00".equals(slotOrderDetailBo.startTime) && "00:00".equals(slotOrderDetailBo.endTime)) {
                // Only a start and an end of exactly 00:00 count as all day; for example, 20:00 to
                // 02:00 goes to the interval string.
                intervalView.setText(R.string.all_day_can_use);
            } else {
                intervalView.setText(getString(R.string.use_interval_desc, slotOrderDetailBo.startTime, slotOrderDetailBo.endTime));
            }

            //使用区域
            if (slotOrderDetailBo.viproom == 1) {
                // viproom 1 selects the second set of area strings, here and for the tips below.
                areaView.setText(getString(R.string.area_limit_str2, slotOrderDetailBo.areaName));
            } else {
                areaView.setText(getString(R.string.area_limit_str1, slotOrderDetailBo.areaName));
            }

            //使用规则
            instructionView.setText(slotOrderDetailBo.memo);

            //订单总额
            orderCost.setText(getString(R.string.slot_cost_str, slotOrderDetailBo.costMoney));
            totalCostView.setText(getString(R.string.slot_cost_str, slotOrderDetailBo.costMoney));
            // When the area name equals the all-shop string the tips row is hidden; otherwise only
            // its text is set here.
            if (getString(R.string.all_bar_can_use).equals(slotOrderDetailBo.areaName)) {//全店房间可用
                areaTipsView.setVisibility(View.GONE);
            } else {
                if (slotOrderDetailBo.viproom == 1) {
                    areaTipsView.setText(getString(R.string.area_limit1, slotOrderDetailBo.areaName, slotOrderDetailBo.areaName));
                } else {
                    areaTipsView.setText(getString(R.string.area_limit, slotOrderDetailBo.areaName, slotOrderDetailBo.areaName));
                }
            }

            // The seat row appears only for card type 1, at a bar with booking open, with an order
            // status of 0, 1 or 2. For example, status 3 hides it even when the other two
            // conditions match.
            if (slotOrderDetailBo.cardType == 1 &&
                    slotOrderDetailBo.barOpenBook == 1
                    && (slotOrderDetailBo.orderStatus == 2
                    || slotOrderDetailBo.orderStatus == 1
                    || slotOrderDetailBo.orderStatus == 0)) {
                seatLayout.setVisibility(View.VISIBLE);
                divideLine.setVisibility(View.VISIBLE);
            } else {
                seatLayout.setVisibility(View.GONE);
                divideLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.bookseat_baoshi_order);
    }

    /**
     * Runs off the main thread and returns the network result for the request code. A missing user
     * gives null for the status and booking checks, and an unknown code also gives null.
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        switch (data.what) {
            case WHAT_ORDER_DETAIL:
                // After payment, the first fetch and the polling pass each wait three seconds
                // before their first request.
                if (isFromPay) {
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ClientHttpResult result = null;
                // The first call makes a single request and moves the counter to 1;
                // dealGetOrderInfo decides from that response whether to queue the polling pass.
                if (queryNum == 0) {
                    result = SlotBus.getOrderDetail(this, orderId);
                    queryNum++;
                } else {
                    // Polling pass: starting from 1, it can make five more requests (counter 2 to
                    // 6). It stops early once a successful response has a status other than 0 or
                    // 1, or when onDestroy sets the flag. It returns the last result, successful
                    // or not, and dismisses the dialog itself.
                    while (queryNum < QUERY_NUM && !isDestroyed) {
                        queryNum++;
                        result = SlotBus.getOrderDetail(this, orderId);
                        if (ClientHttpResult.isSuccess(result)) {
                            slotOrderDetailBo = (SlotOrderDetailBo) result.getBo();
                            if (slotOrderDetailBo.orderStatus != 1 &&
                                    slotOrderDetailBo.orderStatus != 0) {
                                break;
                            }
                        }
                        try {
                            Thread.sleep(QUERY_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    waitingDialogUtils.dismissLoadingProgress();
                }
                return result;
            case WHAT_ONLINE_STATUS://通过onlineStatus接口，获得对应的状态
                if (userBo != null) {
                    return BarBus.getOnlineStatus(this, userBo.idcard, new BabaEntityJsonCreator<OnlineStatusBo>(OnlineStatusBo.class));
                }
                break;
            case WHAT_GET_BOOKSEAT_VERSION://版本请求接口
                // Passes the current detail's snbid to the version query.
                return BookSeatBus.getSeatMapVersion(this, slotOrderDetailBo.snbid);
            case WHAT_BOOK_SEAT_INFO:
                if (userBo != null) {
                    return BookSeatBus.getIsHaveBookSeat(this, userBo.idcard);
                }
                break;
            case WHAT_BAR_MAIN_INFO://酒吧主界面信息
                // Only the first element, the snbid placed there by dealBookSeatInfo, is sent; the
                // other two entries are not read here.
                Object[] obj = (Object[]) (data.obj);
                return BarBus.getIndexBarInfo(this, (String) obj[0]);
        }
        return null;
    }

    /**
     * Runs with each background result, and every result is cast to ClientHttpResult before
     * dispatch. Finishing the version step always queues the booking check, whether or not the
     * version request succeeded.
     */
    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object _data) {
        ClientHttpResult result = (ClientHttpResult) _data;
        switch (data.what) {
            case WHAT_ORDER_DETAIL:
                dealGetOrderInfo(result);
                break;
            case WHAT_ONLINE_STATUS:
                dealOnlineStatus(result, (Boolean) data.obj);
                break;
            case WHAT_GET_BOOKSEAT_VERSION:
                dealGetBookSeatVersion(result);
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(
                        WHAT_BOOK_SEAT_INFO), false, false);
                break;
            case WHAT_BOOK_SEAT_INFO:
                dealBookSeatInfo(result);
                break;
            case WHAT_BAR_MAIN_INFO:
                dealBarMainInfo(result);
                break;
        }
    }


    /**
     * <p>Description:处理获取订单信息的网络结果
     */
    private void dealGetOrderInfo(ClientHttpResult result) {
        // A failed or empty result shows the error view only on the first request; after a polling
        // pass it just dismisses the dialog.
        if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
            slotOrderDetailBo = (SlotOrderDetailBo) result.getBo();
            fillView();
            // queryNum 1 means this was the single first request. For example, status 0 after
            // payment queues the polling pass, and the progress dialog stays up until that pass
            // ends.
            if (queryNum == 1)//是第一次请求
            {
                //如果还没有支付成功需要继续再拉取订单详情
                if ((slotOrderDetailBo.orderStatus == 1
                        || slotOrderDetailBo.orderStatus == 0)
                        && isFromPay) {
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_ORDER_DETAIL),
                            false, false);
                } else {
                    waitingDialogUtils.dismissLoadingProgress();
                }
            } else {
                waitingDialogUtils.dismissLoadingProgress();
                // Polling ended with the status still 0 or 1, so the net_error2 toast is shown.
                if ((slotOrderDetailBo.orderStatus == 1
                        || slotOrderDetailBo.orderStatus == 0) && isFromPay) {
                    MessageUtils.showToast(this, R.string.net_error2);
                }
            }
        } else {
            waitingDialogUtils.dismissLoadingProgress();
            if (queryNum == 1) {
                // Resetting to 0 makes a retry from the empty view repeat a single first request
                // instead of entering the polling branch.
                queryNum = 0;
                showErrorView(result);
            }
        }
    }

    /**
     * True only when the booking info exists with a nonzero order type, a nonzero bar id and a
     * non-empty order id. For example, orderType 1 with barId 0 still gives false.
     */
    public boolean isHaveOrderBookseat(BookSeatInfoBo bookSeatInfoBo) {
        if (bookSeatInfoBo == null
                || bookSeatInfoBo.orderType == 0
                || bookSeatInfoBo.orderId == null
                || "".equals(bookSeatInfoBo.orderId)
                || bookSeatInfoBo.barId == 0)
            return false;
        else {
            return true;
        }
    }

    /**
     * Bar loaded at the end of the seat chain and passed to the booking screen.
     */
    private BarBo mCurrentBarBo;
    /**
     * Set by dealGetBookSeatVersion and read by dealBarMainInfo; the chain order makes the version
     * step finish before the bar step. It keeps its earlier value when the version request fails.
     */
    public int seatMapSupported;//是否支持场地在线选座 1 支持 0 不支持

    /**
     * Starts the seat chain with the online-status check; the false in the request reaches
     * dealOnlineStatus as its second argument.
     */
    private void onSeatLayoutClick(View v) {
        waitingDialogUtils.showLoadingProgress(this, null, true);
        BabaLoadDataAsyncTask.execute(this, this,
                new LoadData(WHAT_ONLINE_STATUS, false), false, false);
        StatisticsBus.getInstance().count(this, "ReservationSeatClick");
    }

    private void onLocationClick(View view) {
        Intent intent = new Intent(this, LocAndNaviActivity.class);
        intent.putExtra("RequestTargetLocation", true);
        // Bar data is attached only once a detail with an address is loaded; without it the map
        // screen still opens, carrying just the request flag.
        if (slotOrderDetailBo != null && slotOrderDetailBo.barAddress != null) {
            BarBo barBo = new BarBo();
            barBo.snbid = slotOrderDetailBo.snbid;
            barBo.address = slotOrderDetailBo.barAddress;
            barBo.name = slotOrderDetailBo.barName;
            barBo.latitude = slotOrderDetailBo.latitude;
            barBo.longitude = slotOrderDetailBo.longitude;
            intent.putExtra("BaiduBarbo", barBo);
        }
        startActivity(intent);
    }

    private void onInstructionClick(View v) {
        // Opens the rules page only when the detail has a non-empty memo URL; otherwise the tap
        // does nothing.
        if (slotOrderDetailBo != null && !TextUtils.isEmpty(slotOrderDetailBo.memoUrl))
            ActivityBuilder.toJsWebView(this, slotOrderDetailBo.memoUrl);
    }

    /**
     * <p>Description:显示错误视图
     */
    private void showErrorView(ClientHttpResult result) {
        // Shows the empty view and lets it choose its error type from the result; its retry calls
        // onEmptyRetry.
        babaEmptyView.setVisibility(View.VISIBLE);
        babaEmptyView.changeEmptyType(result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both writes stop the polling loop at its next condition check; a request or sleep
        // already under way still finishes.
        isDestroyed = true;
        queryNum = QUERY_NUM;
    }

    /**
     * Request codes for the seat chain, in the order it runs: 2 online status, 3 seat-map version,
     * 4 existing booking, 5 bar main info.
     */
    private static final int WHAT_BOOK_SEAT_INFO = 4;
    private static final int WHAT_ONLINE_STATUS = 2;
    private static final int WHAT_GET_BOOKSEAT_VERSION = 3;
    private static final int WHAT_BAR_MAIN_INFO = 5;

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
        super.onGetAsyncLoadDataCanceled(data);
    }

    private void dealOnlineStatus(ClientHttpResult result, Boolean isForm) {
        // An unsuccessful status result continues to the version step; a successful one ends the
        // chain with dialog type 2.
        if (!ClientHttpResult.isSuccess(result)) {
            BabaLoadDataAsyncTask.execute(SlotOrderDetailActivity.this, SlotOrderDetailActivity.this,
                    new LoadData(WHAT_GET_BOOKSEAT_VERSION), false, false);
        } else {
            new BookSeatEnterDialog(this, 2).show();
            waitingDialogUtils.dismissLoadingProgress();
        }
    }

    private void dealGetBookSeatVersion(ClientHttpResult result) {
        if (ClientHttpResult.isSuccess(result)) {
            SeatMapVersionBo seatMapVersionBo = (SeatMapVersionBo) result.getBo();
            // Seat-map support is taken from the server only above SDK level 10. At 10 or below it
            // is forced to 0, and a null version body leaves it unchanged.
            if (AndroidUtils.getAndroidSDKCode() > 10) {
                if (seatMapVersionBo != null) {
                    seatMapSupported = seatMapVersionBo.support;
                }
            } else {
                seatMapSupported = 0;
            }
        }
    }

    private void dealBookSeatInfo(ClientHttpResult result) {
        if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
            BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) result.getBo();
            // No existing booking leads to the bar main info request with the order's snbid; an
            // existing one ends the chain with dialog type 6.
            if (isHaveOrderBookseat(bookSeatInfoBo) == false) {
                BabaLoadDataAsyncTask.execute(this, this,
                        new LoadData(WHAT_BAR_MAIN_INFO, new Object[]{slotOrderDetailBo.snbid, "", true}), false, false);
            } else {
                new BookSeatEnterDialog(this, 6).show();
                waitingDialogUtils.dismissLoadingProgress();
            }
        } else {
            // A failed or empty booking check ends the chain with only the dialog dismissed.
            waitingDialogUtils.dismissLoadingProgress();
        }
    }

    private void dealBarMainInfo(ClientHttpResult result) {
        if (ClientHttpResult.isSuccess(result)) {
            mCurrentBarBo = (BarBo) result.getBo();
            if (mCurrentBarBo != null) {
                // The select screen needs both server support and an SDK level above 10; otherwise
                // the add screen opens. The last argument is true when the bar's bookGirlSeat is
                // 0.
                if (seatMapSupported == 1 && AndroidUtils.getAndroidSDKCode() > 10) {
                    ActivityBuilder.toBookSeatSelectView(this, mCurrentBarBo, mCurrentBarBo.bookGirlSeat == 0);
                } else {
                    ActivityBuilder.toBookSeatAddView(this, mCurrentBarBo, mCurrentBarBo.bookGirlSeat == 0);
                }
            }
        }
        // Dismissed whether or not a screen was opened, which ends the seat chain.
        waitingDialogUtils.dismissLoadingProgress();
    }

    /**
     * Hides the error view and reloads; dealGetOrderInfo has already reset the counter to 0, so
     * this is a single first request again.
     */
    @Override
    public void onEmptyRetry() {
        babaEmptyView.setVisibility(View.GONE);
        loadDate();
    }
}
