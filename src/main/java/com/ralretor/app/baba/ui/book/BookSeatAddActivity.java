/*
 * Runs the screen where a user books seats at the venue passed in as a BarBo. Every server call is
 * a LoadData code given to BabaLoadDataAsyncTask: onGetAsyncLoadData makes the call for that code,
 * and onGetAsyncLoadDataCompleted updates the views in the branch with the same code. The first
 * step is to fetch server time, which sets a default arrival time and then loads the area rates.
 * From the remaining seat count compared with seatStandard, the screen shows one of three states:
 * area selection (bookseatType 0), the not-enough-seats panel (1), or the waiting-list flow (2).
 * The handlers share the fields seatNum, nearSeat, arriveTime, serviceTime, bookseatType, the
 * current area objects and bookSeatSelectBo, and they re-read them each time they build a request.
 */
package com.ralretor.app.baba.ui.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.AreaRateBo;
import com.ralretor.app.baba.bo.AreaRateInfoBo;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.BookSeatMatchedSeatNameBo;
import com.ralretor.app.baba.bo.BookSeatSelectBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bo.WaitBookSeatBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaSelectImageView;
import com.ralretor.app.baba.ui.view.NumberSelectView;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;
import com.ralretor.app.baba.ui.view.bookseat.BookSeatAreaEmptyLayout;
import com.ralretor.app.baba.ui.view.bookseat.BookSeatAreaLayout;
import com.ralretor.app.baba.ui.view.bookseat.BookSeatBarInfoLayout;
import com.ralretor.app.baba.ui.widget.BookSeatConfirmDialog;
import com.ralretor.app.baba.ui.widget.BookSeatEnterDialog;
import com.ralretor.app.baba.ui.widget.BookSeatNumberPickDialog;
import com.ralretor.app.baba.ui.widget.BookSeatResultDialog;
import com.ralretor.app.baba.ui.widget.BookSeatTimePickDialog;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预订坐席
 */
@BindLayout(layout = R.layout.activity_bookseat_add)
public class BookSeatAddActivity extends SimpleTopbarActivity implements
                                NumberSelectView.OnNumberChangeListener, BookSeatTimePickDialog.BookSeatTimePickListener,
                                BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener, BookSeatAreaLayout.BookSeatAreaListener,
                                BookSeatNumberPickDialog.BookSeatNumberPickListener{

    /**
     * Request codes carried in LoadData.what; each one selects one branch in onGetAsyncLoadData
     * and the matching branch in onGetAsyncLoadDataCompleted.
     */
    private static final int WHAT_LOADAREA = 1;
    private static final int WHAT_LOADTIME = 2;
    private static final int WHAT_SUBMIT = 3;
    private static final int WHAT_MATCH_SEATNAME = 5;
	/**
	 * Matched against requestCode in onActivityResult, not used as a LoadData code in this class.
	 */
	public static final int	SELECTED_SEAT_NAME_SUCCESS	= 6;
	public static final int	GET_BOOKSEAT_AREA	= 7;
	public static final int	GET_BOOKSEAT_WAIT_COST	= 8;
	public static final int	GET_BOOKSEAT_WAIT_SUBMIT	= 9;
	public static final int	GET_BOOKSEAT_FAST_SUBMIT	= 10;
	
    @BindView(id = R.id.topbar)
    private SimpleTopbarLayout topbarLayout;
    
    /** 包厢 */
    private BarBo barBo;
    @BindView(id = R.id.barinfo_layout)
    private BookSeatBarInfoLayout barInfoLayout;
    //----坐席 --------------------
    @BindView(id = R.id.bookseat_num)
    private TextView bookseatNum;
    @BindView(id = R.id.pick_near_layout)
    private RelativeLayout pickNearLayout;
    @BindView(clickEvent = "dealChooseNearSeat", click = true, id = R.id.near_select_img)
    private BabaSelectImageView nearSeatImageView;
    @BindView(click = true, clickEvent = "dealPickNumber", id = R.id.pick_seat_layout)
    private RelativeLayout pickSeatLayout;                    
    
    //----抵达时间 --------------------
    @BindView(clickEvent = "dealPickTime", click = true, id = R.id.pick_time_layout)
    private RelativeLayout pickTimeLayout;                              
    @BindView(id = R.id.arrive_time_text)
    private TextView arriveTimeText;

    //---- 包厢区域 --------------------
    private BookSeatSelectBo bookSeatSelectBo; // 预订坐席选中数据
    @BindView(id = R.id.areaempty_layout)
    private BookSeatAreaEmptyLayout areaEmptyLayout;
    @BindView(id = R.id.area_layout)
    private BookSeatAreaLayout areaLayout;                                   
    @BindView(id = R.id.submit_layout)
    private LinearLayout submitLayout;
    
    @BindView(click = true, clickEvent = "dealSubmit", id = R.id.submit_btn)
    private Button submitBtn;
    @BindView(id = R.id.balance_text)
    private TextView balanceText;
    @BindView(id = R.id.cost_text)
    private TextView costText;
    
    //---- 提交完成区域 ,没有区域可用--------------------
    private AreaRateInfoBo currentAreaRateInfoBo; //当前区域信息
    /**
     * The area price in use. onBookSeatAreaChange sets it, or changeLineUpUI sets it by rateId
     * lookup; its rateId and vip are read when building submit requests.
     */
    private AreaRateBo currentAreaRateBo; //当前选中的区域价格信息
    /**
     * Cost data for the waiting-list flow; when the cost request fails it is replaced by an empty
     * instance so changeSubmitLayoutUI(true) still has an object to read.
     */
    private WaitBookSeatBo waitBookSeatBo = null;
    /**
     * When true, dealSubmit opens the recharge screen instead of booking; changeSubmitLayoutUI and
     * setSubmitBtnStuta keep it in step with the button text.
     */
    private boolean submitToPay = true;
    /**
     * Written only by changeLoading; while true, loadMatchedSeatName returns without a request.
     */
    private volatile boolean isLoading = false; // 是否正在加载

    /**
     * Always kept equal to bookSeatSelectBo.seatNum; a value of 0 blocks area and seat-name
     * loading.
     */
    private int seatNum = 1; // 坐席数量
    private boolean nearSeat = false; // 选择邻近坐席
    /**
     * Sent as 1 or 0 with the waiting-list cost and submit requests, and flipped by the
     * finishSelectImage toggle.
     */
    private boolean finishHalfHour = true; //30分钟之内有坐席时选择预订结束30分钟内有可用坐席的包厢
    /**
     * Epoch milliseconds, divided by 1000 before every server call; 0 means no time is chosen yet
     * and stops loadAreaData.
     */
    private long arriveTime = 0; // 抵达时间
    /**
     * Server clock in milliseconds from WHAT_LOADTIME; 0 means not fetched yet, which makes
     * refreshDate fetch time instead of area data.
     */
    private long serviceTime = 0; //系统时间
    /**
     * The first successful time load derives a default arrival time and loads areas; later loads
     * open the time picker instead.
     */
    private boolean isFirstGetSystemTime = true;
    
    /**
     * changeInfoUI sets it to 0, changeLineUpUI to 1 and lineUp to 2; dealSubmit, dealPickNumber,
     * onPickNumber and changeLoading branch on it.
     */
    private int bookseatType = 0 ; //预定类型，0表示直接锁座，1为排队预定，2等待列表
    
    private String orderDesc; // 已经存在的订单详情
	/**
	 * From the intent. When true, submit and the empty-area retry only show orderDesc as a toast.
	 */
	private boolean isHaveSeatOrder;
    
    @BindView(id = R.id.waiting_layout)
    private LinearLayout	waitingLayout;
    
    @BindView(id = R.id.wait_describle_layout)
    private LinearLayout describeLayout;
    
    @BindView(click = true, clickEvent = "dealFinishTimeSeat", id = R.id.finish_select_img)
    private BabaSelectImageView finishSelectImage;
    
    @BindView(id = R.id.bookseat_finish_layout)
    private RelativeLayout bookseatWaitLayout;
 
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver	receiver;
	
	/**
	 * Threshold from the area response; refreshView compares restSeat with it to choose between
	 * selecting an area and queuing.
	 */
	public int	seatStandard	= 0;
	/**
	 * Set once from hasSeatType on the first area response and passed on to areaLayout.fillView.
	 */
	public boolean	haveNearSeat	= false;
	/**
	 * From the intent extra; passed to the bar info and area layouts when they are filled.
	 */
	public boolean	isShowWomenSeats	= false;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    			super.onCreate(savedInstanceState);
    		// ACTION_TIME_TICK arrives once per minute, so adding 60000 ms keeps the local server
    		// clock moving without a new request; nothing is added until serviceTime has been
    		// fetched.
    		receiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						// 更新时间
						if (serviceTime > 0) {
							serviceTime += 60*1000;
						}
					}
				};
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			registerReceiver(receiver, filter);
			// The first-visit flag defaults to true when the preference is absent, so a new user
			// sees the hint screen.
			boolean isFirst = (Boolean)RalretorSharedPreferences.getValue(this, "key_first_bookseat", Boolean.valueOf(true));
			if(isFirst){
				ActivityBuilder.toBookSeatHintView(this);
			}
		}

    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	// The receiver registered in onCreate must be unregistered here, or the system reports a
    	// leaked receiver for this activity.
    	if(receiver != null){
    		unregisterReceiver(receiver);
    	}
    	receiver = null;
    }
    
    @Override
    protected void initParams() {
        super.initParams();
        // Created before any handler writes seat choices into it.
        bookSeatSelectBo = new BookSeatSelectBo();
        barBo = (BarBo)getIntent().getSerializableExtra("param_bar");
        isShowWomenSeats = getIntent().getBooleanExtra("param_show_girl",false);
        isHaveSeatOrder = getIntent().getBooleanExtra("param_is_have_seat_order", false);
        orderDesc = getIntent().getStringExtra("param_bookseat_order_desc");
        // Without a bar there is nothing to book, so the activity is closed.
        if (barBo == null) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // All result panels start hidden and appear only when a server response chooses which one
        // to show.
        barInfoLayout.fillView(barBo.avatar, barBo.name);
        bookseatNum.setText(""+seatNum);
        pickNearLayout.setVisibility(View.GONE);
        changePickSeatLayoutBg();
        
        submitLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        areaEmptyLayout.setListener(this);
        areaEmptyLayout.setVisibility(View.GONE);
        
        waitingLayout.setVisibility(View.GONE);
        describeLayout.setVisibility(View.GONE);
        
        arriveTimeText.setText("");
        areaLayout.setListener(this);
        // The topbar image button reloads area data through refreshDate.
        topbarLayout.setImageButton(R.drawable.icon_freash_bookseat, true);
        topbarLayout.setImageButtonListener(refreshListener);
        
        // A user who already holds a seat order is told so on entry; dealSubmit and
        // onSeatAreaEmptyRetry repeat this toast instead of booking.
        if(isHaveSeatOrder){
        	MessageUtils.showToast(this, orderDesc);	
        }
    };
    //重新预定时初始化
    protected void initNewView(){
        // Resets the seat count to 1 and hides the panels for a new booking attempt;
        // onActivityResult calls it when request code 3 returns RESULT_OK. Unlike initView it
        // leaves the bar info and topbar button alone.
        seatNum = 1;
        bookseatNum.setText(""+seatNum);
        pickNearLayout.setVisibility(View.GONE);
        changePickSeatLayoutBg();
        
        submitLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        areaEmptyLayout.setListener(this);
        areaEmptyLayout.setVisibility(View.GONE);
        
        waitingLayout.setVisibility(View.GONE);
        
        arriveTimeText.setText("");
        areaLayout.setListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Loading starts with server time; its completion sets arriveTime and chains into the area
        // request.
        loadSystemTime();
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.title_bookseat_add);
    }

    /********************************************************************************/
    // 选择坐席数量
    @Override
    public void onNumberChange(int num) {
        // Callback from NumberSelectView. The near-seat option is shown only for two or more
        // seats, since a single seat has no neighbour, and the area data is reloaded for the new
        // count.
        this.seatNum = num;
        bookSeatSelectBo.seatNum = seatNum;
        if (num <= 1 ) {
        	StatisticsBus.getInstance().count(this, "bookSeatBookNotNearSeatClickEvent");
        	pickNearLayout.setVisibility(View.GONE);
        }else {
        	if(num == 2){
        		StatisticsBus.getInstance().count(this, "bookSeatBookNearSeatClickEvent");
        	}
            pickNearLayout.setVisibility(View.VISIBLE);
        }
        changePickSeatLayoutBg();
        // 刷新区域信息
        loadAreaData();
    }
    
    //改变pickSeatLayout的背景
    private void changePickSeatLayoutBg(){
        // isShown is true only when the near-seat panel and its parents are visible, so call this
        // after pickNearLayout's visibility changes.
        pickSeatLayout.setBackgroundResource(pickNearLayout.isShown() ? R.drawable.bg_layout_white_top_normal : R.drawable.bg_layout_white);	
    }
    
    // 邻近坐席
    protected void dealChooseNearSeat(View view) {
        // Flips the checkbox first, then reads its state, so nearSeat always matches what the user
        // sees before the reload.
        nearSeatImageView.changeStatus();
        this.nearSeat = nearSeatImageView.isBeSelected();
        if(nearSeat){
        	StatisticsBus.getInstance().count(this, "bookSeatBookNearSeatClickEvent");
        }else {
        	StatisticsBus.getInstance().count(this, "bookSeatBookNotNearSeatClickEvent");
		}
        bookSeatSelectBo.nearSeat = nearSeat;
        // 刷新区域信息
        loadAreaData();
    }

    /**
     * 是否有坐席完全空闲
     */
    protected void dealFinishTimeSeat(View view) {
    	// The flag is read from the toggle after it flips, and the waiting-list cost is requested
    	// again because it depends on that flag.
    	finishSelectImage.changeStatus();
        this.finishHalfHour = (finishSelectImage.isBeSelected());
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(GET_BOOKSEAT_WAIT_COST), true, true, false);
    }
    private void changeLoading(boolean isLoading){
        // While loading, the area list is hidden; in state 0 the waiting layout is shown in its
        // place and the empty panel is cleared so stale results do not appear.
        this.isLoading = isLoading;
        areaLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        if(bookseatType == 0){
	        if(isLoading){
			areaEmptyLayout.setVisibility(View.GONE);
	        }
	        waitingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }else {
	        waitingLayout.setVisibility(View.GONE);
        }
        describeLayout.setVisibility(View.GONE);
        
    }
    // 加载区域数据
    synchronized private void loadAreaData() {
        // Both a seat count and an arrival time are needed for an area query, so nothing is sent
        // until they are set.
        if (seatNum == 0 || arriveTime == 0) {
            return;
        }
        // In state 0 this sends WHAT_LOADAREA and then, through refreshDate, GET_BOOKSEAT_AREA;
        // the first result goes to changeInfoUI and the second to refreshView.
        if(bookseatType == 0){
        	changeLoading(true);
        	BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOADAREA), true, true, false);
        }
        refreshDate();
    }
	private void refreshDate() {
		// Without server time the next time result must be treated as the first one again, so it
		// re-derives arriveTime and then reloads the area.
		if(serviceTime == 0){
			isFirstGetSystemTime = true;
			loadSystemTime();
		}else {
			// Area request handled by refreshView, which chooses the page state; the fourth
			// argument is the inverse of isHaveSeatOrder.
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(GET_BOOKSEAT_AREA), true, !isHaveSeatOrder, false);
		}
	}
    View.OnClickListener refreshListener = new View.OnClickListener() {  
        
        @Override
        public void onClick(View view) { 
        	// The topbar refresh button runs the same reload path as a retry.
        	refreshDate();
        }  
    };
    // 加载匹配坐席名称
    synchronized private void loadMatchedSeatName() {
        // Needs a finished area load and a chosen count, time and area info; the request runs with
        // false as its third argument, unlike the other loads.
        if (isLoading || seatNum == 0 || arriveTime == 0 || currentAreaRateInfoBo == null) {
            return;
        }
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_MATCH_SEATNAME), false, true, false);
    }

    // 选择坐席数量
    protected void dealPickNumber(View view) {
    	// In the waiting-list state lineUp has fixed the count at 1, so only an explanatory toast
    	// is shown.
    	if(bookseatType == 2 ){
    		MessageUtils.showToast(this, R.string.bookseat_waitseat_describe);
    	}else {
    		new BookSeatNumberPickDialog(this, this, seatNum).show();
    	}
    }

    @Override
    public void onPickNumber(int number) {
    	Log.d("hzm", "number =" + number);
        // The count is stored before branching so every request below uses it.
        this.seatNum = number;
        bookseatNum.setText(""+seatNum);
        bookSeatSelectBo.seatNum = number;
        
    	// Without server time nothing can be queried yet, so refreshDate first fetches the time.
    	if(serviceTime == 0){
	    	refreshDate();
        }else if(bookseatType == 0){
            if(seatNum > 1){
                pickNearLayout.setVisibility(View.VISIBLE);
            }else {
                pickNearLayout.setVisibility(View.GONE);
			}                       
            loadAreaData();
        }else if(bookseatType == 1 ){
            pickNearLayout.setVisibility(View.GONE);
        	loadAreaData();
        }else if(bookseatType == 2){
        	// The waiting-list cost depends on seatNum, so it is requested again.
        	BabaLoadDataAsyncTask.execute(this, this, new LoadData(GET_BOOKSEAT_WAIT_COST), true, true, false);
        }
    }

    /******************************************************************************/

    // 抵达时间
    protected void dealPickTime(View view) {
        // Fetches fresh server time; because isFirstGetSystemTime is already false after the first
        // load, the completion opens the time picker with that time.
        loadSystemTime();
    }

    private void loadSystemTime() {
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOADTIME), true, true, false);
    }
    @Override
    public void onPickTime(long time) {
    	StatisticsBus.getInstance().count(this, "bookSeatBookTimeClickEvent");
        // Picking the same time again sends no request.
        if (arriveTime != time) {
            // Example: 1700000000000 ms is sent to the server as 1700000000 seconds.
            arriveTime = time;
            bookSeatSelectBo.arriveTime = time;
            String timeStr =getString(R.string.bookseat_arrive_time,DateUtils.date2String(new Date(time), "HH:mm"));
            arriveTimeText.setText(timeStr);
            //刷新包厢信息
            if (bookseatType == 2) {
               //拉取排队预定的信息
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(GET_BOOKSEAT_WAIT_COST), true, true, false);
            }else {
                // 刷新区域信息
            	loadAreaData();
			}                               
        }
    }

    /**
     * Makes the blocking request chosen by data.what and returns its result for the matching
     * branch of onGetAsyncLoadDataCompleted.
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        Object resultData = null;
        // Every query below sends the near flag as seatNum == 1 ? 0 : (nearSeat ? 1 : 0): one seat
        // always sends 0, three seats with nearSeat set send 1.
        if (data.what == WHAT_LOADTIME) {
            // 获取系统时间
            resultData = BookSeatBus.getCurrentTime(this);
        } else if (data.what == WHAT_LOADAREA) {
            // 获取区域信息
            resultData = BookSeatBus.getBookSeatAreaRateInfoNew(this, ((BarBo)barBo).id, barBo.snbid,
                    seatNum, userBo.idcard, seatNum == 1 ? 0 : (nearSeat ? 1 : 0), arriveTime / 1000);
        } else if (data.what == WHAT_SUBMIT) {
	        {
	            // 锁座===提交,
	        	ClientHttpResult result = null;
	        	// A non-VIP area in state 0 books a specific matched seat name, with near
	        	// multi-seat requests going to the older endpoint; VIP areas and the other states
	        	// book by rate without a seat name.
	        	if(bookseatType == 0 && currentAreaRateBo.vip == 0){
	        		if(nearSeat && seatNum > 1){
	        			//老版锁座
		        		result = BookSeatBus.postBookSeatVerOld(this, ((BarBo)barBo).id, bookSeatSelectBo.seatName,
		        		                seatNum, seatNum == 1 ? 0 : (nearSeat ? 1 : 0), arriveTime / 1000, currentAreaRateBo.rateId, currentAreaRateBo.vip);
	        		}else {
	        			//更新锁座
		        		result = BookSeatBus.postBookSeatVerNew(this, ((BarBo)barBo).id, bookSeatSelectBo.seatName,
		        		                seatNum, seatNum == 1 ? 0 : (nearSeat ? 1 : 0), arriveTime / 1000, currentAreaRateBo.rateId, currentAreaRateBo.vip);
					}
	        	}else {
	        		result = BookSeatBus.postBookSeat(this, ((BarBo)barBo).id, seatNum, seatNum == 1 ? 0 : (nearSeat ? 1 : 0),
			                                                            arriveTime / 1000, currentAreaRateBo.rateId, currentAreaRateBo.vip);
				}
	            // The booking is written to the local database only on success, before the result
	            // goes back to the completion handler.
	            if (ClientHttpResult.isSuccess(result)) {
	                BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo)result.getBo(); 
	                BookSeatDbHelper.getInstance().addBookSeat(this, bookSeatInfoBo, userBo.appUserId);
	            }
	            resultData = result;
	        }
        } else if (data.what == WHAT_MATCH_SEATNAME) {
    		//匹配订座号
			resultData = BookSeatBus.getMatchedSeatName(this, ((BarBo)barBo).id, currentAreaRateBo.rateId,
		                    seatNum, seatNum == 1 ? 0 : (nearSeat ? 1 : 0), arriveTime / 1000);
		} else {
			// These branches return the request result directly; when no current user is found
			// they fall through to the superclass handler.
			if (data.what ==GET_BOOKSEAT_AREA){
	            // 获取区域信息
				BabaApplication	application = (BabaApplication)getApplication();
		        UserBo current = (UserBo)application.getCurrentUser();
				if(current != null){
	            return BookSeatBus.getBookSeatAreaRateInfoNew(this, ((BarBo)barBo).id, barBo.snbid,
	                    seatNum, current.idcard, seatNum == 1 ? 0 : (nearSeat ? 1 : 0), arriveTime / 1000);
				}
			}else if(data.what == GET_BOOKSEAT_WAIT_COST){
				//获取排队预定信息
				BabaApplication	application = (BabaApplication)getApplication();
				UserBo current = (UserBo)application.getCurrentUser();
				if(current != null){
					return BookSeatBus.getBookSeatWaitCostInfo(this, ((BarBo)barBo).id, barBo.snbid,  current.idcard,
			                seatNum, finishHalfHour ? 1 : 0 , arriveTime / 1000);
				}
			}else if(data.what == GET_BOOKSEAT_WAIT_SUBMIT){
				BabaApplication	application = (BabaApplication)getApplication();
				UserBo current = (UserBo)application.getCurrentUser();
				if(current != null){
					return BookSeatBus.postWaitBookSeat(this, barBo.snbid, ((BarBo)barBo).id,
			                seatNum, current.idcard, current.mobile,
			                arriveTime / 1000,finishHalfHour ? 1 : 0 ,0);
				}
			}else  if(data.what == GET_BOOKSEAT_FAST_SUBMIT){
				BabaApplication	application = (BabaApplication)getApplication();
				UserBo current = (UserBo)application.getCurrentUser();
				if(current != null){
					return BookSeatBus.fastBookSeatVerNew(this, barBo.snbid, ((BarBo)barBo).id,
			                current.idcard, current.mobile,
			                seatNum, arriveTime / 1000,0,0);
				}
			}
			// Codes that no branch above handles are passed to the superclass.
			resultData = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
        return resultData;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        if (data.what == WHAT_LOADTIME) {
            // On failure serviceTime stays as it was and nothing is shown.
            ClientHttpResult result = (ClientHttpResult)resultData;
            if (ClientHttpResult.isSuccess(result)) {
                serviceTime = (Long)result.getBo();
                if(isFirstGetSystemTime){
                	isFirstGetSystemTime =false;
                	// Example: server time 14:23 gives a default arrival of 15:00 (see
                	// getTimeHalfHour).
                	arriveTime = getTimeHalfHour(serviceTime);
                	refreshDate();	
                }else {
                    openBookSeatTimePickDialog();
				}
            }
        }else if(data.what == WHAT_LOADAREA){
            // The loading state is cleared before the result is checked, so a failure still
            // restores the views.
            changeLoading(false);
            ClientHttpResult result = (ClientHttpResult)resultData;
            if (ClientHttpResult.isSuccess(result)) {
                AreaRateInfoBo value = (AreaRateInfoBo)result.getBo();
                changeInfoUI(value);
            } else {
            	// A failed area load shows the empty-area panel through the null branch of
            	// changeInfoUI.
            	changeInfoUI(null);
            }
            
        } else if (data.what == WHAT_SUBMIT) {
            ClientHttpResult result = (ClientHttpResult)resultData;
            if (ClientHttpResult.isSuccess(result)) {
            	// On success the order page opens, listeners are told of the new order with type 1
            	// and the bar id, and this screen closes.
            	StatisticsBus.getInstance().count(this, "bookSeatCountEvent");

                BookSeatInfoBo infoBo = (BookSeatInfoBo)result.getBo();
                // 预约成功页面
                StatisticsBus.getInstance().count(BookSeatAddActivity.this, "bookSeatEnterSuccessPageEvent");
                ActivityBuilder.toBookSeatInfoView(this, infoBo, infoBo.orderId, 0,false,true);
            	infoBo.orderType = 1;
            	infoBo.barId = ((BarBo)barBo).id;
            	ListenerCenter.getInstance().notifyBookSeatStatusChange(infoBo);
            	finish();
            }else {
				// Both codes open the result dialog: NOT_SEAT maps to 1 (not enough seats) and
				// SEAT_ROBBED to 0 (seats taken by someone else).
				if( result.getCode() == ResultEnum.NOT_SEAT  || result.getCode() == ResultEnum.SEAT_ROBBED){
					//有坐席，坐席被抢走
					//坐席不足，或包厢满座
					
					showBookSeatResult(result.getCode() == ResultEnum.NOT_SEAT ? 1 : 0);
					
				}else if(result.getCode() == ResultEnum.NOT_BALANCE){
					//钱不够
					BabaApplication babaApplication = BabaApplication.getInstance();
					// The recharge screen needs the current user's id card and the bar; 3 is
					// passed through as given.
					UserBo userBo = (UserBo) babaApplication.getCurrentUser();
					ActivityBuilder.toRechargeView(BookSeatAddActivity.this,userBo.idcard,barBo,3);
				}else if(result.getCode() == ResultEnum.NOT_ANYMORE){
					//不能继续预定坐席
					new BookSeatEnterDialog(this, 5).show();
				}else {
					String message = result.getMessage();
					// Other failures show the server message only when it is not empty.
					if(message != null && !"".equals(message)){
						MessageUtils.showToast(this, message);
					}
				}
			}
        }else if (data.what == WHAT_MATCH_SEATNAME) {
            //匹配订座号结果
            ClientHttpResult result = (ClientHttpResult)resultData;
            if (ClientHttpResult.isSuccess(result)) {
                // The matched seat name is stored in the shared selection object, then the area
                // layout is refreshed from it.
                bookSeatSelectBo.seatName = ((BookSeatMatchedSeatNameBo)result.getBo()).matchedSeatName;
                areaLayout.fillMatchSeatNameSuccessView();
                areaLayout.updateBookSeatSelectBo(bookSeatSelectBo);
            } else {
                areaLayout.fillMatchSeatNameFailedView();
            }
        }else  if(data.what == GET_BOOKSEAT_AREA){
			//刷新包厢信息
            ClientHttpResult result = (ClientHttpResult)resultData;
            if (ClientHttpResult.isSuccess(result)) {
                AreaRateInfoBo value = (AreaRateInfoBo)result.getBo();
                // refreshView decides whether to show areas, a retry panel or the queue panel.
                refreshView(value);
            } else {
            	 changeInfoUI(null);
            }
		}else  if(data.what == GET_BOOKSEAT_WAIT_COST){
			//获取排队预定信息
            ClientHttpResult result = (ClientHttpResult)resultData;
            if (ClientHttpResult.isSuccess(result)) {
            	// A null payload on success leaves the panel unchanged, but the submit button is
            	// still enabled.
            	waitBookSeatBo = (WaitBookSeatBo)result.getBo();
            	if(waitBookSeatBo != null){
            		barInfoLayout.setBookSeatNum(waitBookSeatBo.restSeat,seatStandard);
            		changeSubmitLayoutUI(true);
            	}
            	setSubmitBtnStuta(true);
            }else {
				// On failure an empty cost object keeps later reads working, and the submit button
				// is greyed out and made unclickable.
				waitBookSeatBo = new WaitBookSeatBo();
            	changeSubmitLayoutUI(true);
            	submitBtn.setClickable(false);
            	submitBtn.setBackgroundResource(R.drawable.bg_btn_deep_gray);
            }
		}else  if(data.what == GET_BOOKSEAT_WAIT_SUBMIT){
			//提交排队预定
            ClientHttpResult result = (ClientHttpResult)resultData;
            // A successful queued booking opens the order page with no BookSeatInfoBo and type 1,
            // then reports the order with type 2.
            if (ClientHttpResult.isSuccess(result)) {
            	BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo)result.getBo();
            	StatisticsBus.getInstance().count(BookSeatAddActivity.this, "bookSeatEnterSuccessPageEvent");
        		ActivityBuilder.toBookSeatInfoView(this, null, bookSeatInfoBo.orderId,1,false,true);
            	bookSeatInfoBo.orderType = 2;
            	bookSeatInfoBo.barId = ((BarBo)barBo).id;
            	ListenerCenter.getInstance().notifyBookSeatStatusChange(bookSeatInfoBo);
            	finish();
            }else if(result.getCode() == ResultEnum.NOT_SEAT || result.getCode() == ResultEnum.SEAT_ROBBED){
				//有坐席，坐席被抢走
				//坐席不足，或包厢满座
				showBookSeatResult(result.getCode() == ResultEnum.NOT_SEAT ? 1 : 0);
			}else if(result.getCode() == ResultEnum.NOT_BALANCE){
				//钱不够
				setSubmitBtnStuta(false);
			}
		}else if(data.what == GET_BOOKSEAT_FAST_SUBMIT){
			//快速锁座结果
            ClientHttpResult result = (ClientHttpResult)resultData;
            // Handled like WHAT_SUBMIT success: open the order page, report type 1 with the bar
            // id, and close.
            if (ClientHttpResult.isSuccess(result)) {
            	StatisticsBus.getInstance().count(this, "bookSeatCountEvent");
                BookSeatInfoBo infoBo = (BookSeatInfoBo)result.getBo();
                // 预约成功页面
                StatisticsBus.getInstance().count(BookSeatAddActivity.this, "bookSeatEnterSuccessPageEvent");
                ActivityBuilder.toBookSeatInfoView(this, infoBo, infoBo.orderId, 0,false,true);
            	infoBo.barId = ((BarBo)barBo).id;
            	infoBo.orderType = 1;
            	ListenerCenter.getInstance().notifyBookSeatStatusChange(infoBo);
            	finish();
            	
            }else if(result.getCode() == ResultEnum.NOT_SEAT || result.getCode() == ResultEnum.SEAT_ROBBED){
				//有坐席，坐席被抢走
				//坐席不足，或包厢满座
				showBookSeatResult(result.getCode() == ResultEnum.NOT_SEAT ? 1 : 0);
				
			}else if(result.getCode() == ResultEnum.NOT_BALANCE){
				//钱不够
				BabaApplication babaApplication = BabaApplication.getInstance();
				UserBo userBo = (UserBo) babaApplication.getCurrentUser();
				ActivityBuilder.toRechargeView(BookSeatAddActivity.this,userBo.idcard,barBo,3);
			}else if(result.getCode() == ResultEnum.NOT_ANYMORE){
				//不能继续预定坐席
				new BookSeatEnterDialog(this, 5).show();
			}
		}
        // The superclass completion runs after the branch for this code.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    /**
     * resultCode 0 means seats exist but were taken; 1 means there are too few seats. The right
     * button offers a fast booking for 0 and joins the queue for 1; the left button reloads for 0
     * and closes the screen for 1.
     */
    private void showBookSeatResult(final int resultCode) {
    	
    	BookSeatResultDialog.BookSeatResultDialogListener listener = new BookSeatResultDialog.BookSeatResultDialogListener() {
			
			@Override
			public void rightEndBookSeat() {
				// Switches to the not-enough-seats panel first so currentAreaRateBo is looked up
				// by rateId before the confirm dialog reads it.
				if(resultCode == 0){
					//有坐席，坐席被抢走
					changeLineUpUI(false,currentAreaRateInfoBo);
					//立即预定
					new BookSeatConfirmDialog(BookSeatAddActivity.this, arriveTime, seatNum, 
							bookSeatSelectBo.seatName, currentAreaRateBo,1,new BookSeatConfirmDialog.BookSeatConfirmDialogListener() {
						
						@Override
						public void onSureBookSeat() {
	                    	StatisticsBus.getInstance().count(BookSeatAddActivity.this, "bookSeatConfirmDialogOkClickEvent");
	                    	// 开始预定
	                        BabaLoadDataAsyncTask.execute(BookSeatAddActivity.this, BookSeatAddActivity.this, new LoadData(GET_BOOKSEAT_FAST_SUBMIT), true, true, false);
						}
						
						@Override
						public void onCancelBookSeat() {
							StatisticsBus.getInstance().count(
									BookSeatAddActivity.this,
									"bookSeatPageConfirmDialogCancelClickEvent");
						}
					}).show();
				}else {
					//坐席不足，或包厢满座
					changeLineUpUI(true,currentAreaRateInfoBo);
					// changeLineUpUI(true) sets state 1, then lineUp moves to state 2 and loads
					// the waiting-list cost.
					lineUp();
				}
			}
			
			@Override
			public void leftResultSeat() {
				if(resultCode == 0){
					//有坐席，坐席被抢走
					refreshDate();
				}else {
					//坐席不足，或包厢满座
					finish();
				}
				
			}
		};
		new BookSeatResultDialog(BookSeatAddActivity.this, listener, resultCode).show();
	}
   //刷新包厢的信息
	private void refreshView(AreaRateInfoBo value) {
        // A null response falls back to the empty-area panel through changeInfoUI(null).
        if(value == null){
            changeInfoUI(null);
        }else {
            //1 页面的刷新
            if(isFirstEnter){
                // Only the first response sets the near-seat default from hasSeatType; later
                // reloads keep the user's own choice.
                if(value.hasSeatType == 1){
                    //显示相邻座位选择
                    nearSeatImageView.init(BabaSelectImageView.SelectImageType.SQUARE, true);
                    this.nearSeat = true;
                    pickNearLayout.setVisibility(View.GONE);
                    haveNearSeat = true;
                }else {
                    nearSeatImageView.init(BabaSelectImageView.SelectImageType.SQUARE, false);
                    this.nearSeat = false;
                    pickNearLayout.setVisibility(View.GONE);
                    haveNearSeat = false;
                }
                isFirstEnter = false;
            }
            String timeStr =getString(R.string.bookseat_arrive_time,DateUtils.date2String(new Date(arriveTime), "HH:mm"));
            arriveTimeText.setText(timeStr);
            // The remaining seat count and threshold are shown before the branches below, so every
            // state displays them.
            barInfoLayout.setBookSeatNum(value.restSeat,value.seatStandard);
            BabaApplication application = (BabaApplication)getApplication();
            UserBo current = (UserBo)application.getCurrentUser();
	        barInfoLayout.fillGirlLietShow(current.sex,isShowWomenSeats,value.girlSeats);
	        seatStandard = value.seatStandard;
	        // The server's pre-matched seat name becomes the default choice for a later submit.
	        bookSeatSelectBo.seatName = value.matchedSeatName;
	        
	        // areaRate is compared as text, so null, an empty string or an empty JSON array all
	        // count as having no rates.
	        if(value.areaRate == null || "[]".equals(value.areaRate) || "".equals(value.areaRate)){
	            // Example with seatStandard 5, restSeat 8, seatNum 2 and nearSeat set: there are
	            // seats but none together, so panel 3 is shown and its retry turns near-seat off
	            // and reloads.
	            if(nearSeat && value.restSeat > seatStandard && value.restSeat >= seatNum){
	                areaEmptyLayout.setVisibility(View.VISIBLE);
	                areaEmptyLayout.setValue(3);
	                areaEmptyLayout.setListener(new BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener() {
	                    
	                    @Override
	                    public void onSeatAreaEmptyRetry() {
	                        nearSeatImageView.changeStatus();
	                        nearSeat = nearSeatImageView.isBeSelected();
	                        bookSeatSelectBo.nearSeat = nearSeat;
	                        refreshDate();
	                    }
	                });
	                return;
	            }else if(value.restSeat > seatStandard && value.restSeat < seatNum)
	            {
	                areaEmptyLayout.setVisibility(View.VISIBLE);
	                areaEmptyLayout.setValue(4);
	                areaEmptyLayout.setListener(new BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener() {
	                    
	                    @Override
	                    public void onSeatAreaEmptyRetry() {
	                    	refreshDate();
	                    }
	                });
	                
	                return;
	                
	            }else if(value.restSeat <= seatStandard && value.restSeat < seatNum && seatNum > 1){
	                areaEmptyLayout.setVisibility(View.VISIBLE);
	                areaEmptyLayout.setValue(4);
	                areaEmptyLayout.setListener(new BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener() {
	                    
	                    @Override
	                    public void onSeatAreaEmptyRetry() {
	                    	refreshDate();
	                    }
	                });
	                return;
	            }
	        }
	        // Above the threshold the normal area list is shown; exactly zero seats for one person
	        // allows queuing, and any other shortfall shows the not-enough-seats panel.
	        if(value.restSeat > seatStandard){
	            changeInfoUI(value);
	        }else if( value.restSeat == 0 && seatNum == 1){
	            changeLineUpUI(true,value);
	        }else if( value.restSeat <= seatStandard || value.restSeat < seatNum){
	        	changeLineUpUI(false,value);
	        }
        }
    }

	/**
	 *	选择最近的半小时
	 * @param time  当前的系统时间戳
	 */
	private long getTimeHalfHour(long time){
		// Rounds the minute up to the next multiple of 10, then adds 30 minutes. Example: 14:23
		// becomes 30, plus 30 gives 60, which rolls over to 15:00. 14:00 stays 0 and gives 14:30;
		// 14:55 gives 90, which becomes 15:30.
		final int	OVERLEN			= 10;
		
		Date date = new Date(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		int	hour = calendar.get(Calendar.HOUR_OF_DAY);
		int	minute = calendar.get(Calendar.MINUTE);
		int	min = 0 ;
		int i = 0;
		// The loop runs at most six times, so min never passes 60; since minute is at most 59, it
		// stops at the first multiple of 10 that is not below it.
		while(i <= 5 && min < minute){
			min += OVERLEN;
			i += 1;
		}//最近的时间
		min +=  30;
		if(min > 59){
			hour += 1;
			minute = min - 60;
		}else {
			minute = min;
		}
		// A result in the next day is clamped to 23:59 the same day; for example 23:40 would reach
		// 24:10 and becomes 23:59.
		if(hour > 23 ){
			hour = 23;
			minute = 59;
		}
		// Only the hour and minute are replaced, so the seconds and milliseconds of the input time
		// are kept.
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		
		return calendar.getTime().getTime();
	}
	/**
	 * 线上排队
	 * @param	areaRateInfoBo	当前包厢的信息
	 * @param type false ---该包厢坐席不足，true表示可以排队
	 */
	private void changeLineUpUI(boolean type, final AreaRateInfoBo areaRateInfoBo) {
		// true shows panel 1, whose retry joins the queue; false shows panel 2, whose retry
		// confirms a fast booking. Both set state 1 and hide the area, submit, description and
		// wait layouts.
		if(type){
			areaEmptyLayout.setValue(1);
		}else {
			areaEmptyLayout.setValue(2);
		}
		
		areaEmptyLayout.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.GONE);
		submitLayout.setVisibility(View.GONE);
		describeLayout.setVisibility(View.GONE);
		bookseatWaitLayout.setVisibility(View.GONE);
		bookseatType = 1;
		this.currentAreaRateInfoBo = areaRateInfoBo;
		if(type){
			//没有坐席是
			areaEmptyLayout.setListener(new BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener() {
				
				@Override
				public void onSeatAreaEmptyRetry() {
					lineUp();
				}
			});
		}else {
			//坐席不足时
			topbarLayout.fillTitle(getString(R.string.title_bookseat_add));
			// The fast-booking confirm dialog needs an area price, so the entry whose rateId
			// matches the response's rateId becomes currentAreaRateBo; with no match the previous
			// value stays, and with several matches the last one wins.
			bookSeatSelectBo.areaRateInfoBo = currentAreaRateInfoBo ;
            List<AreaRateBo> areaRateData = areaRateInfoBo.areaRateList;
			for(int i = 0; i < areaRateData.size() ; ++i){
				AreaRateBo areaRateBo = areaRateData.get(i);
				if(areaRateInfoBo.rateId.equals(areaRateBo.rateId)){
					currentAreaRateBo = areaRateBo;
				}
			}
			bookseatType = 1;
			areaEmptyLayout.setListener(new BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener() {
				
				@Override
				public void onSeatAreaEmptyRetry() {
					//线下排队
					new BookSeatConfirmDialog(BookSeatAddActivity.this, arriveTime, seatNum, 
							bookSeatSelectBo.seatName, currentAreaRateBo,1,new BookSeatConfirmDialog.BookSeatConfirmDialogListener() {
						
						@Override
						public void onSureBookSeat() {
	                    	StatisticsBus.getInstance().count(BookSeatAddActivity.this, "bookSeatConfirmDialogOkClickEvent");
	                    	// 开始预定
	                        BabaLoadDataAsyncTask.execute(BookSeatAddActivity.this, BookSeatAddActivity.this, new LoadData(GET_BOOKSEAT_FAST_SUBMIT), true, true, false);
						}
						
						@Override
						public void onCancelBookSeat() {
							StatisticsBus.getInstance().count(BookSeatAddActivity.this, "bookSeatPageConfirmDialogCancelClickEvent");
						}
					}).show();
				} 
			});
			
		}
	}
	private void gotoFastBookSeat() {
	}
	/**
	 * 线上排队
	 */
	private void lineUp() {
		// Queuing books a single seat, so the count is forced back to 1 before the cost request
		// that depends on it.
		bookseatType = 2;
		seatNum = 1;
        bookseatNum.setText(""+seatNum);
		topbarLayout.setCenterTitle(getString(R.string.bookseat_no_seat_title));
		changeWaitBookSeatUI();
		
		// The topbar image button is set again with false, where initView passed true.
		topbarLayout.setImageButton(R.drawable.icon_freash_bookseat, false);
		
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(GET_BOOKSEAT_WAIT_COST), true, true, false);
	}
	// 切换到排队预定界面
	private void changeWaitBookSeatUI() {
		// Shows the submit, description and wait panels used by the queue, and selects the
		// finish-time option, which matches finishHalfHour's starting value of true.
		areaEmptyLayout.setVisibility(View.GONE);
		areaLayout.setVisibility(View.GONE);
		submitLayout.setVisibility(View.VISIBLE);
		describeLayout.setVisibility(View.VISIBLE);
		bookseatWaitLayout.setVisibility(View.VISIBLE);
		pickNearLayout.setVisibility(View.GONE);
		finishSelectImage.init(BabaSelectImageView.SelectImageType.SQUARE, true);		
	}

	@Override
    public void onGetAsyncLoadDataCanceled(LoadData data) {
        // Nothing is done beyond the superclass handling when a load is cancelled.
        super.onGetAsyncLoadDataCanceled(data);
    }

    /**********************************************************************/
    private void openBookSeatTimePickDialog() {
        // 打开选择抵达时间
        new BookSeatTimePickDialog(this, serviceTime, this, 1).show();
    }
    /**************************区域相关**************************/
    //是否是第一次进入的包厢，
    public boolean isFirstEnter = true;
    
    /**
     * 有可用包厢坐席时，更换页面
     */
    private void changeInfoUI(AreaRateInfoBo areaRateInfoBo){
    	// Any area result returns the page to state 0. A null result or an empty rate list shows
    	// the empty panel; otherwise the area list and submit bar are shown.
    	bookseatType = 0;
        topbarLayout.fillTitle(getString(R.string.title_bookseat_add));
        bookseatWaitLayout.setVisibility(View.GONE);
    	currentAreaRateInfoBo = areaRateInfoBo;
        if (areaRateInfoBo == null || ArrayUtils.isBlank(areaRateInfoBo.areaRateList)) {
	        areaEmptyLayout.setVisibility(View.VISIBLE);
	        areaLayout.setVisibility(View.GONE);
	        submitLayout.setVisibility(View.GONE);
	        describeLayout.setVisibility(View.GONE); 
            return;
        }else {
        	areaEmptyLayout.setVisibility(View.GONE);
	        areaLayout.setVisibility(View.VISIBLE);
	        submitLayout.setVisibility(View.VISIBLE);
	        describeLayout.setVisibility(View.GONE);    
	        changeAreaInfoUI(areaRateInfoBo);
		}
    }
    
    private void changeAreaInfoUI(final AreaRateInfoBo areaRateInfoBo) {
    	//1.显示界面
    	currentAreaRateInfoBo = areaRateInfoBo;
        // The shared selection is updated before the layout is filled, so the layout reads the
        // current near flag and arrival time.
        bookSeatSelectBo.areaRateInfoBo = currentAreaRateInfoBo;
        bookSeatSelectBo.nearSeat = nearSeat;
        bookSeatSelectBo.arriveTime = arriveTime;
        areaLayout.updateBookSeatSelectBo(bookSeatSelectBo);
        //填充界面
        areaLayout.fillView(BookSeatAddActivity.this, areaRateInfoBo, ((BarBo)barBo),haveNearSeat,isShowWomenSeats);
    }
    /**
     * 没有时间或者人时，更改页面
     */
    private void changeAreaEmptyUI() {
        // The empty layout's content comes from the near flag and seat count.
        areaEmptyLayout.fillView(nearSeat, seatNum);
    }

    /** 改变提交布局界面信息 **/
    private void changeSubmitLayoutUI(boolean bool) {
    	// true takes balance and maximum cost from the waiting-list data; false takes them from
    	// the area data, where a non-VIP price is per seat, so expenseMoney 20 with 3 seats costs
    	// 60.
    	double balance;
        double cost;
        
    	if(bool){
    		balance = waitBookSeatBo.remainMoney;
            cost = waitBookSeatBo.expenseMostMoney;
    	}else {
    		balance = currentAreaRateInfoBo.remainMoney;
    		cost = currentAreaRateBo.expenseMoney;
    		if(currentAreaRateBo.vip == 0){
    			//普通
    			cost *= seatNum;
    		}
		}
		
        // 设置预约界面属性
        String balanceStr = BabaHelper.getMoneyStrLow(balance);
        String balanceInfo;
        if (AndroidUtils.isLowDisplay(BookSeatAddActivity.this)) {
            balanceInfo = getString(R.string.bookseat_balancelow, BabaHelper.getMoneyStrLow(balance));
        }else {
            balanceInfo = getString(R.string.bookseat_balancelow, BabaHelper.getMoneyStrLow(balance));
        }
        // The formatted amount is found inside the localised sentence and only that part is
        // coloured and scaled to 1.3 times the text size.
        SpannableString sp = new SpannableString(balanceInfo);
        int start = balanceInfo.indexOf(balanceStr);
        int end = start + balanceStr.length();
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bookseat_highlight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(1.3f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceText.setText(sp);

        String costStr = BabaHelper.getMoneyStrLow(cost);
        String costInfo;
        if(bool){
            costInfo = getString(R.string.bookseat_moust_cost, BabaHelper.getMoneyStrLow(cost));
        }else {
            costInfo = getString(R.string.bookseat_cost, BabaHelper.getMoneyStrLow(cost));    		
		}
        SpannableString sp1 = new SpannableString(costInfo);
        start = costInfo.indexOf(costStr);
        end = start + costStr.length();
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bookseat_highlight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp1.setSpan(new RelativeSizeSpan(1.3f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        costText.setText(sp1);

        // With too little money the button either leads to recharge when the bar's rechargeSwitch
        // is 1 or is disabled; otherwise it confirms the booking.
        if (balance < cost) {
            if (((BarBo)barBo).rechargeSwitch == 1) {
                submitBtn.setText(getString(R.string.bookseat_goto_pay));
                submitBtn.setEnabled(true);
                submitBtn.setClickable(true);
                submitToPay = true;
            }else {
                submitBtn.setText(getString(R.string.bookseat_cost_pay));
                submitBtn.setEnabled(false);
                submitBtn.setClickable(false);    
			}
        }else {
            submitBtn.setText(getString(R.string.sure));
            submitBtn.setBackgroundResource(R.drawable.bg_btn_blue);
            submitBtn.setEnabled(true);
            submitBtn.setClickable(true);
            submitToPay = false;
       }
          
    }
    
    /**
     * Same button states as the end of changeSubmitLayoutUI, without recomputing amounts; used for
     * the waiting-list flow, which gets its balance result from the server.
     */
    private void setSubmitBtnStuta(boolean isEnough) {
    	if(!isEnough){
    		if (((BarBo)barBo).rechargeSwitch == 1) {
    			//前往充值
	            submitBtn.setText(getString(R.string.bookseat_goto_pay));
	            submitBtn.setEnabled(true);
	            submitToPay = true;
			}else {
				//余额不足
	            submitBtn.setText(getString(R.string.bookseat_cost_pay));
	            submitBtn.setEnabled(false);
			}    		
    	}else {
    		//可以预定
            submitBtn.setText(getString(R.string.sure));
            submitBtn.setBackgroundResource(R.drawable.bg_btn_blue);
            submitBtn.setEnabled(true);
            submitToPay = false;
		}    	
	}
    // 提交
    protected void dealSubmit(View view) {
    	// A user with an existing order cannot book again, so the order description is shown
    	// instead.
    	if(isHaveSeatOrder){
        	MessageUtils.showToast(this, orderDesc);	
    	}else {
	    	StatisticsBus.getInstance().count(this, "bookSeatPageOkClickEvent");
	        // State 0 books an area through the confirm dialog and WHAT_SUBMIT; state 2 submits
	        // the queue request directly; state 1 does nothing here, because its panels carry
	        // their own actions.
	        if(bookseatType == 0){
		        if (submitToPay) {
		        	BabaApplication babaApplication = BabaApplication.getInstance();
		    		UserBo userBo = (UserBo) babaApplication.getCurrentUser();
		    		ActivityBuilder.toRechargeView(BookSeatAddActivity.this,userBo.idcard,barBo,3);
		        } else if (StringUtils.isBlank(bookSeatSelectBo.seatName) && currentAreaRateBo.vip == 0) {
		            MessageUtils.showToast(this, R.string.please_select_bookseat_area);
		        } else {
		            new BookSeatConfirmDialog(this, arriveTime, seatNum, bookSeatSelectBo.seatName, currentAreaRateBo,0,
		            		new BookSeatConfirmDialog.BookSeatConfirmDialogListener() {
		                @Override
		                public void onSureBookSeat() {
		                	StatisticsBus.getInstance().count(BookSeatAddActivity.this, "bookSeatConfirmDialogOkClickEvent");
		                	// 开始预定
		                    BabaLoadDataAsyncTask.execute(BookSeatAddActivity.this, BookSeatAddActivity.this, new LoadData(WHAT_SUBMIT), true, false, false);
		                        
		                }
		                @Override
		                public void onCancelBookSeat() {
		        	        StatisticsBus.getInstance().count(BookSeatAddActivity.this, "bookSeatPageConfirmDialogCancelClickEvent");
		        		}
		            }).show();
		        }
	         } else if( bookseatType == 2){
			        if (submitToPay) {
			        	BabaApplication babaApplication = BabaApplication.getInstance();
			    		UserBo userBo = (UserBo) babaApplication.getCurrentUser();
			    		ActivityBuilder.toRechargeView(BookSeatAddActivity.this,userBo.idcard,barBo,3);
			        }else {
	                    BabaLoadDataAsyncTask.execute(BookSeatAddActivity.this, BookSeatAddActivity.this, new LoadData(GET_BOOKSEAT_WAIT_SUBMIT), true, true, false);
					}
		
			    }
			}
        }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
    	// The seat-name screen returns an action type: 0 offers a fast booking, 1 joins the queue,
    	// 2 opens an order and closes, 3 closes, 4 applies a matched seat name, and any other type
    	// or missing data closes.
    	if(requestCode == SELECTED_SEAT_NAME_SUCCESS){
			//选择坐位号
			if(resultCode == RESULT_OK){
				if(data != null){
					int type = data.getIntExtra("param_bookseat_type", -1);
					int resultcode = data.getIntExtra("param_bookseat_number", 0);
					if(type == 0){
						changeLineUpUI(false, currentAreaRateInfoBo);
						barInfoLayout.setBookSeatNum(resultcode,seatStandard);
						new BookSeatConfirmDialog(this, arriveTime, seatNum, bookSeatSelectBo.seatName, currentAreaRateBo,1,new BookSeatConfirmDialog.BookSeatConfirmDialogListener() {
							
							@Override
							public void onSureBookSeat() {
								StatisticsBus.getInstance().count(BookSeatAddActivity.this, "bookSeatConfirmDialogOkClickEvent");
		                    	// 开始预定
		                        BabaLoadDataAsyncTask.execute(BookSeatAddActivity.this, BookSeatAddActivity.this, new LoadData(GET_BOOKSEAT_FAST_SUBMIT), true, true, false);
							}
							
							@Override
							public void onCancelBookSeat() {
					        	StatisticsBus.getInstance().count(BookSeatAddActivity.this, "bookSeatPageConfirmDialogCancelClickEvent");
							}
						}).show();
	                    
						
					}else if(type == 1){
						//排队
						barInfoLayout.setBookSeatNum(resultcode,seatStandard);
						changeLineUpUI(true, currentAreaRateInfoBo);
						lineUp();
						
					}else if(type == 2){
						//查看详情
						String orderid = data.getStringExtra("param_bookseat_order");
		        		ActivityBuilder.toBookSeatInfoView(this, null, orderid,0,false,true);
		        		finish();
					}else if(type == 3){
						//重新选择包厢
			        	finish();
					}else if(type == 4){
						//查询刚刚匹配的订座号，不被别人抢座号是
						String matchName = data.getStringExtra("param_bookseat_matchname");
						// Without a name or the current area state there is nothing to apply, so
						// the area is reloaded from the server.
						if(matchName == null || "".equals(matchName) ||bookSeatSelectBo == null || currentAreaRateInfoBo == null){
							refreshDate();
						}else {
							
								// The name is written both into the selection and into the area
								// info, so fillView shows it.
								bookSeatSelectBo.seatName = matchName;
				            	currentAreaRateInfoBo.matchedSeatName = matchName;
				            	areaLayout.updateBookSeatSelectBo(bookSeatSelectBo);
			            		areaLayout.fillView(this, currentAreaRateInfoBo, ((BarBo)barBo),haveNearSeat,isShowWomenSeats);
						}
					}else {
						finish();
					}
				}else {
					finish();
				}
			}
		}else {
			// For other request codes, a successful return from request 3 resets the form, and any
			// non-OK result closes this screen.
			if(resultCode == RESULT_OK){
				if(requestCode == 3){
					initNewView();
				}
				
			}else {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**************************区域相关Listener**************************/
    @Override
	public void onSeatAreaEmptyRetry() {
    	// Default retry for the empty-area panel: flips the near-seat choice and reloads, since a
    	// near-seat request is a common reason for no areas; the panels in refreshView and
    	// changeLineUpUI replace this listener.
    	if(isHaveSeatOrder){
        	MessageUtils.showToast(this, orderDesc);	
    	}else {
    		/** 坐席区域空列表回调 **/
    		nearSeatImageView.changeStatus();
    		nearSeat = nearSeatImageView.isBeSelected();
    		bookSeatSelectBo.nearSeat = nearSeat;
    		loadAreaData();
    	}
	}

    @Override
	public void onBookSeatAreaChange(AreaRateBo areaRateBo) {
    	// Selecting a different area changes the price, so the balance, cost and button are
    	// recomputed in area mode.
    	this.currentAreaRateBo = areaRateBo;
    	//改变底部的初始------排队
    	changeSubmitLayoutUI(false);
	}

    @Override
	public void onMatchSeatName(AreaRateBo areaRateBo) {
		// vip 0 areas need a seat name matched by the server; vip 1 areas show the VIP view; other
		// values do nothing.
		switch (areaRateBo.vip) {
			case 0:{
				//加载匹配订座号，
				areaLayout.matchLoading();
				loadMatchedSeatName();
				break;
			}
			case 1:{
				//收费vip
				areaLayout.fillVipAreaView();
				break;
			}
		}
	}
}
