/*
 * Shows a venue's seat map for booking: the user pans and zooms the map, taps seats or uses the
 * one-to-five quick-pick buttons, chooses an arrival time, and submits a seat order, or joins a
 * queue when no regular seat is free. Loading is a chain of async requests: map version, then the
 * seat layout (read from cache when the stored version matches), then live seat status, then the
 * background image, after which SeatTableView and SeatThumbnailView are configured. The layout
 * list mSeatMapBo.seatList is shared state: status is copied into it, selecting flips a seat to
 * 101 and deselecting sets it back to 1, and selectedSeats holds lowercase entries used for cost,
 * display and the submit payload. Submitting first fetches server time so the arrival stamp is
 * built on the server clock, and the submit result decides between opening the order, a fallback
 * dialog or the queue.
 */
package com.ralretor.app.baba.ui.book.selectseat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BookSeatAreaRateAdapter;
import com.ralretor.app.baba.adapter.BookSeatSelectedAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.AdvertHandler;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BookSeatAreaRatesBo;
import com.ralretor.app.baba.bo.BookSeatBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.BookSeatItemBo;
import com.ralretor.app.baba.bo.BookSeatSelectSubmitBo;
import com.ralretor.app.baba.bo.HomeLabelBo;
import com.ralretor.app.baba.bo.MenuAreaRateBo;
import com.ralretor.app.baba.bo.ReserveBookSeatBo;
import com.ralretor.app.baba.bo.SeatMapBo;
import com.ralretor.app.baba.bo.SeatMapStatusBo;
import com.ralretor.app.baba.bo.SeatMapVersionBo;
import com.ralretor.app.baba.bo.SeatStatusBo;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bo.WomenSeatBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.db.BabaDbHelper;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.book.gesturedetectors.MoveGestureDetector;
import com.ralretor.app.baba.ui.widget.AdShowDialog;
import com.ralretor.app.baba.ui.widget.BookSeatCostDetailDialog;
import com.ralretor.app.baba.ui.widget.BookSeatTimePickDialog;
import com.ralretor.app.baba.ui.widget.BookSeatToast;
import com.ralretor.app.baba.ui.widget.FastBookSeatDialog;
import com.ralretor.app.baba.ui.widget.FastBookSeatDialog.SelectSeatResultBtnListener;
import com.ralretor.app.baba.ui.widget.ImageToast;
import com.ralretor.app.baba.ui.widget.LineUpBookSeatDialog;
import com.ralretor.app.baba.ui.widget.LineUpBookSeatDialog.WaitSeatResultBtnListener;
import com.ralretor.app.baba.ui.widget.SeatNotEnoughDialog;
import com.ralretor.app.baba.ui.widget.SeatNotEnoughDialog.NoSeatResultBtnListener;
import com.ralretor.app.baba.ui.widget.SelectVipRoomAlertDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ClientHttpUtils;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;
import com.ralretor.app.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own touch listener for the seat view, as the callback for the arrival-time picker,
 * and as the thumbnail's animation listener, whose per-frame offset becomes the horizontal pan.
 */
@BindLayout(layout = R.layout.activity_bookseat_select)
public class BookSeatSelectActivity extends SimpleTopbarActivity implements View.OnTouchListener,
        BookSeatTimePickDialog.BookSeatTimePickListener, SeatThumbnailView.OnAnimationListener {

    /**
     * Request codes carried in LoadData; onGetAsyncLoadData and onGetAsyncLoadDataCompleted both
     * branch on them, so each value must stay unique in this class.
     */
    private static final int WHAT_SEAT_MAP = 1;
    private static final int WHAT_SEAT_STATUS = 2;
    private static final int WHAT_LOADTIME = 3;
    private static final int WHAT_SUBMIT = 4;
    /**
     * The fast and wait submits are only started from the WHAT_LOADTIME result, after server time
     * has set arriveStampTime.
     */
    private static final int GET_BOOKSEAT_FAST_SUBMIT = 5;
    private static final int GET_BOOKSEAT_WAIT_SUBMIT = 6;
    /**
     * Cancels a queued order; its LoadData.obj must be an Object[] whose first element is the
     * String passed to the cancel call.
     */
    private static final int WHAT_CANCELWAITORDER = 7;
    /**
     * First request of every load; its result decides whether the layout request may read the
     * cache.
     */
    private static final int WHAT_GET_BOOKSEAT_VERSION = 9;
    /**
     * Entry report sent from initData; its result has no branch in the completion handler.
     */
    private static final int WHAT_BOOKSEAT_UPLOATE = 10;

    /**
     * Upper zoom limit for the user zoom. It is static and not final: the seat map result lowers
     * it for maps narrower than the screen, and the new value carries over to later instances in
     * the same process.
     */
    private static float MAX_SCALE_FACTOR = 1.5f;
    /**
     * Largest on-screen seat width in pixels at full zoom; initData picks it by screen width, and
     * being static it also persists across instances.
     */
    private static float MAX_SEAT_WIDTH = 60f;
    /**
     * Draws the map; this activity drives it by writing its mScaleFactor, mPosX and mPosY fields
     * directly rather than through a matrix.
     */
    @BindView(id = R.id.seat_table_view)
    private SeatTableView mSeatTableView;
    /**
     * Mini-map drawn from the same seat list at an integer shrink factor; its cashBitMap bitmaps
     * are recycled in onDestroy.
     */
    @BindView(id = R.id.seat_thumbnail_view)
    private SeatThumbnailView seatThumbnailView;
    @BindView(id = R.id.area_rate)
    private TextView mAreaRate;
    @BindView(id = R.id.rest_seat)
    private TextView mRestSeat;
    @BindView(id = R.id.selected_prompt)
    private ImageView selectedPrompt;
    @BindView(id = R.id.can_select_prompt)
    private ImageView canSelectPrompt;
    @BindView(id = R.id.occupied_prompt)
    private ImageView occupiedPrompt;
    @BindView(id = R.id.vip_room_prompt)
    private ImageView vipRoomPrompt;
    @BindView(id = R.id.unVipDesc)
    private TextView unVipDesc;

    @BindView(id = R.id.loading_layout)
    private LinearLayout loadingImgLayout;

    @BindView(id = R.id.show_error_img)
    private ImageView showErrorImg;

    /**
     * The click and clickEvent attributes wire this view to the handler method with that exact
     * name, so renaming onAreaRateClick needs the same change here; the other clickable bindings
     * work the same way.
     */
    @BindView(id = R.id.show_area_rate, click = true, clickEvent = "onAreaRateClick")
    private ImageView areaRateImg;

    @BindView(id = R.id.area_rate_list)
    private ListView areaRateListView;

    @BindView(id = R.id.women_seat)
    private ImageView womenSeat;

    @BindView(id = R.id.women_seat_tv)
    private TextView womenSeatTv;

    @BindView(id = R.id.seat_name_grid)
    private GridView seatNameGrid;

    @BindView(id = R.id.quick_book_seat_bar)
    private LinearLayout quickBookSeatBar;

    /**
     * Each quick-pick button has its own handler, and all five forward a count to
     * setQuickBookSeats.
     */
    @BindView(id = R.id.quick_book_one_seat, click = true, clickEvent = "onQuickBook1SeatsClick")
    private TextView quickBook1Seats;

    @BindView(id = R.id.quick_book_two_seat, click = true, clickEvent = "onQuickBook2SeatsClick")
    private TextView quickBook2Seats;

    @BindView(id = R.id.quick_book_three_seat, click = true, clickEvent = "onQuickBook3SeatsClick")
    private TextView quickBook3Seats;

    @BindView(id = R.id.quick_book_four_seat, click = true, clickEvent = "onQuickBook4SeatsClick")
    private TextView quickBook4Seats;

    @BindView(id = R.id.quick_book_five_seat, click = true, clickEvent = "onQuickBook5SeatsClick")
    private TextView quickBook5Seats;
    @BindView(id = R.id.wait_book_seat)
    private LinearLayout waitBookSeatBar;

    @BindView(id = R.id.seat_name_vip)
    private LinearLayout seatNameVip;

    @BindView(id = R.id.submit_des)
    private TextView submitDes;

    @BindView(id = R.id.balance_text)
    private TextView balanceText;

    @BindView(id = R.id.cost_text)
    private TextView costText;

    @BindView(id = R.id.submit_layout)
    private LinearLayout submit_layout;

    @BindView(id = R.id.select_vip)
    private TextView selectVip;

    /**
     * The submit area runs onDoSubmitClick, which decides between recharge, queueing and a normal
     * order.
     */
    @BindView(id = R.id.submit_btn, click = true, clickEvent = "onDoSubmitClick")
    private RelativeLayout submitBtn;

    @BindView(id = R.id.booked_seat_info_bar)
    private LinearLayout bookedSeatInfoBar;

    @BindView(id = R.id.noSeatTips)
    private TextView noSeatTips;

    /**
     * All four arrival-time buttons share timeSelectClick, which tells them apart by view id.
     */
    @BindView(id = R.id.reserve_half_hour, click = true, clickEvent = "timeSelectClick")
    private TextView reserveHalfHour;

    @BindView(id = R.id.reserve_one_hour, click = true, clickEvent = "timeSelectClick")
    private TextView reserveOneHour;

    @BindView(id = R.id.reserve_two_hour, click = true, clickEvent = "timeSelectClick")
    private TextView reserveTwoHour;

    @BindView(id = R.id.reserve_custom_hour, click = true, clickEvent = "timeSelectClick")
    private TextView reserveCustomHour;
    @BindView(id = R.id.cost_center_text)
    private TextView costCenterText;

    @BindView(id = R.id.balance_details_img)
    private ImageView balanceDetailsImg;

    @BindView(id = R.id.cost_center_img)
    private ImageView costCenterimg;

    @BindView(id = R.id.vip_room_prompt_tv)
    private TextView vipRoomPromptTv;

    @BindView(id = R.id.current_area)
    private LinearLayout mCurrentArea;

    @BindView(id = R.id.balance_img)
    private ImageView balanceImg;

    @BindView(id = R.id.discount_describe)
    private TextView discountDescribe;

    /**
     * Tapping the money bar opens the per-seat cost breakdown.
     */
    @BindView(id = R.id.book_money_bar, click = true, clickEvent = "onBalanceDetailClick")
    private RelativeLayout bookMoneyBar;

    // 缩放手势检测器
    private ScaleGestureDetector mScaleDetector;
    // 移动手势检测器
    private MoveGestureDetector mMoveDetector;
    private Matrix mMatrix = new Matrix();
    // 放大倍率
    private float mScaleFactor = 1.f;
    /**
     * Pan offset after the previous move event; comparing it with mFocusX/Y tells MoveListener
     * whether the map really moved.
     */
    private float mLastFocusX = 0;
    private float mLastFocusY = 0;
    // 平移相关
    private float mFocusX = 0.f; // X轴平移距离
    /**
     * Both pan offsets are zero or negative once onTouch clamps them; a map point p is drawn at p
     * × mMaxScale × mScaleFactor plus this offset, so subtracting the offset from a touch gives
     * the scaled map position under the finger.
     */
    private float mFocusY = 0.f; // Y轴平移距离
    /**
     * Seat layout from WHAT_SEAT_MAP: positions, sizes, area rates and series strings. Its
     * seatList is also the live status store that every selection path mutates.
     */
    private SeatMapBo mSeatMapBo;
    /**
     * Live status from WHAT_SEAT_STATUS: per-seat status, balance (remainMoney), girl seats and
     * discount text; its canBook is overwritten with the count from handleSeatMapData.
     */
    private SeatMapStatusBo mSeatMapStatusBo;
    /**
     * Venue passed in the intent; isMember gates seat taps, the thumbnail, the seat count and the
     * submit area, and rechargeSwitch decides the low-balance button state.
     */
    private BarBo mBarBo;
    /**
     * Seat icons handed to SeatTableView once the background image loads; initView shows each as a
     * legend image only if it is non-null.
     */
    private Bitmap iconCanBook;
    private Bitmap iconNoBook;
    private Bitmap iconOnline;
    private Bitmap iconBooked;
    private Bitmap iconScaleBooked;
    private Bitmap iconVipRoom;
    private Bitmap iconAreaCanBook;
    private Bitmap iconAreaNoBook;
    private Bitmap iconAreaOnline;
    private Bitmap iconAreaBooked;
    /**
     * True until the first successful map display; that display plays the thumbnail animation, and
     * later reloads only redraw.
     */
    private boolean isFirstIn;
    /**
     * Map width and height in pixels at mMaxScale, and below them the seat width at the same
     * scale; the pan limits, centring and thumbnail proportion all derive from these.
     */
    private int dfMapWidth;
    private int dfMapHeight;
    private int dfSeatWidth;
    /**
     * Screen width in pixels, read once in initData; it sets MAX_SEAT_WIDTH, the minimum zoom and
     * horizontal centring.
     */
    private int screenWidth;
    /**
     * From the intent; when false, girl seats are neither marked on the layout nor used for the
     * nearby-seat statistic.
     */
    private boolean isShowWomenSeat;
    /**
     * Rows of the area filter list; rebuilt by setAreaRateListView and indexed by the list's click
     * position.
     */
    private List<MenuAreaRateBo> menuList;
    /**
     * Whether the area filter list is showing; any touch on the map or a quick pick collapses it.
     */
    private boolean isMenuExpand;
    /**
     * Seats the user has chosen, kept as new lowercase entries rather than the layout objects; a
     * VIP room adds one entry per VIP seat, each named after the room's area. The tap handler
     * refuses a sixth regular seat and refuses mixing regular seats with a room.
     */
    private ArrayList<BookSeatBo> selectedSeats;
    private BookSeatSelectedAdapter bookSeatSelectedAdapter;
    /**
     * True when the current gesture is not a tap: set on multi-touch, cancel or a move of more
     * than 1 px, cleared on ACTION_DOWN; a seat toggles on ACTION_UP only while it is false.
     */
    private boolean eatClick = true;
    private String allAreaRate; // 全区域费率
    /**
     * Height used for vertical centring; on the first selection it is the measured height minus
     * 73dp, and onTouch uses that reduced value once for minTop and then zeroes it.
     */
    private float tableViewHeight;
    /**
     * How far the scaled map overflows the view horizontally and vertically; the pan offsets are
     * clamped to [-minLeft, 0] and [-minTop, 0].
     */
    private int minLeft;
    private int minTop;
    /**
     * Lowest allowed zoom, set when the map loads so the whole map width fits the screen.
     */
    private float mMinScaleFactor;
    /**
     * Queue mode: true when no regular seat is free or the server answered OCCUPIED_ONE; the cost
     * then uses the dearest non-VIP rate and submitting posts a wait request instead of chosen
     * seats.
     */
    private boolean isLineUpBookSeat;
    /**
     * Which action the next server-time result triggers: 0 opens the time picker, 1 the queue
     * request, 2 the fast booking, 3 the normal submit with a preset time. It is set back to 0
     * once consumed.
     */
    private int isLineUpTime = 0;
    private boolean isSelectTime; //是否预设排队时间
    /**
     * Set to 30, 60 or 120 by the preset buttons, or derived from a picked time; cost multiplies
     * hourly rates by this and divides by 60.
     */
    private long arriveTime = 30; // 预计时间，单位：分钟
    private LineUpBookSeatDialog lineUpBookSeatDialog; // 排队倒计时dialog
    private boolean isHaveSeatOrder;// 是否有正在进行的订单
    private String orderDesc;
    /**
     * Arrival moment in epoch milliseconds, either server time plus arriveTime or the picked
     * timestamp; requests send it divided by 1000.
     */
    private long arriveStampTime = 0;
    /**
     * Seats under the finger at ACTION_DOWN and ACTION_UP; a toggle needs both to be the same seat
     * by name, and newClick also seeds the centring after a tap.
     */
    BookSeatBo oldClick;
    BookSeatBo newClick;
    private int mGrayTvColor;
    /**
     * When the time picker opened; onPickTime subtracts the time spent in the dialog so arriveTime
     * counts from the moment of picking.
     */
    private long lastTime;
    /**
     * Server clock in milliseconds from the last WHAT_LOADTIME result.
     */
    private long serviceTime;
    private double mostExpensiveSeat = 0; // 最贵座位的费率
    private List<DistanceSeat> lastDistanceArray; // 最小距离选取过程中，保存上次的距离信息
    private boolean isMoveView = false; // 是否移动表格
    private int showBottomBtn = 0; // 是否显示提交订单的按钮栏
    /**
     * Set when delayHideThumbnailView is called while a hide is already pending, so the handler
     * waits another second instead of hiding.
     */
    private boolean delayHide;
    /**
     * Base scale from raw map units to pixels, chosen so a seat at MAX_SCALE_FACTOR zoom is
     * MAX_SEAT_WIDTH pixels wide.
     */
    private float mMaxScale;
    /**
     * Daemon timer for the thumbnail hide delay; cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * True when no hide task is pending; only then does delayHideThumbnailView schedule a new one.
     */
    private boolean isHideThumbnailViewOver = true;
    private int vipSeatNum; // 当前区域可预订的vip位个数


    /**
     * Cancels the hide timer and drops queued handler messages so no callback touches views after
     * destruction, recycles every cached thumbnail bitmap and the table view's bitmaps, then asks
     * the VM for a collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (seatThumbnailView.cashBitMap != null) {
            for (Iterator<Entry<String, Bitmap>> iter = seatThumbnailView.cashBitMap.entrySet().iterator(); iter
                    .hasNext(); ) {
                Entry<String, Bitmap> entry = iter.next();
                // A recycled bitmap can no longer be drawn, so the cache map is cleared right
                // after the loop.
                entry.getValue().recycle();
            }
            seatThumbnailView.cashBitMap.clear();
        }
        mSeatTableView.releaseBitmap();
        System.gc();
    }

    /**
     * Reads the intent extras: the venue (the screen is finished when it is missing), whether to
     * show girl seats, and a pending-order flag with its message, which later blocks submitting.
     */
    @Override
    protected void initParams() {
        super.initParams();
        timer = new Timer(true);
        mBarBo = (BarBo) getIntent().getSerializableExtra("param_bar");
        isShowWomenSeat = getIntent().getBooleanExtra("param_show_women_seat", false);
        if (mBarBo == null) finish();
        mGrayTvColor = getResources().getColor(R.color.bookseat_text_gray);
        isHaveSeatOrder = getIntent().getBooleanExtra("param_is_have_seat_order", false);
        orderDesc = getIntent().getStringExtra("param_bookseat_order_desc");
    }


    /**
     * Looks up one skin row by id in the given table; the where clause quotes the id, so
     * skinTypeId 7 gives skin_type_id='7'.
     */
    private SkinInfoBo getSkinTheme(String TBName, int skinTypeId) {
        BabaDbHelper dbHelper = BabaDbHelper.getInstance();
        StringBuffer sbWhere = new StringBuffer("skin_type_id")
                .append("=").append("'").append(skinTypeId)
                .append("'");
        SkinInfoBo skinInfoBo = (SkinInfoBo) dbHelper.get(this, TBName,
                sbWhere.toString(), SkinInfoBo.class);

        return skinInfoBo;
    }

    /**
     * Sets up the gesture detectors, the two deselect paths, legend icons, the zero-cost label,
     * the page ad and the non-member layout. Map data is not loaded yet, so the listeners read
     * mSeatMapBo only when clicked.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        super.initView();
        isFirstIn = true;
        setTopBar();
        mCurrentArea.setVisibility(View.GONE);
        waitBookSeatBar.setVisibility(View.GONE);
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        mMoveDetector = new MoveGestureDetector(this, new MoveListener());
        // Tapping the VIP summary clears the room: entries whose name equals the area of a
        // selected (101) VIP seat are removed and those seats return to 1; onClickSelectBookSeat
        // then restores the quick-pick bar when nothing is left.
        seatNameVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < selectedSeats.size(); i++) {
                    for (int j = 0; j < mSeatMapBo.seatList.size(); j++) {
                        if (selectedSeats.size() > 0
                                && selectedSeats.get(i).name.toLowerCase().equals(
                                mSeatMapBo.seatList.get(j).area.toLowerCase())
                                && mSeatMapBo.seatList.get(j).vip == 1
                                && mSeatMapBo.seatList.get(j).status == 101) {
                            mSeatMapBo.seatList.get(j).status = 1; // vip位取消选中
                            selectedSeats.remove(i); // 删除区域
                        }
                    }
                }
                onClickSelectBookSeat();
            }
        });

        // Tapping a seat in the summary grid deselects it: layout seats with that name go from 101
        // back to 1, the entry at that position is removed, and the grid, cost and thumbnail timer
        // are refreshed.
        seatNameGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                for (BookSeatBo seatBo : mSeatMapBo.seatList) {
                    if (selectedSeats.get(position).name.toLowerCase().equals(
                            seatBo.name.toLowerCase()) && seatBo.status == 101) {
                        seatBo.status = 1;
                    }
                }
                StatisticsBus.getInstance().count(BookSeatSelectActivity.this, "seatMapFastDeselectEvent");
                selectedSeats.remove(position);
                bookSeatSelectedAdapter.setList(selectedSeats);
                bookSeatSelectedAdapter.notifyDataSetChanged();
                onClickSelectBookSeat();
                delayHideThumbnailView();

            }
        });
        if (iconCanBook != null) {
            canSelectPrompt.setImageBitmap(iconCanBook);
        }
        if (iconNoBook != null) {
            occupiedPrompt.setImageBitmap(iconNoBook);
        }
        if (iconBooked != null) {
            selectedPrompt.setImageBitmap(iconBooked);
        }
        if (iconVipRoom != null) {
            vipRoomPrompt.setVisibility(View.VISIBLE);
            vipRoomPrompt.setImageBitmap(iconVipRoom);
        }

        // 默认0.0
        String moneyStr = "0";
        // Initial cost label with the amount 0 coloured; indexOf finds where the formatted
        // resource string placed the amount, so the span follows whatever wording the resource
        // uses.
        String costStr = getString(R.string.bookseat_cost_about, moneyStr);
        SpannableString sp = new SpannableString(costStr);
        int start = costStr.indexOf(moneyStr);
        int end = start + moneyStr.length();
        sp.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.coupon_orange)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        costText.setText(sp);
        costCenterText.setText(sp);

        // 显示广告
        HomeLabelBo homeLabelBo = AdvertHandler.getInstance().getBookSeatPageAdBo();
        // The ad shows only inside its start/end window, checked against its own currentTime
        // field, and only when popScene is 1. The last show time is kept in preferences: 0 means
        // never shown, otherwise it shows again once more than 24 hours (86,400,000 ms) have
        // passed, and each show stores the new time.
        if (homeLabelBo != null &&
                (homeLabelBo.currentTime>=homeLabelBo.startTime)
                && (homeLabelBo.currentTime<homeLabelBo.endTime)) {
            if (homeLabelBo.popScene == 1) {
                Long time = (Long) RalretorSharedPreferences.getValue(BookSeatSelectActivity.this,
                        "pref_book_seat_page_ad_time",
                        "pref_book_seat_page_ad_time", 0l);
                if (time == 0l) {
                    RalretorSharedPreferences.setValue(BookSeatSelectActivity.this,
                            "pref_book_seat_page_ad_time",
                            "pref_book_seat_page_ad_time"
                            , System.currentTimeMillis());
                    AdShowDialog asd = new AdShowDialog(BookSeatSelectActivity.this, homeLabelBo.labelImg, homeLabelBo.labelUrl);
                    asd.show();
                } else {
                    if (System.currentTimeMillis() - time > 1000 * 60 * 60 * 24) {
                        RalretorSharedPreferences.setValue(BookSeatSelectActivity.this,
                                "pref_book_seat_page_ad_time",
                                "pref_book_seat_page_ad_time"
                                , System.currentTimeMillis());
                        AdShowDialog asd = new AdShowDialog(BookSeatSelectActivity.this, homeLabelBo.labelImg, homeLabelBo.labelUrl);
                        asd.show();
                    }
                }
            }
        }

        // 女生位
        womenSeat.setVisibility(View.VISIBLE);
        womenSeatTv.setVisibility(View.VISIBLE);
        // A pending order is announced on entry; onDoSubmitClick repeats the message and refuses
        // to submit while the flag is set.
        if (isHaveSeatOrder) MessageUtils.showToast(this, orderDesc);

        // Non-members cannot book: the submit area is replaced by an explanatory text, and later
        // code hides the seat count and ignores seat taps.
        if (mBarBo.isMember != 1) {
            submit_layout.setVisibility(View.GONE);
            unVipDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page tracking is paired: onPageStart and onResume here, onPageEnd and onPause in onPause,
     * both under the same page name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SeatMapSelectPage");
        MobclickAgent.onResume(this);
    }


    /**
     * Ends the page started in onResume with the same name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SeatMapSelectPage");
        MobclickAgent.onPause(this);
    }


    /**
     * Returning from another screen reapplies the top bar styling.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setTopBar();
    }

    /**
     * White bar, dark title, seat-map back icon and the refresh icon, whose drawable id is also
     * the tag onOperateClick checks.
     */
    private void setTopBar() {
        topbarLayout.setBackgroudColor(R.color.white);
        topbarLayout.setCenterTitleTextColor(R.color.bookseat_black);
        topbarLayout.setBackBtnDrawable(R.drawable.icon_book_seat_back);
        topbarLayout.changeOperateRes(R.drawable.icon_bookseat_refresh);
    }

    /**
     * Refresh after a deselect from the summary bar. With nothing left it restores the quick-pick
     * bar, hides the submit controls and resets showBottomBtn so the next selection again reserves
     * room for the bar; cost and both views are recomputed either way.
     */
    private void onClickSelectBookSeat() {
        if (selectedSeats == null || selectedSeats.size() == 0) {
            resetQuickBookSeatBar();
            showBottomBtn = 0;
            bookedSeatInfoBar.setVisibility(View.GONE);
            balanceDetailsImg.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            setBookMoneyBar(false);
        }
        calculationCostMoney();
        mSeatTableView.invalidate();
        seatThumbnailView.invalidate();
    }

    /**
     * Starts the load chain with the version request, sizes MAX_SEAT_WIDTH for the screen, creates
     * the selection list that the result handlers and click listeners rely on, and sends the entry
     * report.
     */
    @Override
    protected void initData() {
        super.initData();
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_BOOKSEAT_VERSION), false, false);

        screenWidth = AndroidUtils.getScreenWidthByContext(this);

        // 可根据屏幕尺寸调整最大比例
        if (screenWidth > 540 && screenWidth < 720) {
            // Width tiers: 541 to 719 px gives 60, 720 to 799 gives 70, 800 to 1079 gives 80, 1080
            // and above gives 100; 540 or less keeps whatever value the static field already holds
            // (60 initially).
            MAX_SEAT_WIDTH = 60f;
        } else if (screenWidth >= 720 && screenWidth < 800) {
            MAX_SEAT_WIDTH = 70f;
        } else if (screenWidth >= 800 && screenWidth < 1080) {
            MAX_SEAT_WIDTH = 80f;
        } else if (screenWidth >= 1080) {
            MAX_SEAT_WIDTH = 100f;
        }

        selectedSeats = new ArrayList<BookSeatBo>();

        // 上报进入座位图
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BOOKSEAT_UPLOATE), false, false);
    }

    /**
     * Reloads everything from the version request and resets the UI to the unselected state with a
     * 30-minute arrival time; the status result later clears selectedSeats and rewrites seat
     * states.
     */
    private void refreshMainView() {
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_BOOKSEAT_VERSION), true, false);
        resetQuickBookSeatBar();
        setTimeSelectBg(reserveHalfHour);
        arriveTime = 30;
        isSelectTime = false;
        mCurrentArea.setVisibility(View.GONE);
        balanceDetailsImg.setVisibility(View.GONE);
        submitBtn.setVisibility(View.GONE);
        setBookMoneyBar(false);
        quickBookSeatBar.setVisibility(View.VISIBLE);
        bookedSeatInfoBar.setVisibility(View.GONE);
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.title_bookseat_select);
    }


    /**
     * 初始化座位图
     *
     * @param defBgWidth
     * @param defBgHeight
     */
    private void initSeatMap(final int defBgWidth, final int defBgHeight) {
        // Loads the map background through the image loader; drawing continues in initSeatMapView
        // from the loader callback, so the table view stays hidden until the load ends. On failure
        // the map is shown without a background and without the seat icons passed on; a cancelled
        // load leaves the loading layout visible.
        ImageLoader imageLoader = ImageLoaderUtils.createImageLoader(BookSeatSelectActivity.this);
        imageLoader.loadImage(mSeatMapBo.backgroundImage,
                BabaConstants.SEAT_IMAGE_BG_OPTIONS, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);

                        initSeatMapView(defBgWidth, defBgHeight);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Icons are handed over only on this path, before initSeatMapView makes
                        // the view visible.
                        mSeatTableView.setBgImg(loadedImage);
                        mSeatTableView.setIconCanBook(iconCanBook);
                        mSeatTableView.setIconNoBook(iconNoBook);
                        mSeatTableView.setIconOnline(iconOnline);
                        mSeatTableView.setIconBooked(iconBooked);
                        mSeatTableView.setIconVipRoom(iconVipRoom);
                        mSeatTableView.setIconAreaCanBook(iconAreaCanBook);
                        mSeatTableView.setIconAreaOnline(iconAreaOnline);
                        mSeatTableView.setIconAreaNoBook(iconAreaNoBook);
                        mSeatTableView.setIconAreaBooked(iconAreaBooked);
                        initSeatMapView(defBgWidth, defBgHeight);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                    }

                });

    }

    /**
     * Hides the loading view and configures SeatTableView: the first area as current, the seat
     * list, seat width and background size in mMaxScale pixels. It runs after handleSeatMapData
     * has copied status into the seat list, since both views draw from that list.
     */
    private void initSeatMapView(final int defBgWidth, final int defBgHeight) {
        loadingImgLayout.setVisibility(View.GONE);
        if (mSeatMapBo.areaRateList != null && mSeatMapBo.areaRateList.size() > 0) {
            mSeatTableView.setCurrentArea(mSeatMapBo.areaRateList.get(0).area);
        }
        mSeatTableView.setMaxScale(mMaxScale);
        mSeatTableView.setSeatList(mSeatMapBo.seatList);
        mSeatTableView.setDefWidth(dfSeatWidth);

        // Example: an image 1600 wide at mMaxScale 1.667 is drawn 2666 px wide before user zoom.
        mSeatTableView.setBgImgWidth((int) (mSeatMapBo.imageWidth * mMaxScale));
        mSeatTableView.setBgImgHeight((int) (mSeatMapBo.imageHeight * mMaxScale));

        mSeatTableView.setBgImgPosX(mSeatMapBo.imagePosX);
        mSeatTableView.setBgImgPosY(mSeatMapBo.imagePosY);

        mSeatTableView.setDefBgWidth(defBgWidth);
        mSeatTableView.setDefBgHeight(defBgHeight);
        mSeatTableView.setOnTouchListener(this);
        mSeatTableView.setVisibility(View.VISIBLE);
        seatThumbnailView.setScaleSeatSelected(iconScaleBooked);
        initSeatThumbnailView(dfMapWidth, dfMapHeight);
        // The first display plays the thumbnail's move animation, during which onTouch ignores
        // gestures; later reloads just redraw.
        if (isFirstIn) {
            seatThumbnailView.startMoveAnimation();
            isFirstIn = false;
        } else {
            mSeatTableView.invalidate();
            seatThumbnailView.invalidate();
        }
        delayHideThumbnailView();
    }

    /**
     * Sizes the thumbnail at 120×80 dp and picks an integer shrink factor so the whole map fits.
     * Example at 3x density: box 360×240 px, map 2666×1600 gives max(2666/365, 1600/245) + 1 =
     * max(7, 6) + 1 = 8, so seats and background are drawn at one eighth.
     */
    private void initSeatThumbnailView(int defBgWidth, int defBgHeight) {
        int thumbnailWith = AndroidUtils.dip2px(this, 120);
        int thumbnailHeight = AndroidUtils.dip2px(this, 80);
        seatThumbnailView.setAnimationListener(this);
        seatThumbnailView.width = thumbnailWith;
        seatThumbnailView.height = thumbnailHeight;
        int proportion = Math.max(defBgWidth / (thumbnailWith + 5),
                defBgHeight / (thumbnailHeight + 5)) + 1;
        seatThumbnailView.setSeatTableView(mSeatTableView);
        seatThumbnailView.setProportion(proportion);
        seatThumbnailView.setSeatList(mSeatMapBo.seatList);
        seatThumbnailView.setDefWidth(dfSeatWidth / proportion);
        seatThumbnailView.setDefBgWidth(defBgWidth / proportion);
        seatThumbnailView.setDefBgHeight(defBgHeight / proportion);
        // Only members see the thumbnail.
        if (mBarBo.isMember == 1) seatThumbnailView.setVisibility(View.VISIBLE);
    }

    /*
     * 显示费率信息
     */
    private void setRateInfo(String areaRate) {
        // Formats the rate line and colours from the rate to the end of the string; the inclusive
        // end flag lets the colour also cover text appended later. Example: allAreaRate "5.0-8.0"
        // plus the unit shows the range for the whole map.
        String areaRateSp = getString(R.string.bookseat_rate, areaRate);
        int areaRateStart = areaRateSp.indexOf(areaRate);
        int areaRateEnd = areaRateSp.length();
        SpannableString sp = new SpannableString(areaRateSp);
        sp.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.coupon_orange)), areaRateStart, areaRateEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mAreaRate.setText(sp);
        mAreaRate.setVisibility(View.VISIBLE);
    }

    /**
     * 显示剩余座位数并更新余额
     *
     * @param restSeat
     * @param isAllArea
     */
    private void setRemainingSeatInfo(int restSeat, boolean isAllArea) {
        // Shows the free-seat count, marked as excluding private rooms for the whole-map view;
        // non-members never see it. Also refreshes the balance line, so mSeatMapStatusBo must
        // already be loaded.
        String remainingSeat = String.valueOf(restSeat);
        if (isAllArea) {
            remainingSeat += "（除包间）";
        }
        String restSeatSp = getString(R.string.bookseat_rest_seat, remainingSeat);
        int restSeatStart = restSeatSp.indexOf(remainingSeat);
        int restSeatEnd = restSeatSp.length();
        SpannableString seatSp = new SpannableString(restSeatSp);
        seatSp.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_green)), restSeatStart, restSeatEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mRestSeat.setText(seatSp);
        if (mBarBo.isMember != 1) {
            mRestSeat.setVisibility(View.GONE);
        } else {
            mRestSeat.setVisibility(View.VISIBLE);
        }

        //更新余额
        balanceText.setText(getString(R.string.balance_yuan,
                BabaHelper.getMoneyStr(mSeatMapStatusBo.remainMoney)));

    }

    /**
     * Counts the event and toggles the area filter list.
     */
    protected void onAreaRateClick(View view) {
        StatisticsBus.getInstance().count(this, "seatMapShowFilterEvent");
        clickAreaRateBtn();
    }

    /**
     * The five quick-pick handlers differ only in the count they pass to setQuickBookSeats.
     */
    protected void onQuickBook1SeatsClick(View view) {
        setQuickBookSeats(1);
    }

    protected void onQuickBook2SeatsClick(View view) {
        setQuickBookSeats(2);
    }

    protected void onQuickBook3SeatsClick(View view) {
        setQuickBookSeats(3);
    }

    protected void onQuickBook4SeatsClick(View view) {
        setQuickBookSeats(4);
    }

    protected void onQuickBook5SeatsClick(View view) {
        setQuickBookSeats(5);
    }

    /**
     * Returns all five quick-pick buttons to the unselected look before one is highlighted.
     */
    private void resetSeats() {
        quickBook1Seats.setBackgroundResource(R.drawable.semi_circle_orange_border_low_bg_normal);
        quickBook1Seats.setTextColor(mGrayTvColor);
        quickBook2Seats.setBackgroundResource(R.drawable.semi_circle_orange_border_low_bg_normal);
        quickBook2Seats.setTextColor(mGrayTvColor);
        quickBook3Seats.setBackgroundResource(R.drawable.semi_circle_orange_border_low_bg_normal);
        quickBook3Seats.setTextColor(mGrayTvColor);
        quickBook4Seats.setBackgroundResource(R.drawable.semi_circle_orange_border_low_bg_normal);
        quickBook4Seats.setTextColor(mGrayTvColor);
        quickBook5Seats.setBackgroundResource(R.drawable.semi_circle_orange_border_low_bg_normal);
        quickBook5Seats.setTextColor(mGrayTvColor);
    }

    /**
     * Ignores counts outside 1 to 5, runs the selection algorithm, then highlights only the
     * pressed button.
     */
    private void setQuickBookSeats(int index) {
        if (index < 1 || index > 5)
            return;
        quickBookSeatAlgorithm(index);
        resetSeats();
        TextView textView = null;
        switch (index) {
            case 1:
                textView = quickBook1Seats;
                break;
            case 2:
                textView = quickBook2Seats;
                break;
            case 3:
                textView = quickBook3Seats;
                break;
            case 4:
                textView = quickBook4Seats;
                break;
            case 5:
                textView = quickBook5Seats;
                break;
            default:
                break;
        }

        if (textView != null) {
            textView.setBackgroundResource(R.drawable.semi_circle_orange_border_low_bg_select);
            textView.setTextColor(getResources().getColor(R.color.coupon_orange));
        }
    }

    /*
     * 一键订座规则
     *
     * @param quickBookNum
     */
    private void quickBookSeatAlgorithm(int quickBookNum) {
        // Chooses quickBookNum free, non-VIP seats and marks them selected. If the request equals
        // the free count all are taken; one seat is random; otherwise runs of adjacent free seats
        // are built from the series strings, and a long enough run is used (random among several),
        // else the longest run plus the nearest free seats. Without series data, or with no run of
        // two, randomQuickSelectSeat is used. New entries are appended to selectedSeats.
        StatisticsBus.getInstance().count(this, "seatMapFastSelectEvent");
        // Example: with canBook 3, pressing 3 adds every layout seat whose status is 1 and whose
        // vip is not 1.
        if (quickBookNum == mSeatMapStatusBo.canBook) {
            for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
                if (bookSeatBo != null && bookSeatBo.status == 1 && bookSeatBo.vip != 1)
                    selectedSeats.add((new BookSeatBo(bookSeatBo.name.toLowerCase(), bookSeatBo.area.toLowerCase(), 0)));
            }
        } else {
            if (quickBookNum == 1) {
                List<BookSeatBo> oneSeatList = new ArrayList<BookSeatBo>();
                int randomIndex = 0;
                for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
                    if (bookSeatBo != null && bookSeatBo.status == 1 && bookSeatBo.vip != 1)
                        oneSeatList.add(new BookSeatBo(bookSeatBo.name.toLowerCase(), bookSeatBo.area.toLowerCase(), 0));
                }
                // 在可选座位中随机取一个
                randomIndex = randInt(0, oneSeatList.size() - 1);
                // randInt is inclusive at both ends, so with 7 candidates the index is 0 to 6.
                selectedSeats.add(oneSeatList.get(randomIndex));
            } else {
                // 可选座位逻辑
                if (mSeatMapBo.seriesSeatArray == null || mSeatMapBo.seriesSeatArray.length == 0) {
                    // No series strings: a random seat plus its nearest neighbours.
                    randomQuickSelectSeat(quickBookNum);
                } else {
                    // Series strings are comma-separated seat names; this pass splits them into
                    // runs of neighbouring free seats. Example: a1,a2,a3,a4 with a3 taken yields
                    // the run a1,a2, while the lone a4 is dropped because only runs of two or more
                    // are kept.
                    List<String> canBookSeriesSeatList = new ArrayList<String>(); // 保存可选的全部座位号
                    String[] canBookSeriesSeats;
                    String[] maxCanBookItems = new String[0];
                    String canBookSeriesItem = "";
                    // Position of the last found seat; a free seat extends the run only when it
                    // directly follows that position.
                    int tempIndex = 0;
                    for (String seriesSeatStr: mSeatMapBo.seriesSeatArray) {
                        if (StringUtils.isNotBlank(seriesSeatStr) && seriesSeatStr.contains(",")) {
                            canBookSeriesSeats = seriesSeatStr.split(",");
                            l1:
                            for (int i = 0; i < canBookSeriesSeats.length; i++) {
                                if (StringUtils.isBlank(canBookSeriesSeats[i]))
                                    continue;
                                // Names are looked up in the live status list; VIP entries and
                                // names not found are skipped without moving tempIndex, so the
                                // next free seat starts a new run.
                                for (SeatStatusBo seatStatusBo : mSeatMapStatusBo.seatList) {
                                    if (seatStatusBo.vip != 1 && seatStatusBo.name.toLowerCase().equals(canBookSeriesSeats[i].toLowerCase())) { // 座位
                                        if (seatStatusBo.status == 1) { // 空位
                                            // A free seat right after tempIndex with a run in
                                            // progress is appended; a run reaching the last name
                                            // is stored here, since no later taken seat would
                                            // close it.
                                            if (tempIndex == i - 1 && StringUtils.isNotBlank(canBookSeriesItem)) {
                                                canBookSeriesItem += ("," + canBookSeriesSeats[i].toLowerCase()); // 拼空位
                                                if (i == canBookSeriesSeats.length - 1) { // 最后一个
                                                    canBookSeriesSeatList.add(canBookSeriesItem);
                                                }
                                                tempIndex = i;
                                            } else {
                                                // Otherwise this free seat starts a new run,
                                                // discarding any single-seat run before it.
                                                canBookSeriesItem = canBookSeriesSeats[i].toLowerCase();
                                            }
                                        } else { // 已定、排除
                                            // A taken seat closes the run, which is stored only if
                                            // it holds at least two names (contains a comma).
                                            if (i > tempIndex) { // 之前至少有一个连接空座
                                                if (StringUtils.isNotBlank(canBookSeriesItem.toLowerCase()) && canBookSeriesItem.toLowerCase().contains(",")) {
                                                    canBookSeriesSeatList.add(canBookSeriesItem.toLowerCase());
                                                }
                                                canBookSeriesItem = "";
                                            }
                                        }
                                        // Whether free or taken, a found seat becomes the new
                                        // tempIndex and the scan moves to the next name.
                                        tempIndex = i;
                                        continue l1;
                                    }
                                }
                            }
                        }
                    }
                    // No run of two or more free seats: use the random fallback.
                    if (canBookSeriesSeatList.size() == 0) {
                        randomQuickSelectSeat(quickBookNum);
                    } else {
                        // Collects the runs that can hold the request and remembers the longest;
                        // example: runs of 2, 4 and 3 seats for a request of 3 give two suitable
                        // runs and a longest of 4.
                        boolean hasSuitableSeats = false;
                        int maxSeriesSeatNum = 0;
                        List<String[]> suitableBookSeats = new ArrayList<String[]>();
                        // 获取符合条件的数组
                        for (String canBookSeats : canBookSeriesSeatList) {
                            if (StringUtils.isNotBlank(canBookSeats) && canBookSeats.contains(",")) {
                                String canBookItems[] = canBookSeats.split(",");
                                if (maxSeriesSeatNum < canBookItems.length) {
                                    maxSeriesSeatNum = canBookItems.length;
                                    maxCanBookItems = canBookItems;
                                }
                                if (quickBookNum <= canBookItems.length) {
                                    suitableBookSeats.add(canBookItems);
                                    hasSuitableSeats = true;
                                }
                            }
                        }

                        if (hasSuitableSeats) { // 存在可容纳的选座之后选择的座位
                            if (suitableBookSeats.size() != 1) {
                                int randomIndex = 0;
                                randomIndex = randInt(0, suitableBookSeats.size() - 1);
                                // Takes the first quickBookNum names of the randomly chosen run,
                                // matched back to the layout for their area.
                                for (int i = 0; i < quickBookNum; i++) {
                                    l2:
                                    for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
                                        if (suitableBookSeats.get(randomIndex)[i].equals(bookSeatBo.name.toLowerCase())) {
                                            selectedSeats.add(new BookSeatBo(bookSeatBo.name.toLowerCase(),
                                                    bookSeatBo.area.toLowerCase(), 0));// 拷贝一份
                                            break l2;
                                        }
                                    }
                                    // The count compares the whole selectedSeats list, entries
                                    // from before this call included.
                                    if (selectedSeats.size() == quickBookNum) {
                                        break;
                                    }
                                }
                            } else { // 只有一个满足情况的
                                // A single suitable run is used directly.
                                for (int i = 0; i < quickBookNum; i++) {
                                    l2:
                                    for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
                                        if (suitableBookSeats.get(0)[i].equals(bookSeatBo.name.toLowerCase())) {
                                            selectedSeats.add(new BookSeatBo(bookSeatBo.name.toLowerCase(),
                                                    bookSeatBo.area.toLowerCase(), 0));// 拷贝一份
                                            break l2;
                                        }
                                    }
                                }
                            }
                        } else if (maxCanBookItems.length > 0) { // 所有情况的可选座位都小于需要的座位，选择可选座位最大的系列，不够的按离的近的选择
                            // Ties for the longest run are broken at random. Example: need 4,
                            // longest runs b1,b2,b3 and c1,c2,c3; one is picked, its three seats
                            // are added with positions, and the loop below adds the one free seat
                            // nearest to any of them.
                            List<String[]> sameMaxCanBookSeats = new ArrayList<String[]>();
                            for (String canBookSeats : canBookSeriesSeatList) {
                                if (StringUtils.isNotBlank(canBookSeats) && canBookSeats.contains(",")) {
                                    String canBookItems[] = canBookSeats.split(",");
                                    if (maxCanBookItems.length == canBookItems.length) {
                                        sameMaxCanBookSeats.add(canBookItems);
                                    }
                                }
                            }
                            if (sameMaxCanBookSeats.size() >= 2) {
                                int randomIndex = 0;
                                randomIndex = randInt(0, sameMaxCanBookSeats.size() - 1);
                                maxCanBookItems = sameMaxCanBookSeats.get(randomIndex);
                            }

                            // 将最大可选位系列座位暂存
                            for (String canBookSeats : maxCanBookItems) {
                                // Positions are copied here because the distance search below
                                // measures from these entries.
                                for (BookSeatBo seatBo : mSeatMapBo.seatList) {
                                    if (seatBo.name.toLowerCase().equals(canBookSeats.toLowerCase())) {
                                        BookSeatBo selectBo = new BookSeatBo(canBookSeats, seatBo.area.toLowerCase(), 0, seatBo.posX, seatBo.posY);
                                        selectedSeats.add(selectBo);
                                    }
                                }
                            }
                            // Number already chosen; the loop below adds quickBookNum minus this
                            // many, e.g. need 4 with 3 chosen adds one.
                            int size = selectedSeats.size();

                            // 剩余座位选择
                            for (int i = 0; i < quickBookNum - size; i++) {
                                // For each added seat, every free non-VIP seat not yet chosen is
                                // measured against every chosen entry, and the closest pair wins.
                                // minDistance starts at 0, so the first distance is taken through
                                // the zero check and later ones replace it only when strictly
                                // smaller.
                                double minDistance = 0;
                                int minIndex = 0;
                                for (SeatStatusBo seatStatusBo : mSeatMapStatusBo.seatList) { // 获取没选的最近的位置,seatStatusBo
                                    if (seatStatusBo == null || seatStatusBo.status != 1 || seatStatusBo.vip == 1) { // 已定座位或vip位不参与计算
                                        continue;
                                    } else {
                                        for (int j = 0; j < mSeatMapBo.seatList.size(); j++) {
                                            if (mSeatMapBo.seatList.get(j) != null && mSeatMapBo.seatList.get(j).name.toLowerCase().equals(seatStatusBo.name.toLowerCase())) {
                                                {
                                                    boolean isSame = false;
                                                    for (BookSeatBo selectBo : selectedSeats) {
                                                        if (selectBo.name.toLowerCase().equals(mSeatMapBo.seatList.get(j).name
                                                                .toLowerCase())) {
                                                            isSame = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!isSame) {
                                                        for (BookSeatBo selectBo : selectedSeats) {
                                                            float distanceX, distanceY;
                                                            if (mSeatMapBo.seatList.get(j).posX > selectBo.posX) {
                                                                distanceX = (mSeatMapBo.seatList.get(j).posX - selectBo.posX);
                                                            } else {
                                                                distanceX = (selectBo.posX - mSeatMapBo.seatList.get(j).posX);
                                                            }
                                                            if (mSeatMapBo.seatList.get(j).posY > selectBo.posY) {
                                                                distanceY = (mSeatMapBo.seatList.get(j).posY - selectBo.posY);
                                                            } else {
                                                                distanceY = (selectBo.posY - mSeatMapBo.seatList.get(j).posY);
                                                            }
                                                            if (minDistance > Math.sqrt(distanceX * distanceX + distanceY
                                                                    * distanceY)) {
                                                                minDistance = Math.sqrt(distanceX * distanceX + distanceY
                                                                        * distanceY);
                                                                minIndex = j;
                                                            }
                                                            if (minDistance == 0) {
                                                                minDistance = Math.sqrt(distanceX * distanceX + distanceY
                                                                        * distanceY);
                                                                minIndex = j;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The winner is added without its position; the final pass below
                                // fills posX and posY.
                                selectedSeats.add(new BookSeatBo(mSeatMapBo.seatList.get(minIndex).name.toLowerCase(),
                                        mSeatMapBo.seatList.get(minIndex).area.toLowerCase(), 0));// 拷贝一份

                            }

                        }
                    }
                }
            }
        }

        // Final pass for every path: each chosen name still free (1) in the layout gets its
        // position copied and is marked 101, so both views draw it as selected; a layout seat not
        // at 1 is left as it is.
        for (BookSeatBo seatSelectBo : selectedSeats) {
            for (BookSeatBo seatBo : mSeatMapBo.seatList) {
                if (seatSelectBo.name.toLowerCase().equals(seatBo.name.toLowerCase())) { // 同一座位
                    if (seatBo.status == 1) { // 空座位才处理
                        seatSelectBo.posX = seatBo.posX;
                        seatSelectBo.posY = seatBo.posY;
                        seatBo.status = 101;// 已选中
                        break;
                    }
                }
            }
        }

        // showBottomBtn reaching 1 also makes handleSeatsCenterShow below take 73dp off the view
        // height.
        showBottomBtn++; // 1次以上就会显示bottomBtns

        // Zooms and centres on all chosen seats before the redraw.
        handleSeatsCenterShow(selectedSeats, false);

        mSeatTableView.invalidate();
        seatThumbnailView.invalidate();
        delayHideThumbnailView();

        // Shows the summary bar in place of the quick-pick bar.
        showSelectedSeat(false);

        calculationCostMoney();

        balanceDetailsImg.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.VISIBLE);
        setBookMoneyBar(true);
        if (isMenuExpand) { // 菜单在展开状态
            areaRateListView.setVisibility(View.GONE);
            isMenuExpand = false;
        }
    }

    /**
     * Fallback picker: copies every free non-VIP seat with its position, takes one at random, then
     * adds quickBookNum − 1 more, each near the previous pick. The candidate objects themselves go
     * into selectedSeats, so they already carry positions.
     */
    private void randomQuickSelectSeat(int quickBookNum) {
        List<BookSeatBo> canBookSeatList = new ArrayList<BookSeatBo>();
        for (BookSeatBo seatBo : mSeatMapBo.seatList) {
            if (seatBo.status == 1 && seatBo.vip != 1) {
                canBookSeatList.add(new BookSeatBo(seatBo.name.toLowerCase(), seatBo.area.toLowerCase(), 0));
            }
        }
        // posX，posY的赋值
        for (BookSeatBo bookSeatSelectBo : canBookSeatList) {
            if (bookSeatSelectBo != null) {
                for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
                    if (bookSeatBo != null) {
                        if (bookSeatBo.name.toLowerCase().equals(bookSeatSelectBo.name.toLowerCase())) {
                            bookSeatSelectBo.posX = bookSeatBo.posX;
                            bookSeatSelectBo.posY = bookSeatBo.posY;
                            break;
                        }
                    }
                }
            }
        }
        // 随机
        int randomIndex = randInt(0, canBookSeatList.size() - 1);
        // Needs at least one candidate: with an empty list randInt gets max −1 and
        // Random.nextInt(0) throws IllegalArgumentException.
        BookSeatBo randomSeatBo = canBookSeatList.get(randomIndex);
        selectedSeats.add(randomSeatBo);
        // 获取离传入座位最近的座位
        for (int i = 1; i < quickBookNum; i++) {
            // Step i measures from the entry added at step i − 1; for 3 seats: random R, then the
            // nearest to R, then the nearest to that one, or the second nearest to R if that is
            // closer.
            minDistanceSelectSeat(i, canBookSeatList, selectedSeats.get(i - 1));
        }

    }

    /**
     * The thumbnail's intro animation reports a horizontal offset each frame; keeping it in
     * mFocusX makes later touches start from where the animation left the map.
     */
    @Override
    public void onAnimation(float posX) {
        mFocusX = posX;
    }

    /**
     * After the intro animation the area filter list opens; the update is posted with
     * runOnUiThread so the list views are touched on the UI thread.
     */
    @Override
    public void onAnimationComplete() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setAreaRateListView();
                isMenuExpand = true;
            }
        });
    }

    /**
     * Adds one seat near randomSeatBo. Distances from it to every unchosen candidate are sorted
     * ascending. From the second step on, the previous step's list (measured from the seat before)
     * is also checked: the first unchosen entry from its second position wins if it is closer to
     * that older seat than the best new candidate is to randomSeatBo. Example: R random, S nearest
     * R; next, the nearest to S is 40 away but the second nearest to R is Y at 30, so Y is added.
     */
    private void minDistanceSelectSeat(int index, List<BookSeatBo> canBookSeatList, BookSeatBo randomSeatBo) {
        List<DistanceSeat> distanceArray = new ArrayList<DistanceSeat>();
        for (int i = 0; i < canBookSeatList.size(); i++) {
            boolean isSame = false;
            for (BookSeatBo selectBo : selectedSeats) {
                if (canBookSeatList.get(i).name.toLowerCase().equals(selectBo.name.toLowerCase())) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                float distanceX, distanceY;
                if (canBookSeatList.get(i).posX > randomSeatBo.posX) {
                    distanceX = (canBookSeatList.get(i).posX - randomSeatBo.posX);
                } else {
                    distanceX = (randomSeatBo.posX - canBookSeatList.get(i).posX);
                }

                if (canBookSeatList.get(i).posY > randomSeatBo.posY) {
                    distanceY = (canBookSeatList.get(i).posY - randomSeatBo.posY);
                } else {
                    distanceY = (randomSeatBo.posY - canBookSeatList.get(i).posY);
                }

                distanceArray.add(new DistanceSeat(Math.sqrt(distanceX * distanceX + distanceY * distanceY), i,
                        canBookSeatList.get(i).name.toLowerCase()));

            }
        }
        // Ascending by distance through DistanceSeat.compareTo; Collections.sort is stable, so
        // equal distances keep list order.
        Collections.sort(distanceArray);
        double minDistance = distanceArray.get(0).distance;
        int minIndex = distanceArray.get(0).index;
        // When an older candidate wins, the method returns before lastDistanceArray is replaced,
        // so the next step still compares against the same earlier seat.
        if (index > 1) {
            int secondMinIndex = 1;
            DistanceSeat secondDistanceSeat = lastDistanceArray.get(secondMinIndex);
            boolean isSame = true;
            // Walks lastDistanceArray from position 1 until it finds a name not in selectedSeats;
            // position 0 is skipped.
            while (isSame) {
                for (int i = 0; i < selectedSeats.size(); i++) {
                    if (selectedSeats.get(i).name.toLowerCase().equals(secondDistanceSeat.name.toLowerCase())) {
                        isSame = true;
                        break;
                    } else {
                        if (i == selectedSeats.size() - 1)
                            isSame = false;
                    }
                }
                if (isSame) {
                    secondMinIndex++;
                    secondDistanceSeat = lastDistanceArray.get(secondMinIndex);
                }
            }
            if (secondDistanceSeat.distance < minDistance) {
                selectedSeats.add(canBookSeatList.get(secondDistanceSeat.index));
                return;
            }
        }
        selectedSeats.add(canBookSeatList.get(minIndex));
        lastDistanceArray = distanceArray;
    }

    /**
     * 显示缩略图，延时后隐藏
     */
    private void delayHideThumbnailView() {
        // Shows the thumbnail (members only) and hides it once a full one-second wait passes with
        // no further call. A call while a hide is pending only sets delayHide; when the task fires
        // the handler sees the flag and waits another second. Example: calls at 0 ms and 600 ms
        // hide at about 2000 ms; a single call hides at about 1000 ms.
        if (mBarBo.isMember == 1) seatThumbnailView.setVisibility(View.VISIBLE);
        delayHide = true;
        if (isHideThumbnailViewOver) {
            delayHide = false;
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // The TimerTask runs on the timer's thread, so it only posts a message and the
                    // handler does the view work.
                    handler.sendEmptyMessage(1);

                }
            };
            isHideThumbnailViewOver = false;
            timer.schedule(task, 1000L);
        }

    }

    /**
     * Runs the request for each code and returns its result object, which the matching branch of
     * onGetAsyncLoadDataCompleted casts. Seat map, status, fast and wait submits need the
     * logged-in user; without one they return null or the superclass result. Unknown codes go to
     * the superclass.
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        Object o;
        if (data.what == WHAT_SEAT_MAP) {
            // obj true means the stored map version matched, and getSeatMap then gets false as its
            // last argument; otherwise it gets true.
            Boolean isUseCache = (Boolean) data.obj;
            BabaApplication babaApplication = (BabaApplication) getApplication();
            UserBo userBo = (UserBo) babaApplication.getCurrentUser();
            if (userBo == null) {
                o = null;
            } else {
                if (isUseCache) {
                    o = BookSeatBus.getSeatMap(this, mBarBo.snbid,
                            userBo.idcard, false);
                } else {
                    o = BookSeatBus
                            .getSeatMap(this, mBarBo.snbid, userBo.idcard, true);
                }
            }
        } else if (data.what == WHAT_SEAT_STATUS) {
            BabaApplication babaApplication = (BabaApplication) getApplication();
            UserBo userBo = (UserBo) babaApplication.getCurrentUser();
            if (userBo == null) {
                o = null;
            } else {
                o = BookSeatBus.getSeatMapStatus(this, mBarBo.snbid, userBo.idcard);
            }
        } else if (data.what == WHAT_LOADTIME) {
            o = BookSeatBus.getCurrentTime(this);
        } else if (data.what == WHAT_SUBMIT) {
            // Builds the seat payload grouped by area: seats a1 and a2 in area x and b5 in area y
            // give [{"an":"x","sn":"a1,a2"},{"an":"y","sn":"b5"}], with area order following the
            // HashMap. The VIP flag comes from the first entry only, and the count sent is the
            // number of entries, so a room counts once per VIP seat.
            if (selectedSeats != null && selectedSeats.size() > 0) {
                StringBuffer bookSetBuffer = new StringBuffer();
                bookSetBuffer.append("[");
                boolean isVip = false;
                Map<String, String> areaMap = new HashMap<String, String>();
                for (int i = 0; i < selectedSeats.size(); i++) {
                    BookSeatBo selectBo = selectedSeats.get(i);
                    // 区域相同就放在一起
                    if (areaMap.containsKey(selectBo.area.toLowerCase())) {
                        areaMap.put(selectBo.area.toLowerCase(), areaMap
                                .get(selectBo.area.toLowerCase())
                                + "," + selectBo.name.toLowerCase());
                    } else {
                        areaMap.put(selectBo.area.toLowerCase(),
                                selectBo.name.toLowerCase());
                    }
                    // 以第一个座位判断是否为vip包间
                    if (i == 0) {
                        isVip = selectBo.vip == 1;
                    }
                }
                Iterator<Entry<String, String>> iter = areaMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    bookSetBuffer.append("{").append("\"an\":\"").append(key)
                            .append("\",\"sn\":\"").append(val).append("\"}");
                    if (iter.hasNext()) {
                        bookSetBuffer.append(",");
                    }
                }
                bookSetBuffer.append("]");

                String bookSetInfo = bookSetBuffer.toString();
                Log.d("BookSeat", "bookSetInfo = " + bookSetInfo);
                // The arrival stamp is sent in whole seconds.
                o = BookSeatBus.postBookSeatSelect(this, ((BarBo) mBarBo).id, mBarBo.snbid,
                        selectedSeats.size(), 0, arriveStampTime / 1000L, bookSetInfo, isVip ? 1 : 0, 1);
            } else
                o = null;
        } else if (data.what == GET_BOOKSEAT_FAST_SUBMIT) {
            BabaApplication babaApplication = (BabaApplication) getApplication();
            UserBo userBo = (UserBo) babaApplication.getCurrentUser();
            if (userBo == null || selectedSeats == null || selectedSeats.size() <= 0) {
                // With no user or nothing selected the superclass result is returned instead of a
                // booking call.
                o = super.onGetAsyncLoadData(loadAsyncTask, data);
            } else {
                // Fast booking sends only the seat count and arrival time, not the seat names.
                o = BookSeatBus.fastBookSeatVerNew(this, mBarBo.snbid, ((BarBo) mBarBo).id, userBo.idcard,
                        userBo.mobile, selectedSeats.size(), arriveStampTime / 1000L, 1, 1);
            }
        } else if (data.what == GET_BOOKSEAT_WAIT_SUBMIT) {
            BabaApplication babaApplication = (BabaApplication) getApplication();
            UserBo userBo = (UserBo) babaApplication.getCurrentUser();
            if (userBo == null) {
                o = super.onGetAsyncLoadData(loadAsyncTask, data);
            } else {
                o = BookSeatBus.postWaitBookSeat(this,
                        mBarBo.snbid,
                        ((BarBo) mBarBo).id, 1, userBo.idcard, userBo.mobile, arriveStampTime / 1000L,
                        0, 1);
            }
        } else if (data.what == WHAT_CANCELWAITORDER) { // 取消排队
            UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();

            Object[] objs = (Object[]) data.obj;
            o = BookSeatBus.getWaitBookCancelOrder(this, userBo.idcard, (String) objs[0]);

        } else if (data.what == WHAT_GET_BOOKSEAT_VERSION) {
            // Guarded on mBarBo because this is the first request of the chain.
            if (mBarBo != null) {
                o = BookSeatBus.getSeatMapVersion(this, mBarBo.snbid);
            } else {
                o = super.onGetAsyncLoadData(loadAsyncTask, data);
            }
        } else if (data.what == WHAT_BOOKSEAT_UPLOATE) {
            // 上报进入座位图
            if (mBarBo != null && userBo != null) {
                // Builds the report query with the venue id, the user's id card, client time in
                // milliseconds, the user id and type=android, and posts it to the collection
                // endpoint; the post's result is ignored and the superclass result returned.
                StringBuffer buffer = new StringBuffer();
                buffer.append("/008collect/app_enter_bookseatmap/008collect.fcgi?snbid=");
                buffer.append(mBarBo.snbid);
                buffer.append("&idcard=");
                buffer.append(userBo.idcard);
                buffer.append("&time=");
                buffer.append(System.currentTimeMillis());
                buffer.append("&userId=");
                buffer.append(userBo.userId0013);
                buffer.append("&type=android");
                Log.d("BookSeat", "app_enter_bookseatmap = " + buffer.toString());
                ClientHttpUtils.doHttpPost("http://collect.example/008collect/008MultiMsg/008collect.fcgi?",
                        NetworkUtils.getConnectProxy(this),
                        null, buffer.toString());
            }
            o = super.onGetAsyncLoadData(loadAsyncTask, data);
        } else {
            o = super.onGetAsyncLoadData(loadAsyncTask, data);
        }
        return o;
    }

    /**
     * Handles each result and chains the next request: version to layout, layout to status, status
     * to drawing; server time to one of the three submits or the picker; submit to the order
     * screen, a fallback dialog or queue mode. The superclass handler runs last, except when the
     * layout branch returns early.
     */
    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        if (data.what == WHAT_SEAT_MAP) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                mSeatMapBo = (SeatMapBo) result.getBo();
                if (mSeatMapBo != null) {
                    // A zero background size would give a zero map size, so the chain stops here
                    // with a toast and no status request.
                    if (mSeatMapBo.backgroundWidth == 0 || mSeatMapBo.backgroundHeight == 0) {
                        MessageUtils.showToast(this, "座位数据异常，请重试");
                        return;
                    }
                    // Example with MAX_SEAT_WIDTH 100, MAX_SCALE_FACTOR 1.5 and seatWidth 40:
                    // mMaxScale = 100 / 60 ≈ 1.667, so a seat is 66.7 px at zoom 1 and 100 px at
                    // full zoom.
                    mMaxScale = MAX_SEAT_WIDTH / (mSeatMapBo.seatWidth * MAX_SCALE_FACTOR); // 限制座位最大值为MAX_SEAT_WIDTH

                    dfMapWidth = (int) (mMaxScale * mSeatMapBo.backgroundWidth);
                    // A map narrower than the screen is stretched to full width and the zoom cap
                    // lowered to keep the seat limit: backgroundWidth 500 on 1080 gives mMaxScale
                    // 2.16 and MAX_SCALE_FACTOR 100 / (40 × 2.16) ≈ 1.157.
                    if (dfMapWidth <= screenWidth) {
                        dfMapWidth = screenWidth; // 在屏幕中能居中
                        mMaxScale = (float) dfMapWidth / mSeatMapBo.backgroundWidth;
                        MAX_SCALE_FACTOR = MAX_SEAT_WIDTH / (mSeatMapBo.seatWidth * mMaxScale); // 修改缩放最大膨胀系数
                    }

                    dfMapHeight = (int) (mMaxScale * mSeatMapBo.backgroundHeight);
                    dfSeatWidth = (int) (mMaxScale * mSeatMapBo.seatWidth);

                    // Smallest zoom. A map with a raw width within the screen width may shrink
                    // until it fits the screen: screenWidth / dfMapWidth (1.0 once it was
                    // stretched). A wider map may
                    // shrink until it is 20px narrower than the screen. Example: dfMapWidth 2666
                    // on 1080 gives 1060 / 2666 ≈ 0.40.
                    if (mSeatMapBo.backgroundWidth <= screenWidth) {
                        mMinScaleFactor = (float) screenWidth / dfMapWidth;
                    } else {
                        mMinScaleFactor = (float) (screenWidth - 20) / dfMapWidth;
                    }

                    // Rate range over areas that have seats, skipping the all-area entry; each
                    // area is visited once per seat it holds. Example: rates 5, 8 and 6 give min
                    // 5, max 8 and "5.0-8.0"; two equal rates give one value. Only computed when
                    // there is more than one area entry.
                    float minRate = 0f;
                    float maxRate = 0f;
                    if (mSeatMapBo.areaRateList != null && mSeatMapBo.areaRateList.size() > 1) {
                        for (BookSeatAreaRatesBo bo : mSeatMapBo.areaRateList) {
                            for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
                                if (bookSeatBo.area.toLowerCase().equals(bo.area.toLowerCase())) {
                                    if (!bo.area.toLowerCase().contains(getString(R.string.bookseat_all_area))) {
                                        float rate = Float.valueOf(bo.rate);
                                        if (rate < minRate || minRate == 0f) /* 最小 */
                                            minRate = rate;
                                        else if (rate > maxRate) /* 最大 */
                                            maxRate = rate;
                                    }
                                }
                            }
                        }
                        if (minRate == maxRate) {
                            allAreaRate = String.valueOf(minRate);
                        } else {
                            allAreaRate = minRate + "-" + maxRate;
                        }

                        if (mSeatMapBo.areaRateList != null && mSeatMapBo.areaRateList.size() > 0) {
                            setRateInfo(allAreaRate + mSeatMapBo.areaRateList.get(0).unit);
                        }
                    }
                    // Seat status is requested only after the layout is stored, because
                    // handleSeatMapData merges the two.
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_SEAT_STATUS), false, true, false);
                }
                showErrorImg.setVisibility(View.GONE);
            } else {
                errorShow();
            }
        } else if (data.what == WHAT_SEAT_STATUS) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                mSeatMapStatusBo = (SeatMapStatusBo) result.getBo();
                if (mSeatMapStatusBo != null) {
                    // A new status resets the selection; the layout statuses are rewritten by
                    // handleSeatMapData below.
                    if (selectedSeats != null)
                        selectedSeats.clear();
                    // Without discount text the money bar and discount row are hidden; the cost
                    // labels stay hidden until a selection shows them.
                    if (StringUtils.isEmpty(mSeatMapStatusBo.discountDescribe)) {
                        bookMoneyBar.setVisibility(View.GONE);
                        balanceImg.setVisibility(View.GONE);
                        discountDescribe.setVisibility(View.GONE);
                    } else {
                        bookMoneyBar.setVisibility(View.VISIBLE);
                        balanceImg.setVisibility(View.VISIBLE);
                        discountDescribe.setVisibility(View.VISIBLE);
                        discountDescribe.setText(mSeatMapStatusBo.discountDescribe);
                    }
                    costText.setVisibility(View.GONE);
                    costCenterText.setVisibility(View.GONE);
                    costCenterimg.setVisibility(View.GONE);
                    // canBook is replaced by the local count of free matched seats, which drives
                    // the quick-pick buttons below.
                    mSeatMapStatusBo.canBook = handleSeatMapData();
                    showErrorImg.setVisibility(View.GONE);
                    // 初始化座位图
                    initSeatMap(dfMapWidth, dfMapHeight);

                    setRemainingSeatInfo(mSeatMapStatusBo.canBook, true);
                    if (isMenuExpand)
                        setAreaRateListView();
                    // The free count picks the mode: 0 switches to queueing, with a hint that only
                    // rooms remain when VIP seats were matched; 1 to 5 show that many quick-pick
                    // buttons; more than 5 leaves the buttons as they are. The one-seat button is
                    // never hidden here.
                    switch (mSeatMapStatusBo.canBook) { // 空位数量
                        case 0:
                            ImageToast imageToast = new ImageToast(BookSeatSelectActivity.this, R.drawable.icon_not_enough_seat, getString(R.string.bookseat_to_line_up_toast));
                            imageToast.show();
                            if(vipSeatNum > 0){
                            	noSeatTips.setText(R.string.only_room_can_book);
                            }else{
                            	noSeatTips.setText(R.string.bookseat_line_up_prompt);
                            }
                            waitBookSeatBar.setVisibility(View.VISIBLE);
                            quickBookSeatBar.setVisibility(View.GONE);
                            bookedSeatInfoBar.setVisibility(View.GONE);
                            submitDes.setText(R.string.bookseat_no_seat_title);
                            submitBtn.setVisibility(View.VISIBLE);
                            balanceDetailsImg.setVisibility(View.VISIBLE);
                            isLineUpBookSeat = true;
                            // Queue cost uses the dearest non-VIP rate, so it is found before
                            // calculationCostMoney.
                            getMostExpensiveSeat(); // 获取最贵座位的费率
                            calculationCostMoney();
                            break;
                        case 1:
                            isLineUpBookSeat = false;
                            quickBook2Seats.setVisibility(View.GONE);
                            quickBook3Seats.setVisibility(View.GONE);
                            quickBook4Seats.setVisibility(View.GONE);
                            quickBook5Seats.setVisibility(View.GONE);
                            waitBookSeatBar.setVisibility(View.GONE);
                            submitDes.setText(R.string.submit_order);
                            submitBtn.setVisibility(View.GONE);
                            balanceDetailsImg.setVisibility(View.GONE);
                            break;
                        case 2:
                            isLineUpBookSeat = false;
                            quickBook2Seats.setVisibility(View.VISIBLE);
                            quickBook3Seats.setVisibility(View.GONE);
                            quickBook4Seats.setVisibility(View.GONE);
                            quickBook5Seats.setVisibility(View.GONE);
                            waitBookSeatBar.setVisibility(View.GONE);
                            submitDes.setText(R.string.submit_order);
                            submitBtn.setVisibility(View.GONE);
                            balanceDetailsImg.setVisibility(View.GONE);
                            break;
                        case 3:
                            isLineUpBookSeat = false;
                            quickBook2Seats.setVisibility(View.VISIBLE);
                            quickBook3Seats.setVisibility(View.VISIBLE);
                            quickBook4Seats.setVisibility(View.GONE);
                            quickBook5Seats.setVisibility(View.GONE);
                            waitBookSeatBar.setVisibility(View.GONE);
                            submitDes.setText(R.string.submit_order);
                            submitBtn.setVisibility(View.GONE);
                            balanceDetailsImg.setVisibility(View.GONE);
                            break;
                        case 4:
                            isLineUpBookSeat = false;
                            quickBook2Seats.setVisibility(View.VISIBLE);
                            quickBook3Seats.setVisibility(View.VISIBLE);
                            quickBook4Seats.setVisibility(View.VISIBLE);
                            quickBook5Seats.setVisibility(View.GONE);
                            waitBookSeatBar.setVisibility(View.GONE);
                            submitDes.setText(R.string.submit_order);
                            submitBtn.setVisibility(View.GONE);
                            balanceDetailsImg.setVisibility(View.GONE);
                            break;
                        case 5:
                            isLineUpBookSeat = false;
                            quickBook2Seats.setVisibility(View.VISIBLE);
                            quickBook3Seats.setVisibility(View.VISIBLE);
                            quickBook4Seats.setVisibility(View.VISIBLE);
                            quickBook5Seats.setVisibility(View.VISIBLE);
                            waitBookSeatBar.setVisibility(View.GONE);
                            submitDes.setText(R.string.submit_order);
                            submitBtn.setVisibility(View.GONE);
                            balanceDetailsImg.setVisibility(View.GONE);
                            break;
                        default:
                            waitBookSeatBar.setVisibility(View.GONE);
                            isLineUpBookSeat = false;
                            break;
                    }
                }
            } else {
                errorShow();
            }
        } else if (data.what == WHAT_LOADTIME) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                // Arrival stamps are built on this server clock rather than the device clock.
                serviceTime = (Long) result.getBo();

                // Example: arriveTime 60 gives serviceTime + 3,600,000 ms.
                if (isLineUpTime == 1) { // 没空座位排队预定
                    arriveStampTime = arriveTime * 60 * 1000 + serviceTime;
                    isLineUpTime = 0;
                    StatisticsBus.getInstance().count(this, "seatMapQueueEvent");
                    BabaLoadDataAsyncTask.execute(this, this,
                            new LoadData(GET_BOOKSEAT_WAIT_SUBMIT), true, true, false);
                } else if (isLineUpTime == 2) { // 无空座位快速预订
                    arriveStampTime = arriveTime * 60 * 1000 + serviceTime;
                    isLineUpTime = 0;
                    StatisticsBus.getInstance().count(this, "seatMapFastEvent");
                    BabaLoadDataAsyncTask.execute(this, this,
                            new LoadData(GET_BOOKSEAT_FAST_SUBMIT), true, true, false);
                } else if (isLineUpTime == 3) { // 预设时间预定
                    arriveStampTime = arriveTime * 60 * 1000 + serviceTime;
                    isLineUpTime = 0;
                    StatisticsBus.getInstance().count(this, "seatMapNormalBookEvent");
                    BabaLoadDataAsyncTask.execute(this, this,
                            new LoadData(WHAT_SUBMIT), true, true, false);
                } else {
                    // isLineUpTime 0 means the custom-time button asked for the time, so the
                    // picker opens seeded with serviceTime.
                    openBookSeatTimePickDialog();
                }
            }
        } else if (data.what == WHAT_SUBMIT) {
            ClientHttpResult result = (ClientHttpResult) resultData;

            Log.d("BookSeat", "result = " + (result != null ? result.getCode() : null));
            // Success: dataBean is parsed as JSON into the order, the detail screen opens,
            // listeners are told of a normal order (orderType 1) and this screen finishes.
            if (result != null && ClientHttpResult.isSuccess(result)) {
                BookSeatSelectSubmitBo bookSeatSelectSubmitBo = (BookSeatSelectSubmitBo) result.getBo();
                if (bookSeatSelectSubmitBo != null && StringUtils.isNotEmpty(bookSeatSelectSubmitBo.dataBean)) {
                    BookSeatInfoBo bookSeatInfoBo = JSON.parseObject(bookSeatSelectSubmitBo.dataBean, BookSeatInfoBo.class);
                    if (bookSeatInfoBo != null) {
                        ActivityBuilder.toBookSeatSelectInfoView(this, mBarBo.snbid, bookSeatInfoBo.orderId, false, 0);
                        StatisticsBus.getInstance().count(this, "bookSeatEnterSuccessPageEvent");
                        bookSeatInfoBo.orderType = 1;
                        bookSeatInfoBo.barId = ((BarBo) mBarBo).id;
                        ListenerCenter.getInstance().notifyBookSeatStatusChange(
                                bookSeatInfoBo);
                        finish();
                    }
                }
            } else if (result != null && result.getCode() == ResultEnum.OCCUPIED_MORE) {
                // OCCUPIED_MORE: the dialog shows the occupiedSeats value from dataBean and offers
                // a fast booking, which fetches server time with isLineUpTime 2, or a full
                // refresh.
                BookSeatSelectSubmitBo bookSeatSelectSubmitBo = (BookSeatSelectSubmitBo) result.getBo();
                if (bookSeatSelectSubmitBo != null && StringUtils.isNotEmpty(bookSeatSelectSubmitBo.dataBean)) {
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject(bookSeatSelectSubmitBo.dataBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonData != null) {
                        String seatInfo = JSONUtils.getString(jsonData, "occupiedSeats",
                                "");
                        FastBookSeatDialog fastBookSeatDialog = new FastBookSeatDialog(
                                BookSeatSelectActivity.this, seatInfo,
                                new SelectSeatResultBtnListener() {

                                    @Override
                                    public void fastSelectSeatBtn() {
                                        isLineUpTime = 2; // 无空座位快速预订
                                        loadSystemTime();
                                    }

                                    @Override
                                    public void dismissSeatBtn() {
                                        refreshMainView();
                                    }
                                });
                        fastBookSeatDialog.show();
                    }
                }
            } else if (result != null && result.getCode() == ResultEnum.OCCUPIED_LESS) {
                // OCCUPIED_LESS: the same seat text, but the only choice is a refresh.
                BookSeatSelectSubmitBo bookSeatSelectSubmitBo = (BookSeatSelectSubmitBo) result.getBo();
                if (bookSeatSelectSubmitBo != null && StringUtils.isNotEmpty(bookSeatSelectSubmitBo.dataBean)) {
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject(bookSeatSelectSubmitBo.dataBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonData != null) {
                        String seatInfo = JSONUtils.getString(jsonData, "occupiedSeats",
                                "");
                        SeatNotEnoughDialog seatNotEnoughDialog = new SeatNotEnoughDialog(
                                BookSeatSelectActivity.this, seatInfo,
                                new NoSeatResultBtnListener() {

                                    @Override
                                    public void dismissSeatBtn() {
                                        refreshMainView();
                                    }
                                });
                        seatNotEnoughDialog.show();

                    }
                }
            } else if (result != null && result.getCode() == ResultEnum.OCCUPIED_ONE) {
                // OCCUPIED_ONE: switches to queue mode and sends a wait request after fetching
                // server time.
                isLineUpBookSeat = true;
                isLineUpTime = 1; // 没空座位排队预定
                loadSystemTime();
            }
        } else if (data.what == GET_BOOKSEAT_FAST_SUBMIT) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // Success behaves like a normal submit; any failure refreshes the map.
            if (ClientHttpResult.isSuccess(result)) {
                StatisticsBus.getInstance().count(this, "bookSeatCountEvent");
                BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) result.getBo();
                StatisticsBus.getInstance().count(this, "bookSeatEnterSuccessPageEvent");
                ActivityBuilder.toBookSeatSelectInfoView(this, mBarBo.snbid, bookSeatInfoBo.orderId, false, 0);
                bookSeatInfoBo.barId = ((BarBo) mBarBo).id;
                bookSeatInfoBo.orderType = 1;
                ListenerCenter.getInstance().notifyBookSeatStatusChange(
                        bookSeatInfoBo);
                finish();
            } else {
                refreshMainView();
            }
        } else if (data.what == GET_BOOKSEAT_WAIT_SUBMIT) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // A queued order needs at least one entry in seats; listeners get orderType 2 and the
            // dialog shows queue position and wait time. Both dialog buttons finish this screen,
            // one after opening the order detail in queue mode.
            if (result != null && ClientHttpResult.isSuccess(result)) {
                BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) result.getBo();

                if (bookSeatInfoBo != null && bookSeatInfoBo.seats != null && bookSeatInfoBo.seats.size() > 0) {
                    ReserveBookSeatBo reserveBookSeatBo = bookSeatInfoBo.seats.get(0);
                    StatisticsBus.getInstance().count(this, "bookSeatCountEvent");
                    if (reserveBookSeatBo != null) {
                        bookSeatInfoBo.orderType = 2;
                        bookSeatInfoBo.barId = ((BarBo) mBarBo).id;
                        ListenerCenter.getInstance().notifyBookSeatStatusChange(
                                bookSeatInfoBo);
                        String queueNum = bookSeatInfoBo.queueNum + "";
                        String waitTime = bookSeatInfoBo.spendTime + "";
                        lineUpBookSeatDialog = new LineUpBookSeatDialog(
                                BookSeatSelectActivity.this, queueNum, waitTime,
                                new WaitSeatResultBtnListener() {

                                    @Override
                                    public void waitSeatBtn() {
                                        StatisticsBus.getInstance().count(BookSeatSelectActivity.this,
                                                "bookSeatEnterSuccessPageEvent");

                                        ActivityBuilder.toBookSeatSelectInfoView(
                                                BookSeatSelectActivity.this, mBarBo.snbid,
                                                bookSeatInfoBo.orderId, false, 1);
                                        finish();
                                    }

                                    @Override
                                    public void dismissSeatBtn() {
                                        finish();
                                    }
                                });

                        lineUpBookSeatDialog.orderId = reserveBookSeatBo.orderId;
                        lineUpBookSeatDialog.show();
                    }
                }
            } else if ((result != null && result.getCode() == ResultEnum.NOT_BALANCE)) {
                // Insufficient balance only switches the submit button to its low-balance state.
                setSubmitBtnStatus(false);
            }
        } else if (data.what == WHAT_CANCELWAITORDER) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // Updates the order lists, also signals a reload when the returned status is 3 or 4,
            // refreshes the map and closes the queue dialog if it is open.
            if (ClientHttpResult.isSuccess(result)) {

                BookSeatInfoBo currentInfoBo = (BookSeatInfoBo) result.getBo();

                ListenerCenter listenerCenter = ListenerCenter.getInstance();
                listenerCenter.changeOrderList(currentInfoBo, 0);
                if (currentInfoBo.status == 3 || currentInfoBo.status == 4) {
                    ListenerCenter.getInstance().notifyBookSeatLoadChange();
                }
                refreshMainView();
                if (lineUpBookSeatDialog != null) {
                    lineUpBookSeatDialog.dismiss();
                    lineUpBookSeatDialog = null;
                }
            }
        } else if (data.what == WHAT_GET_BOOKSEAT_VERSION) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                SeatMapVersionBo seatMapVersionBo = (SeatMapVersionBo) result.getBo();
                // Example: stored 5 and server 6 stores 6 and fetches the layout fresh; stored 6
                // and server 6 reads the cache; nothing stored (-1) stores and fetches fresh. A
                // null version object also fetches fresh.
                if (seatMapVersionBo != null) {
                    // 1.获得版本号
                    Integer version = (Integer) RalretorSharedPreferences.getValue(BookSeatSelectActivity.this,
                            "book_seat_map_version", -1);
                    // 2.判断版本号是否改变,没改变，选择从缓存取别，改变，从网络
                    if (version == null || version == -1) {
                        RalretorSharedPreferences.setValue(
                                BookSeatSelectActivity.this,
                                "book_seat_map_version",
                                "book_seat_map_version",
                                seatMapVersionBo.version);
                        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_SEAT_MAP, false), false, true, false);
                    } else if (version != seatMapVersionBo.version) {
                        RalretorSharedPreferences.setValue(BookSeatSelectActivity.this,
                                "book_seat_map_version",
                                "book_seat_map_version",
                                seatMapVersionBo.version);
                        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_SEAT_MAP, false), false, true, false);
                    } else {
                        BabaLoadDataAsyncTask.execute(this, this,
                                new LoadData(WHAT_SEAT_MAP, true), false, true, false);
                    }
                } else {
                    BabaLoadDataAsyncTask.execute(this, this,
                            new LoadData(WHAT_SEAT_MAP, false), false, true, false);
                }

            }
        }
        // Runs for every result code after the branches above.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    // 网络错误显示
    private void errorShow() {
        // Replaces the loading indicator with the error image; the refresh button can start the
        // chain again.
        loadingImgLayout.setVisibility(View.GONE);
        showErrorImg.setVisibility(View.VISIBLE);
    }

    /**
     * 根据状态包，将座位信息同步到座位表，返回可预订的可用座位数，排除vip座位
     *
     * @return
     */
    private int handleSeatMapData() {
        // Merges status into the layout and counts bookable seats. Regular seats match a status
        // entry by name and take its status; VIP seats match an entry named after their area, once
        // per seat name. For non-members every status is forced to 1 and VIP flags cleared first.
        // Unmatched layout seats become 3 for members or 1 otherwise, and girl seats are marked
        // with positions copied.
        vipSeatNum = 0;
        int canBook = 0;
        List<String> bookSeatNameList = new ArrayList<String>();
        if (mSeatMapBo != null && mSeatMapBo.seatList != null && mSeatMapBo.seatList.size() >= 1) {
            for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
                for (SeatStatusBo statusBo : mSeatMapStatusBo.seatList) {
                    // This rewrites both lists on every pass of the inner loop, before the name
                    // comparison.
                    if (mBarBo.isMember == 0) { // 非会员座位图都可选,VIP位不能预约
                        statusBo.status = 1;
                        bookSeatBo.vip = 0;
                    }
                    if (statusBo != null && statusBo.name.toLowerCase().equals(bookSeatBo.name.toLowerCase())) {
                        if (statusBo.status == 1) {
                            canBook++;
                        }
                        bookSeatNameList.add(statusBo.name.toLowerCase());
                        bookSeatBo.status = statusBo.status;
                    } else if (statusBo != null && bookSeatBo.vip == 1 && statusBo.name.toLowerCase().equals(bookSeatBo.area.toLowerCase()) && !statusBo.name.toLowerCase().equals(bookSeatBo.name.toLowerCase()) && !hasSameSeatName(bookSeatBo.name.toLowerCase(),
                            bookSeatNameList)) {
                        // A VIP seat takes its room's status; its name is recorded so another
                        // status entry cannot set it again, and vipSeatNum counts it for the
                        // only-rooms hint.
                        bookSeatBo.status = statusBo.status;
                        bookSeatNameList.add(bookSeatBo.name.toLowerCase());
                        vipSeatNum++;
                    }
                }
            }
            // 没查到的座位表座位设为状态3（被格式化）
            for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
                // Example: for a member, a layout seat absent from the status list ends at status
                // 3.
                if (!hasSameSeatName(bookSeatBo.name.toLowerCase(), bookSeatNameList)) {
                    if (mBarBo.isMember == 0) {
                        bookSeatBo.status = 1; // 非会员座位图都可选,VIP位不能预约
                    } else {
                        bookSeatBo.status = 3;
                    }
                }
            }

            // 标记女生位
            if (!isShowWomenSeat || mSeatMapStatusBo.girlSeatList == null || mSeatMapStatusBo.girlSeatList.size() == 0)
                return canBook;
            // Girl seats are flagged on the layout and their positions copied back, which
            // calculateWomanSeatMinDistance uses.
            for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
                for (WomenSeatBo womenSeatBo : mSeatMapStatusBo.girlSeatList) {
                    if (bookSeatBo.name.toLowerCase().equals(womenSeatBo.seatName.toLowerCase())) {
                        bookSeatBo.isWomen = true;
                        womenSeatBo.posX = bookSeatBo.posX;
                        womenSeatBo.posY = bookSeatBo.posY;
                        break;
                    }
                }
            }
        }
        return canBook;
    }

    /**
     * Linear membership test by exact string; callers pass lowercase names.
     */
    private boolean hasSameSeatName(String seatName, List<String> bookSeatNameList) {
        boolean isSame = false;
        for (String bookSeatName : bookSeatNameList) {
            if (bookSeatName.equals(seatName)) {
                isSame = true;
                break;
            }
        }
        return isSame;
    }

    /**
     * 获取vip位之外最贵座位的费率
     */
    private void getMostExpensiveSeat() {
        // Highest numeric rate among non-VIP area entries; empty rates are skipped and an
        // unparsable one counts as 0. Example: rates 5 and 8 plus a VIP 20 give 8.
        mostExpensiveSeat = 0; // 重置
        if (mSeatMapBo != null && mSeatMapBo.areaRateList != null) {
            for (int i = 0; i < mSeatMapBo.areaRateList.size(); i++) {
                BookSeatAreaRatesBo bookSeatAreaRatesBo = mSeatMapBo.areaRateList.get(i);
                Log.d("BookSeat", "bookSeatAreaRatesBo = " + bookSeatAreaRatesBo.rate + "___" + bookSeatAreaRatesBo.vip);
                if (bookSeatAreaRatesBo.vip == 0) {
                    double rateMoney = 0;
                    if (StringUtils.isNotEmpty(bookSeatAreaRatesBo.rate)) {
                        try {
                            rateMoney = Double.valueOf(bookSeatAreaRatesBo.rate);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (rateMoney > mostExpensiveSeat) {
                            mostExpensiveSeat = rateMoney;
                        }
                    }
                }

            }
        }
    }

    /**
     * Low balance: with recharge enabled the button reads go-to-pay and stays enabled, and
     * onDoSubmitClick then opens recharge; otherwise it is disabled. Enough balance: the label
     * matches queue or normal mode and the button is enabled with its orange-red background.
     */
    private void setSubmitBtnStatus(boolean isEnoughMoney) {
        if (!isEnoughMoney) {
            if (mBarBo.rechargeSwitch == 1) {
                submitDes.setText(getString(R.string.bookseat_goto_pay));
                submitBtn.setEnabled(true);
            } else {
                submitDes.setText(getString(R.string.bookseat_cost_pay));
                submitBtn.setEnabled(false);
            }
        } else {
            if (isLineUpBookSeat) {
                submitDes.setText(getString(R.string.bookseat_no_seat_title));
            } else {
                submitDes.setText(getString(R.string.submit_order));
            }
            submitBtn.setBackgroundResource(R.drawable.rounded_button_orange_red);
            submitBtn.setEnabled(true);
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadData data) {
        super.onGetAsyncLoadDataCanceled(data);
    }

    /**
     * The refresh icon's drawable id is the tag, as set in setTopBar.
     */
    @Override
    public void onOperateClick(int tag) {
        super.onOperateClick(tag);
        if (tag == R.drawable.icon_bookseat_refresh) {
            StatisticsBus.getInstance().count(BookSeatSelectActivity.this, "seatMapRefreshEvent");
            refreshMainView();
        }
    }

    /**
     * Opening rebuilds the list from current data; closing only hides it.
     */
    private void clickAreaRateBtn() {
        if (isMenuExpand) {
            areaRateListView.setVisibility(View.GONE);
            isMenuExpand = false;
        } else {
            isMenuExpand = true;
            setAreaRateListView();
        }
    }

    /**
     * Builds the filter rows: the first area entry becomes the whole-map row with allAreaRate and
     * the total free count; every other area with at least one seat gets a row with its
     * status-data rate and a count of its free seats, flagged when it is the table view's current
     * area. Without area data a single whole-venue row is shown. Needs both mSeatMapBo and
     * mSeatMapStatusBo.
     */
    private void setAreaRateListView() {
        menuList = new ArrayList<MenuAreaRateBo>();
        if (mSeatMapBo != null && mSeatMapBo.areaRateList != null && mSeatMapBo.areaRateList.size() > 0) {
            List<BookSeatAreaRatesBo> areaRatesBoList = new ArrayList<BookSeatAreaRatesBo>();
            // The first entry is always kept, even when no seat belongs to it.
            areaRatesBoList.add(mSeatMapBo.areaRateList.get(0));
            for (BookSeatAreaRatesBo bo : mSeatMapBo.areaRateList) {
                for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
                    if (bookSeatBo.area.toLowerCase().equals(bo.area.toLowerCase())
                            && !areaRatesBoList.contains(bo)) {
                        areaRatesBoList.add(bo);
                    }
                }
            }
            for (int i = 0; i < areaRatesBoList.size(); i++) {
                if (i == 0) {
                    menuList.add(new MenuAreaRateBo(
                            areaRatesBoList.get(i).area.toLowerCase(),
                            allAreaRate,
                            areaRatesBoList.get(i).unit, mSeatMapStatusBo.canBook,
                            areaRatesBoList.get(i).vip, false, mBarBo.snbid, (mBarBo).id));
                } else {
                    // An area missing from the status rate list gets no row.
                    for (BookSeatAreaRatesBo seatAreaRatesBo : mSeatMapStatusBo.areaRateList) {
                        if (areaRatesBoList.get(i).area.toLowerCase().equals(seatAreaRatesBo.area.toLowerCase())) {
                            int restSeat = 0;
                            for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
                                if (bookSeatBo.area.toLowerCase().equals(areaRatesBoList.get(i).area.toLowerCase())
                                        && bookSeatBo.status == 1) {
                                    restSeat++;
                                }
                            }
                            if (areaRatesBoList.get(i).area.toLowerCase().equals(
                                    mSeatTableView.getCurrentArea())) {
                                menuList.add(new MenuAreaRateBo(
                                        areaRatesBoList.get(i).area.toLowerCase(),
                                        seatAreaRatesBo.rate,
                                        seatAreaRatesBo.unit, restSeat,
                                        areaRatesBoList.get(i).vip, true, mBarBo.snbid, (mBarBo).id));
                            } else {
                                menuList.add(new MenuAreaRateBo(
                                        areaRatesBoList.get(i).area.toLowerCase(),
                                        seatAreaRatesBo.rate,
                                        seatAreaRatesBo.unit, restSeat,
                                        areaRatesBoList.get(i).vip, false, mBarBo.snbid, (mBarBo).id));
                            }
                        }
                    }
                }
            }
        } else {
            menuList.add(new MenuAreaRateBo("全网吧", "",
                    "", mSeatMapStatusBo.canBook, 0, true, mBarBo.snbid, (mBarBo).id));
        }
        LinearLayout.LayoutParams lp;
        // 60dp per row, capped at four rows (240dp); longer lists scroll inside that height.
        switch (menuList.size()) {
            case 1:
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AndroidUtils
                        .dip2px(this, 60));
                break;
            case 2:
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AndroidUtils
                        .dip2px(this, 60 * 2));
                break;
            case 3:
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AndroidUtils
                        .dip2px(this, 60 * 3));
                break;
            case 4:
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AndroidUtils
                        .dip2px(this, 60 * 4));
                break;
            default:
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AndroidUtils
                        .dip2px(this, 60 * 4));
                break;
        }
        areaRateListView.setLayoutParams(lp);
        areaRateListView.setVisibility(View.VISIBLE);
        areaRateListView.setAdapter(new BookSeatAreaRateAdapter(this, menuList, mBarBo));
        areaRateListView.setOnItemClickListener(new OnItemClickListener() {

            // Closes the list; for members it sets the current area, updates the free-seat and
            // rate lines, and zooms to that area's seats unless the row is the whole map.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isMenuExpand = false;
                areaRateListView.setVisibility(View.GONE);
                if (mBarBo.isMember == 1) { // 非会员不做任何响应
                    StatisticsBus.getInstance().count(BookSeatSelectActivity.this, "seatMapFilterEvent");
                    MenuAreaRateBo bo = menuList.get(position);
                    mSeatTableView.setCurrentArea(bo.area.toLowerCase());
                    if (bo.area.toLowerCase().contains(getString(R.string.bookseat_all_area))) {
                        setRemainingSeatInfo(bo.restSeats, true);
                    } else {
                        setRemainingSeatInfo(bo.restSeats, false);
                    }
                    setRateInfo(bo.rate + bo.unit);
                    if (bo.area.toLowerCase().contains(getString(R.string.bookseat_all_area))) {
                        mCurrentArea.setVisibility(View.GONE);
                    } else {
                        mCurrentArea.setVisibility(View.VISIBLE);
                        List<BookSeatBo> areaSeatList = new ArrayList<BookSeatBo>();
                        for (BookSeatBo seatBo : mSeatMapBo.seatList) {
                            if (seatBo.area.toLowerCase().equals(bo.area.toLowerCase())) {
                                areaSeatList.add(seatBo);
                            }
                        }
                        handleSeatsCenterShow(areaSeatList, false);
                    }
                    delayHideThumbnailView();
                    mSeatTableView.invalidate();
                    seatThumbnailView.invalidate();
                }
            }
        });
    }

    /**
     * @param time 单位:分钟
     * @return
     */
    private String handleTime(long time) {
        // Formats minutes: 45 gives 45分钟, 120 gives 2小时, 150 gives 2小时30分钟.
        String s;
        if (time < 60) {
            s = time + "分钟";
        } else {
            long min;
            int hour;
            if ((time % 60) == 0) {
                hour = (int) (time / 60);
                s = Long.toString(hour) + "小时";
            } else {
                min = (long) (time % 60);
                hour = (int) (time / 60);
                s = hour + "小时" + min + "分钟";
            }
        }
        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示已选座位信息
     */
    private void showSelectedSeat(boolean vip) {
        // Swaps the quick-pick bar for the summary bar, bailing out only when there is neither an
        // adapter nor a selection. VIP mode shows the room name and the entry count, e.g. v1（4人）;
        // otherwise a one-row grid of seat names. Example: 3 seats at 3x density give 210 px items
        // and a grid 3 × (18 + 210) = 684 px wide.
        if (bookSeatSelectedAdapter == null && (selectedSeats == null || selectedSeats.size() == 0)) {
            MessageUtils.showToast(BookSeatSelectActivity.this, "座位数据错误~");
            return;
        }
        if (vip) { // VIP区域
            selectVip.setText(selectedSeats.get(0).name.toLowerCase() + "（" + selectedSeats.size() + "人）");
        } else {
            if (bookSeatSelectedAdapter == null) {
                bookSeatSelectedAdapter = new BookSeatSelectedAdapter(BookSeatSelectActivity.this,
                        selectedSeats);
            } else {
                bookSeatSelectedAdapter.setList(selectedSeats);
            }
            int size = selectedSeats.size();
            int itemWidth = AndroidUtils.dip2px(this, 70);
            int gridWidth = size * (AndroidUtils.dip2px(this, 6) + itemWidth);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            seatNameGrid.setLayoutParams(params);
            seatNameGrid.setColumnWidth(itemWidth);
            seatNameGrid.setHorizontalSpacing(10);
            seatNameGrid.setStretchMode(GridView.NO_STRETCH);
            seatNameGrid.setNumColumns(size);
            seatNameGrid.setAdapter(bookSeatSelectedAdapter);
            seatNameGrid.setFocusable(false);

        }
        seatNameGrid.setVisibility(vip ? View.GONE : View.VISIBLE);
        seatNameVip.setVisibility(vip ? View.VISIBLE : View.GONE);

        quickBookSeatBar.setVisibility(View.GONE);
        bookedSeatInfoBar.setVisibility(View.VISIBLE);
    }

    /**
     * Pinch zoom multiplies the factor by each step's ratio and clamps it between mMinScaleFactor
     * and MAX_SCALE_FACTOR; onTouch then clamps the pan to the new size. Example: 1.2 × 1.4 = 1.68
     * is cut to 1.5.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        public ScaleListener() {
            super();
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large
            mScaleFactor = Math.max(mMinScaleFactor, Math.min(mScaleFactor, MAX_SCALE_FACTOR));

            return true;
        }

    }

    /**
     * Adds each focus delta to the pan offset. A move of more than 1 px on either axis cancels the
     * pending tap, and any change of offset marks a drag so the thumbnail shows and a hide is
     * scheduled on release.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            // 获取检测到的手势变化值，手势连续发生，会监听到新手势的变化值与老手势的变化值，两个值累加为总值
            eatClick = eatClick || Math.abs(d.x) > 1 || Math.abs(d.y) > 1; // 是否消费事件
            mFocusX += d.x; // 累加记录点击变化值
            mFocusY += d.y;
            if (((mLastFocusX - mFocusX) != 0) || ((mLastFocusY - mFocusY) != 0)) {
                isMoveView = true;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mBarBo.isMember == 1) seatThumbnailView.setVisibility(View.VISIBLE);
                    }
                });
            }
            mLastFocusX = mFocusX;
            mLastFocusY = mFocusY;
            return true;
        }
    }

    /**
     * Runs on the main thread when the hide timer fires: restarts the wait if delayHide was set
     * meanwhile, otherwise hides the thumbnail; either way the pending flag is cleared.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (delayHide) {
                isHideThumbnailViewOver = true;
                delayHideThumbnailView();
            } else {
                seatThumbnailView.setVisibility(View.GONE);
                isHideThumbnailViewOver = true;
            }

        }
    };

    /**
     * Candidate for the nearest-seat search: distance to the reference seat, index into the
     * candidate list and name, ordered by distance.
     */
    private class DistanceSeat implements Comparable {

        public DistanceSeat(double distance, int index, String name) {
            this.distance = distance;
            this.index = index;
            this.name = name;
        }

        /**
         * Boxed so compareTo can use Double.compareTo.
         */
        public Double distance;

        public int index;

        public String name;

        @Override
        public int compareTo(Object o) {
            DistanceSeat distanceSeat = (DistanceSeat) o;
            double distance = distanceSeat.distance;
            return this.distance.compareTo(distance);
        }

    }

    /**
     * Inclusive range: min 0 and max 4 gives nextInt(5), so 0 to 4; needs max ≥ min.
     */
    private int randInt(int min, int max) {
        Random rand = new Random();
        // nextInt as provided is exclusive of the top value so you need to add 1
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    /**
     * Finds the seat under a touch: the touch minus the pan is compared with each seat's box
     * starting at posX × mMaxScale × mScaleFactor, sized by the view's current seat width, with 10
     * / mScaleFactor extra for angles that are not multiples of 90°. Example: posX 100, mMaxScale
     * 1.667, zoom 0.5 gives left 83.3; touch 50 with pan −60 is 110, inside a 33 px seat. The
     * first match wins; null if none.
     */
    private BookSeatBo getClickPoint(MotionEvent event) {
        if (mSeatMapBo.seatList != null) {
            float currentXPosition = event.getX() - mFocusX; // 实际点击位置
            float currentYPosition = event.getY() - mFocusY;
            float area = mSeatTableView.getSeatWidth();
            for (BookSeatBo bo : mSeatMapBo.seatList) {
                if (bo != null) {
                    if (bo.angle % 90f == 0) {
                        if (bo.posX * mMaxScale * mScaleFactor < currentXPosition
                                && (bo.posX * mMaxScale * mScaleFactor) + area > currentXPosition
                                && bo.posY * mMaxScale * mScaleFactor < currentYPosition
                                && bo.posY * mMaxScale * mScaleFactor + area > currentYPosition) {
                            return bo;
                        }
                    } else {
                        if (bo.posX * mMaxScale * mScaleFactor < currentXPosition
                                && (bo.posX * mMaxScale * mScaleFactor) + area + 10 / mScaleFactor > currentXPosition
                                && bo.posY * mMaxScale * mScaleFactor < currentYPosition
                                && bo.posY * mMaxScale * mScaleFactor + area + 10 / mScaleFactor > currentYPosition) {
                            return bo;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows the quick-pick bar with no button highlighted.
     */
    private void resetQuickBookSeatBar() {
        quickBookSeatBar.setVisibility(View.VISIBLE);
        resetSeats();
    }

    /**
     * 计算花费的钱数
     *
     * @return
     */
    private double calculationCostMoney() {
        // Estimates cost as hourly rate × minutes / 60, updates both cost labels and the submit
        // button, and returns the amount. Queue mode uses the dearest non-VIP rate: 6 per hour for
        // 30 minutes gives 3. Otherwise each entry adds its area's rate, copied onto the entry for
        // the detail dialog, while a VIP area replaces the sum, so a room costs its rate once.
        // Example: rates 5 and 8 for 120 minutes give 26.
        double countRate;
        double costMoney;
        countRate = 0;
        if (isLineUpBookSeat) { // 最大费率
            costMoney = mostExpensiveSeat * arriveTime / 60.0;
        } else {
            for (int i = 0; i < selectedSeats.size(); i++) {
                BookSeatBo selectBo = selectedSeats.get(i);
                // With no area rates a toast is shown and the cost falls to 0.
                if (mSeatMapBo.areaRateList == null || mSeatMapBo.areaRateList.size() == 0) {
                    MessageUtils.showToast(this, "区域费率信息异常");
                    break;
                }
                for (BookSeatAreaRatesBo bookSeatAreaRatesBo : mSeatMapBo.areaRateList) {
                    if (bookSeatAreaRatesBo.area.toLowerCase().equals(selectBo.area.toLowerCase())
                            && bookSeatAreaRatesBo.vip != -1) {
                        selectBo.unit = bookSeatAreaRatesBo.unit;
                        selectBo.rate = bookSeatAreaRatesBo.rate;

                        double rateMoney = 0;
                        try {
                            rateMoney = Double.valueOf(selectBo.rate);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        if (bookSeatAreaRatesBo.vip == 1) {
                            countRate = rateMoney; // vip位按包间费率计算
                            break;
                        } else {
                            countRate += rateMoney;
                            break;
                        }
                    }
                }
            }
            costMoney = arriveTime * countRate / 60;
        }
        String moneyStr = BabaHelper.getMoneyStr(costMoney);
        String costStr = getString(R.string.bookseat_cost_about, moneyStr);//预计消费
        SpannableString sp = new SpannableString(costStr);
        int start = costStr.indexOf(moneyStr);
        int end = start + moneyStr.length();
        sp.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.coupon_orange)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        costText.setText(sp);
        costCenterText.setText(sp);
        // remainMoney is the balance from the status result; going over it switches the button to
        // the low-balance state.
        if (costMoney > mSeatMapStatusBo.remainMoney) {
            setSubmitBtnStatus(false);
        } else {
            setSubmitBtnStatus(true);
        }
        return costMoney;
    }

    /**
     * A pending order blocks submitting. With queue mode or a selection, cost above balance opens
     * recharge; otherwise queue mode fetches server time for a wait request, a picked time submits
     * at once with arriveStampTime already set, and a preset time fetches server time first.
     * Outside queue mode with nothing selected nothing happens.
     */
    protected void onDoSubmitClick(View view) {
        if (isHaveSeatOrder) {
            MessageUtils.showToast(this, orderDesc);
            return;
        }
        if (isLineUpBookSeat || (selectedSeats != null && selectedSeats.size() != 0)) {
            double costMoney = calculationCostMoney();
            if (costMoney > mSeatMapStatusBo.remainMoney) {
                StatisticsBus.getInstance().count(BookSeatSelectActivity.this,
                        "seatMapToPayEvent");
                UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
                ActivityBuilder.toRechargeView(this, userBo.idcard, this.mBarBo, 3);
            } else {
                if (isLineUpBookSeat) {
                    isLineUpTime = 1;
                    loadSystemTime();
                } else {
                    if (isSelectTime) {
                        StatisticsBus.getInstance().count(this, "seatMapNormalBookEvent");
                        BabaLoadDataAsyncTask.execute(this, this,
                                new LoadData(WHAT_SUBMIT), true, true, false);
                    } else {
                        isLineUpTime = 3;
                        loadSystemTime();
                    }
                }
            }

        }
    }

    /**
     * Visibility of the money bar and cost labels: with discount text the inline cost and details
     * icon are used, without it the centred cost; when hiding, the bar stays only if there is
     * discount text.
     */
    private void setBookMoneyBar(boolean isShow) {
        if (isShow) {
            bookMoneyBar.setVisibility(View.VISIBLE);
            if (mSeatMapStatusBo != null && !StringUtils.isEmpty(mSeatMapStatusBo.discountDescribe)) {
                costCenterText.setVisibility(View.GONE);
                costCenterimg.setVisibility(View.GONE);
                costText.setVisibility(View.VISIBLE);
                balanceDetailsImg.setVisibility(View.VISIBLE);
            } else {
                costCenterText.setVisibility(View.VISIBLE);
                costCenterimg.setVisibility(View.VISIBLE);
                costText.setVisibility(View.GONE);
                balanceDetailsImg.setVisibility(View.GONE);
            }
        } else {
            if (mSeatMapStatusBo != null && !StringUtils.isEmpty(mSeatMapStatusBo.discountDescribe)) {
                costCenterText.setVisibility(View.GONE);
                costCenterimg.setVisibility(View.GONE);
                costText.setVisibility(View.VISIBLE);
                balanceDetailsImg.setVisibility(View.VISIBLE);
                bookMoneyBar.setVisibility(View.VISIBLE);
            } else {
                bookMoneyBar.setVisibility(View.GONE);
            }
        }

        // This check runs last and hides every cost view whenever nothing is selected, overriding
        // the branches above.
        if (selectedSeats == null || selectedSeats.size() == 0) {
            costCenterText.setVisibility(View.GONE);
            costCenterimg.setVisibility(View.GONE);
            balanceDetailsImg.setVisibility(View.GONE);
            costText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the cost breakdown: one row per seat with its area rate, or a single row for a VIP
     * room since the loop stops at the first VIP entry, plus count, formatted duration and a
     * recomputed total.
     */
    protected void onBalanceDetailClick(View view) {
        StatisticsBus.getInstance().count(BookSeatSelectActivity.this,
                "seatMapDetailEvent");
        if (selectedSeats == null || selectedSeats.size() == 0) {
            return;
        }
        List<BookSeatItemBo> list = new ArrayList<BookSeatItemBo>();
        for (BookSeatBo bookSeatBo : selectedSeats) {
            if (mSeatMapBo.areaRateList == null || mSeatMapBo.areaRateList.size() == 0) {
                MessageUtils.showToast(this, "区域费率信息异常");
                return;
            }
            if (bookSeatBo.vip == 1) { // vip位直接显示名字，费率
                list.add(new BookSeatItemBo(bookSeatBo.name.toLowerCase(), bookSeatBo.area.toLowerCase(), bookSeatBo.rate + bookSeatBo.unit));
                break;
            }
            for (BookSeatAreaRatesBo bookSeatAreaRatesBo : mSeatMapBo.areaRateList) {
                if (bookSeatAreaRatesBo.area.toLowerCase().equals(bookSeatBo.area.toLowerCase())
                        && bookSeatAreaRatesBo.vip != -1) {
                    bookSeatBo.unit = bookSeatAreaRatesBo.unit;
                    bookSeatBo.rate = bookSeatAreaRatesBo.rate;
                    break;
                }
            }
            list.add(new BookSeatItemBo(bookSeatBo.name.toLowerCase(), bookSeatBo.area.toLowerCase(), bookSeatBo.rate + bookSeatBo.unit));
        }
        BookSeatCostDetailDialog dialog = new BookSeatCostDetailDialog(this, list,
                selectedSeats.size() + "个", handleTime(arriveTime),
                BabaHelper.getMoneyStr(calculationCostMoney()) + "元", 0);
        dialog.show();
    }

    /**
     * Preset buttons set arriveTime to 30, 60 or 120 and clear isSelectTime so submit fetches
     * server time; the custom button fetches server time, which opens the picker while
     * isLineUpTime is 0. The cost is recomputed after each tap.
     */
    protected void timeSelectClick(View view) {
        switch (view.getId()) {
            case R.id.reserve_half_hour:
                StatisticsBus.getInstance().count(BookSeatSelectActivity.this,
                        "seatMapPresetTimeEvent");
                setTimeSelectBg(reserveHalfHour);
                arriveTime = 30;
                isSelectTime = false;
                break;
            case R.id.reserve_one_hour:
                StatisticsBus.getInstance().count(BookSeatSelectActivity.this,
                        "seatMapPresetTimeEvent");
                setTimeSelectBg(reserveOneHour);
                arriveTime = 60;
                isSelectTime = false;
                break;
            case R.id.reserve_two_hour:
                StatisticsBus.getInstance().count(BookSeatSelectActivity.this,
                        "seatMapPresetTimeEvent");
                setTimeSelectBg(reserveTwoHour);
                arriveTime = 120;
                isSelectTime = false;
                break;
            case R.id.reserve_custom_hour:
                StatisticsBus.getInstance().count(BookSeatSelectActivity.this,
                        "seatMapManualTimeEvent");
                loadSystemTime();
                break;
            default:
                break;
        }
        calculationCostMoney();
    }

    @SuppressLint("ResourceAsColor")
    private void setTimeSelectBg(View view) {
        // Highlights one of the four time buttons and greys the others; choosing any button but
        // the custom one restores its default text.
        if (view != reserveCustomHour)
            reserveCustomHour.setText(getString(R.string.bookseat_selected_time4));
        int selectColor = getResources()
                .getColor(R.color.coupon_orange);
        int normalColor = getResources()
                .getColor(R.color.bookseat_text_gray);
        reserveHalfHour
                .setBackgroundResource((view == reserveHalfHour) ? R.drawable.semi_circle_orange_border_low_bg_select : R.drawable.semi_circle_orange_border_low_bg_normal);
        reserveHalfHour.setTextColor(view == reserveHalfHour ? selectColor
                : normalColor);
        reserveOneHour
                .setBackgroundResource((view == reserveOneHour) ? R.drawable.semi_circle_orange_border_low_bg_select : R.drawable.semi_circle_orange_border_low_bg_normal);
        reserveOneHour.setTextColor(view == reserveOneHour ? selectColor
                : normalColor);
        reserveTwoHour
                .setBackgroundResource((view == reserveTwoHour) ? R.drawable.semi_circle_orange_border_low_bg_select : R.drawable.semi_circle_orange_border_low_bg_normal);
        reserveTwoHour.setTextColor(view == reserveTwoHour ? selectColor
                : normalColor);
        reserveCustomHour
                .setBackgroundResource((view == reserveCustomHour) ? R.drawable.semi_circle_orange_border_low_bg_select : R.drawable.semi_circle_orange_border_low_bg_normal);
        reserveCustomHour
                .setTextColor(view == reserveCustomHour ? selectColor
                        : normalColor);
    }

    /**
     * Fetches server time; what follows depends on isLineUpTime.
     */
    private void loadSystemTime() {
        BabaLoadDataAsyncTask.execute(this, this,
                new LoadData(WHAT_LOADTIME), true, true, false);
    }

    /**
     * Records when the picker opens so onPickTime can allow for the time spent choosing.
     */
    private void openBookSeatTimePickDialog() {
        lastTime = System.currentTimeMillis();
        BookSeatTimePickDialog dialog = new BookSeatTimePickDialog(BookSeatSelectActivity.this, serviceTime,
                this, 1);
        dialog.show();
    }

    /**
     * Converts the picked timestamp to minutes from now: serviceTime S, picked S + 90 min and the
     * dialog open 2 min give 90 − 2 = 88 minutes, with integer division flooring. The timestamp
     * becomes arriveStampTime, and isSelectTime lets submit skip the time fetch.
     */
    @Override
    public void onPickTime(long timestamp) {
        long tempTime = (System.currentTimeMillis() - lastTime);
        if (tempTime < 0) {
            tempTime = 0;
        }
        arriveTime = (timestamp - tempTime - (serviceTime)) / 60000; // 预计用时
        isSelectTime = true;
        arriveStampTime = timestamp;
        Log.d("BookSeat", "arriveStampTime = " + arriveStampTime);
        String timeStr = getString(R.string.bookseat_selected_time5,
                DateUtils.date2String(new Date(timestamp), "HH:mm"));
        reserveCustomHour.setText(timeStr);
        setTimeSelectBg(reserveCustomHour);
        calculationCostMoney();
    }

    /**
     * @param bookSeatBoList 要展示的座位信息
     * @param isVip
     */
    private void handleSeatsCenterShow(List<BookSeatBo> bookSeatBoList, boolean isVip) {
        // Zooms and pans so the given seats fill and centre the view, writing both the local
        // fields and SeatTableView's so drawing and the thumbnail agree. One seat zooms to the
        // maximum; several use their bounding box. null does nothing; an empty list keeps the zoom
        // and pans to the top-left corner.
        if (bookSeatBoList == null)
            return;
        double maxDistanceX = 0;
        double maxDistanceY = 0;
        float minPosX = 0;
        float minPosY = 0;
        // On the first selection the bottom bar takes 73dp, so the target height is reduced.
        if (showBottomBtn == 1) {
            tableViewHeight = mSeatTableView.getMeasuredHeight() - AndroidUtils.dip2px(this, 73);
        } else {
            tableViewHeight = mSeatTableView.getMeasuredHeight();
        }
        float focusXCenter;
        float focusYCenter;
        if (bookSeatBoList.size() == 1) { // 只一个座位
            mSeatTableView.mScaleFactor = mScaleFactor = MAX_SCALE_FACTOR; // 要和缩略图同时动，只能操作mScaleFactor，不能进行界面操作
            // 最大化显示
            minPosX = bookSeatBoList.get(0).posX;
            minPosY = bookSeatBoList.get(0).posY;
        } else if (bookSeatBoList.size() > 1) { // 一个区域座位
            // The VIP branch compares every pair, a seat with itself included; the regular branch
            // skips same-name pairs. Both find the smallest coordinates, with 0 treated as unset,
            // and the largest X and Y spans.
            if (isVip) {
                for (BookSeatBo selectedSeatBo : bookSeatBoList) {
                    for (BookSeatBo diffSeatBo : bookSeatBoList) {
                        float distanceX, distanceY;
                        if (selectedSeatBo.posX > diffSeatBo.posX) {
                            distanceX = selectedSeatBo.posX
                                    - diffSeatBo.posX;
                            if (minPosX == 0 || diffSeatBo.posX < minPosX) {
                                minPosX = diffSeatBo.posX;
                            }
                        } else {
                            distanceX = diffSeatBo.posX
                                    - selectedSeatBo.posX;
                            if (minPosX == 0 || selectedSeatBo.posX < minPosX) {
                                minPosX = selectedSeatBo.posX;
                            }
                        }
                        if (distanceX > maxDistanceX) {
                            maxDistanceX = distanceX;
                        }
                        if (selectedSeatBo.posY > diffSeatBo.posY) {
                            distanceY = selectedSeatBo.posY
                                    - diffSeatBo.posY;
                            if (minPosY == 0 || diffSeatBo.posY < minPosY) {
                                minPosY = diffSeatBo.posY;
                            }
                        } else {
                            distanceY = diffSeatBo.posY
                                    - selectedSeatBo.posY;
                            if (minPosY == 0 || selectedSeatBo.posY < minPosY) {
                                minPosY = selectedSeatBo.posY;
                            }
                        }
                        if (distanceY > maxDistanceY) {
                            maxDistanceY = distanceY;
                        }
                    }
                }
            } else { // 普通座位(精确值)
                for (BookSeatBo selectedSeatBo : bookSeatBoList) {
                    for (BookSeatBo diffSeatBo : bookSeatBoList) {
                        if (selectedSeatBo.name.toLowerCase().equals(diffSeatBo.name.toLowerCase())) {
                            continue;
                        }
                        float distanceX, distanceY;
                        if (selectedSeatBo.posX > diffSeatBo.posX) {
                            distanceX = selectedSeatBo.posX
                                    - diffSeatBo.posX;
                            if (minPosX == 0 || diffSeatBo.posX < minPosX) {
                                minPosX = diffSeatBo.posX;
                            }
                        } else {
                            distanceX = diffSeatBo.posX
                                    - selectedSeatBo.posX;
                            if (minPosX == 0 || selectedSeatBo.posX < minPosX) {
                                minPosX = selectedSeatBo.posX;
                            }
                        }
                        if (distanceX > maxDistanceX) {
                            maxDistanceX = distanceX;
                        }
                        if (selectedSeatBo.posY > diffSeatBo.posY) {
                            distanceY = selectedSeatBo.posY
                                    - diffSeatBo.posY;
                            if (minPosY == 0 || diffSeatBo.posY < minPosY) {
                                minPosY = diffSeatBo.posY;
                            }
                        } else {
                            distanceY = diffSeatBo.posY
                                    - selectedSeatBo.posY;
                            if (minPosY == 0 || selectedSeatBo.posY < minPosY) {
                                minPosY = selectedSeatBo.posY;
                            }
                        }
                        if (distanceY > maxDistanceY) {
                            maxDistanceY = distanceY;
                        }
                    }
                }
            }

            // Fit zoom: the horizontal span into the screen minus 50 px and the vertical span into
            // the view height, taking the smaller. A zero span divides by 0.0 and gives Infinity,
            // so that axis never limits. Example: seats at posX 100 and 300 on one row with
            // mMaxScale 1.667: 1030 / 333.4 ≈ 3.09, clamped below to 1.5.
            float scaleFactorX = (float) ((screenWidth - 50) / (mMaxScale * maxDistanceX));
            float scaleFactorY = (float) (tableViewHeight / (mMaxScale * maxDistanceY));
            if (scaleFactorX > scaleFactorY) {
                scaleFactorX = scaleFactorY;
            }

            mSeatTableView.mScaleFactor = mScaleFactor = scaleFactorX;

            if (mScaleFactor > MAX_SCALE_FACTOR) {
                mSeatTableView.mScaleFactor = mScaleFactor = MAX_SCALE_FACTOR;
            } else if (mScaleFactor < mMinScaleFactor) {
                mSeatTableView.mScaleFactor = mScaleFactor = mMinScaleFactor;
            }

            // 未到边界时再稍微缩小一点
            if (mScaleFactor != MAX_SCALE_FACTOR && mScaleFactor != mMinScaleFactor && ((mScaleFactor - 0.1f) > mMinScaleFactor)) {
                // Example: a fit zoom of 0.9 with minimum 0.4 becomes 0.8, leaving a margin; a
                // zoom at either limit, or within 0.1 of the minimum, is kept.
                mSeatTableView.mScaleFactor = mScaleFactor -= 0.1f; // mSeatTableView.mScaleFactor为实际的缩放系数
            }
        }
        // Adding one seat width makes the span reach the far edge of the last seat.
        maxDistanceX += mSeatMapBo.seatWidth; // 横纵坐标起点都从0开始
        maxDistanceY += mSeatMapBo.seatWidth;

        // 座位的最小距离需要乘mMaxScale * mScaleFactor
        focusXCenter = (float) (mMaxScale * minPosX * mScaleFactor + mMaxScale
                * maxDistanceX * mScaleFactor / 2);// 所在区域的中心位置

        // Box centre in pixels, then the pan that puts it mid-screen, clamped to the map edges.
        // Continuing the example with seatWidth 40: 1.667 × 100 × 1.5 + 1.667 × 240 × 1.5 / 2 =
        // 250 + 300 = 550, above 540 and far from the right edge, so mFocusX = −(550 − 540) = −10.
        if (focusXCenter <= (screenWidth / 2)) { // 超过左边
            mSeatTableView.mPosX = mFocusX = 0;
        } else if ((dfMapWidth * mScaleFactor) - focusXCenter <= (screenWidth / 2)) { // 超过右边
            mSeatTableView.mPosX = mFocusX = -((dfMapWidth * mScaleFactor) - screenWidth);
        } else {
            // 中间
            mSeatTableView.mPosX = mFocusX = -(float) (focusXCenter
                    - (screenWidth / 2));
        }
        // Vertical centring uses the scaled background height and tableViewHeight in the same way.
        float backgroundHeight = (float) (mSeatMapBo.backgroundHeight * mMaxScale * mScaleFactor); // 图片高度
        Log.d("SeatView", "------------handleSeatsCenterShow tableViewHeight:" + tableViewHeight);
        focusYCenter = (float) (mMaxScale * minPosY * mScaleFactor + mMaxScale * maxDistanceY * mScaleFactor
                / 2);// 所在区域的中心位置
        if (focusYCenter <= (tableViewHeight / 2)) // 超过上边
            mSeatTableView.mPosY = mFocusY = 0;
        else if (backgroundHeight - focusYCenter <= (tableViewHeight / 2)) // 超过下边
            mSeatTableView.mPosY = mFocusY = -(backgroundHeight - tableViewHeight);
        else
            // 中间
            mSeatTableView.mPosY = mFocusY = -(float) (focusYCenter - (tableViewHeight / 2));
    }

    /**
     * Every touch closes the filter list and is ignored while the intro animation runs. DOWN and
     * UP look up seats, and a single-finger tap on one seat toggles it. The event then goes to
     * both gesture detectors, the pan is clamped and pushed to SeatTableView, and both views
     * redraw. Returning true consumes every event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (isMenuExpand) { // 菜单在展开状态
            areaRateListView.setVisibility(View.GONE);
            isMenuExpand = false;
        }
        if (!seatThumbnailView.isAnimOver) { // 未完成动画不能接受手势操作
            return true;
        }
        switch ((motionEvent.getAction() & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_DOWN:
                oldClick = getClickPoint(motionEvent);
                eatClick = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                eatClick = true; // （多点触控）不消费事件
                break;
            case MotionEvent.ACTION_UP:
                newClick = getClickPoint(motionEvent);

                // A toggle needs a member, a still single-finger gesture and the same seat at DOWN
                // and UP.
                if (mBarBo.isMember == 1 && !eatClick && oldClick != null && newClick != null && newClick.name.toLowerCase().equals(oldClick.name.toLowerCase())) {
                    // VIP seats are told apart by having no status entry under their own name;
                    // regular seats have one. The first layout seat that fits is handled and the
                    // loop breaks.
                    for (BookSeatBo bo : mSeatMapBo.seatList) {
                        // 涉及到状态
                        if (!hasSameStatusName(newClick) && bo.name.toLowerCase().equals(newClick.name.toLowerCase()) && bo.vip == 1) {
                            // Free VIP seat: adds the whole room unless something is already
                            // selected, and leaves queue mode.
                            if (bo.status == 1) {
                                if (addVipRoom(newClick)) { // 添加vip位
                                    StatisticsBus.getInstance().count(BookSeatSelectActivity.this, "seatMapSelectEvent");
                                    handleSelectSeatView(true);
                                    isLineUpBookSeat = false;
                                    submitDes.setText(R.string.submit_order);
                                    submitBtn.setVisibility(View.VISIBLE);
                                    balanceDetailsImg.setVisibility(View.GONE);
                                }
                            } else if (bo.status == 101) {
                                // Deselecting the room: if nothing remains, the quick-pick bar
                                // returns only while free regular seats exist, isLineUpBookSeat is
                                // set, and the queue submit button and details icon end up
                                // visible.
                                removeVipRoom(); // 去除vip位
                                if (selectedSeats == null || selectedSeats.size() == 0) {
                                    if (mSeatMapStatusBo.canBook > 0) {
                                        resetQuickBookSeatBar();
                                    }
                                    bookedSeatInfoBar.setVisibility(View.GONE);
                                    submitBtn.setVisibility(View.GONE);
                                    setBookMoneyBar(false);
                                    balanceDetailsImg.setVisibility(View.GONE);
                                    StatisticsBus.getInstance().count(BookSeatSelectActivity.this, "seatMapDeselectEvent");
                                    submitDes.setText(R.string.bookseat_no_seat_title);
                                    submitBtn.setVisibility(View.VISIBLE);
                                    balanceDetailsImg.setVisibility(View.VISIBLE);
                                    isLineUpBookSeat = true;
                                } else {
                                    showSelectedSeat(true);
                                }
                            }
                            calculationCostMoney();
                            break;
                        } else if (hasSameStatusName(newClick) && newClick.name.toLowerCase().equals(bo.name.toLowerCase())) {
                            // Free regular seat: refused when a room is selected or five seats are
                            // already chosen; otherwise, when its area has a rate entry, girl-seat
                            // proximity is counted and a toast shows the rate, then a lowercase
                            // entry is added and the layout seat marked 101.
                            if (bo.status == 1 && newClick.vip != 1) { // 普通空座位
                                if (selectedSeats.size() > 0) {
                                    boolean hasVipSeat = false;
                                    for (BookSeatBo selectBo : selectedSeats) {
                                        if (selectBo.vip == 1) {
                                            hasVipSeat = true;
                                            break;
                                        }
                                    }
                                    if (hasVipSeat) {
                                        MessageUtils.showToast(this, R.string.bookseat_no_vip_or_normal);
                                        return true;
                                    }
                                }
                                if (selectedSeats.size() == 5) {
                                    MessageUtils.showToast(this, R.string.bookseat_five_seats_only);
                                    return true;
                                }
                                StatisticsBus.getInstance().count(BookSeatSelectActivity.this,
                                        "seatMapSelectEvent");
                                if (mSeatMapBo.areaRateList != null && mSeatMapBo.areaRateList.size() > 0) {
                                    for (BookSeatAreaRatesBo areaRatesBo : mSeatMapBo.areaRateList) {
                                        if (newClick.area.toLowerCase().equals(areaRatesBo.area.toLowerCase())) {
                                            // 先判断，再计算距离
                                            calculateWomanSeatMinDistance(bo);
                                            new BookSeatToast(this, newClick.area, bo.name,
                                                    areaRatesBo.rate).show();
                                            break;
                                        }
                                    }
                                }
                                selectedSeats.add((new BookSeatBo(bo.name.toLowerCase(), newClick.area.toLowerCase(), 0))); // 拷贝一份
                                bo.status = 101; // 已选中
                                handleSelectSeatView(false);
                            } else if (bo.status == 101 && newClick.vip != 1) { // 取消选中
                                for (int i = 0; i < selectedSeats.size(); i++) {
                                    if (selectedSeats.get(i).name.toLowerCase().equals(bo.name.toLowerCase())) {
                                        selectedSeats.remove(i);
                                    }
                                }
                                StatisticsBus.getInstance().count(BookSeatSelectActivity.this,
                                        "seatMapDeselectEvent");
                                bo.status = 1;
                            }
                            if (selectedSeats == null || selectedSeats.size() == 0) {
                                resetQuickBookSeatBar();
                                bookedSeatInfoBar.setVisibility(View.GONE);
                                submitBtn.setVisibility(View.GONE);
                                setBookMoneyBar(false);
                                balanceDetailsImg.setVisibility(View.GONE);
                            } else {
                                // Statuses other than 0, 2, 3 and 4 refresh the summary bar.
                                if (bo.status != 3 && bo.status != 0 && bo.status != 2 && bo.status != 4) {
                                    showSelectedSeat(false);
                                }
                            }
                            calculationCostMoney();
                            break;
                        }
                    }
                    delayHideThumbnailView();
                }
                // A drag shows the thumbnail, so a hide is scheduled on release.
                if (isMoveView) {
                    delayHideThumbnailView();
                    isMoveView = false;
                }
                break;
            default:
                break;
        }
        // The detectors run after the tap logic; their updates to mScaleFactor and the pan are
        // clamped below.
        mScaleDetector.onTouchEvent(motionEvent);
        mMoveDetector.onTouchEvent(motionEvent);
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // 控制左右是否还能滑动
        minLeft = (int) (dfMapWidth * mScaleFactor) - screenWidth;
        // Horizontal clamp: dfMapWidth 2666 at zoom 0.5 on 1080 gives minLeft 253, so mFocusX
        // stays in [−253, 0]; a map narrower than the screen is held at 0.
        mFocusX = minLeft > 0 ? Math.max(-minLeft, Math.min(mFocusX, 0.f))
                : Math.max(0.f, Math.min(mFocusX, 0.f));
        Log.d("SeatView", "---------------mScaleFactor:" + mScaleFactor);
        // Right after the first selection the reduced height from handleSeatsCenterShow is used
        // once, then cleared so later touches use the measured height.
        if (showBottomBtn == 1 && tableViewHeight > 0) {
            minTop = (int) (dfMapHeight * mScaleFactor) - (int) tableViewHeight;
            tableViewHeight = 0;
        } else {
            minTop = (int) (dfMapHeight * mScaleFactor) - mSeatTableView.getMeasuredHeight();
        }
        // Vertical clamp works the same way, with 0 when the map fits.
        mFocusY = minTop > 0 ? Math.max(-minTop, Math.min(mFocusY, 0.f)) : 0.f;

        Log.d("SeatView", "------------onTouch tableViewHeight:" + mSeatTableView.getMeasuredHeight());
        Log.d("SeatView", "---------------mFocusX:" + mFocusX + "----mFocusY:" + mFocusY);

        // Writing these fields is what moves the drawing.
        mSeatTableView.mScaleFactor = mScaleFactor;
        mSeatTableView.mPosX = mFocusX;
        mSeatTableView.mPosY = mFocusY;

        mSeatTableView.invalidate();
        seatThumbnailView.invalidate();
        return true;
    }

    /**
     * 距离女生位最短距离判断
     *
     * @param bo
     */
    private void calculateWomanSeatMinDistance(BookSeatBo bo) {
        // Statistics only: finds the nearest girl seat to the chosen seat and counts an event when
        // it is within three seat widths on screen. Example: distance 50, mMaxScale 1.667 and zoom
        // 1 give 83 px, counted when the seat width is at least about 28 px.
        if (!isShowWomenSeat)
            return;
        if (mSeatMapStatusBo.girlSeatList != null && mSeatMapStatusBo.girlSeatList.size() > 0) {

            // Starts at 0, so the first distance is taken through the zero check and later ones
            // replace it only when smaller.
            double minDistance = 0;

            for (WomenSeatBo seatBo : mSeatMapStatusBo.girlSeatList) {
                float distanceX, distanceY;
                if (seatBo.posX > bo.posX) {
                    distanceX = (seatBo.posX - bo.posX);
                } else {
                    distanceX = (bo.posX - seatBo.posX);
                }

                if (seatBo.posY > bo.posY) {
                    distanceY = (seatBo.posY - bo.posY);
                } else {
                    distanceY = (bo.posY - seatBo.posY);
                }
                if (minDistance > Math.sqrt(distanceX * distanceX + distanceY
                        * distanceY)) {
                    minDistance = Math.sqrt(distanceX * distanceX + distanceY
                            * distanceY);
                }
                if (minDistance == 0) {
                    minDistance = Math.sqrt(distanceX * distanceX + distanceY
                            * distanceY);
                }
            }
            if (minDistance * mMaxScale * mScaleFactor <= mSeatTableView.getSeatWidth() * 3) {
                StatisticsBus.getInstance().count(this, "bookNearWomanSeatEvent");
            }

        }
    }

    /**
     * True when the status list has an entry with this seat's name; false for null and for VIP
     * seats, whose status is keyed by area.
     */
    private boolean hasSameStatusName(BookSeatBo seatBo) {
        boolean isSame = false;
        if (seatBo != null) {
            for (SeatStatusBo bo : mSeatMapStatusBo.seatList) {
                if (bo != null && bo.name.toLowerCase().equals(seatBo.name.toLowerCase())) {
                    isSame = true;
                    break;
                }
            }
        }
        return isSame;
    }

    /**
     * Common follow-up to a tap selection: summary bar, submit controls and cost, then centring on
     * the room (VIP) or on the tapped seat only. showBottomBtn is raised before centring so the
     * first selection reserves room for the bar.
     */
    private void handleSelectSeatView(boolean isVip) {
        showSelectedSeat(isVip);
        balanceDetailsImg.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.VISIBLE);
        setBookMoneyBar(true);
        calculationCostMoney();
        showBottomBtn++;
        if (isVip)
            handleSeatsCenterShow(selectedSeats, true);
        else {
            List<BookSeatBo> bookSeatBoList = new ArrayList<BookSeatBo>(1);
            bookSeatBoList.add(newClick);
            handleSeatsCenterShow(bookSeatBoList, false);
        }
        mSeatTableView.invalidate();
        seatThumbnailView.invalidate();
    }

    /**
     * Refuses when anything is already selected, the first entry deciding the message: regular
     * seats cannot join a room, and only one room at a time. Otherwise every free VIP seat in the
     * tapped seat's area is marked 101 and added as an entry named after the area, and an alert
     * names the room. Example: area v1 with four free VIP seats adds four v1 entries.
     */
    private boolean addVipRoom(BookSeatBo bookSeatBo) {
        if (selectedSeats.size() > 0) { // vip位不能与普通座位一起预订,一次只能预订一个vip
            for (BookSeatBo selectBo : selectedSeats) {
                if (selectBo.vip == 0) {
                    MessageUtils.showToast(this, R.string.bookseat_no_vip_or_normal);
                    return false;
                } else if (selectBo.vip == 1) {
                    MessageUtils.showToast(this, R.string.bookseat_one_vip_only);
                    return false;
                }
            }
        }
        for (BookSeatBo seatBo : mSeatMapBo.seatList) {
            if (seatBo != null && seatBo.vip == 1 && (seatBo.status == 1)
                    && seatBo.area.toLowerCase().equals(bookSeatBo.area.toLowerCase())) {
                seatBo.status = 101; // 设置为已被选中
                BookSeatBo vipSeat = new BookSeatBo(seatBo.area.toLowerCase(), seatBo.area.toLowerCase(), 1);
                vipSeat.posX = seatBo.posX;
                vipSeat.posY = seatBo.posY;
                selectedSeats.add(vipSeat); // 拷贝一份
            }
        }
        SelectVipRoomAlertDialog vipRoomAlertDialog = new SelectVipRoomAlertDialog(this, bookSeatBo.area.toLowerCase());
        vipRoomAlertDialog.show();

        return true;
    }

    /**
     * Sets every selected VIP seat back to 1 and removes the entries named after its area.
     */
    private void removeVipRoom() {
        for (BookSeatBo seatBo : mSeatMapBo.seatList) {
            if (seatBo != null && seatBo.vip == 1 && seatBo.status == 101) {
                seatBo.status = 1;
                for (int i = 0; i < selectedSeats.size(); i++) {
                    if (selectedSeats.get(i).name.toLowerCase().equals(seatBo.area.toLowerCase())) {
                        selectedSeats.remove(i);
                    }
                }
            }
        }
    }

}
