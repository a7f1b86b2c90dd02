/*
 * Runs the seat-booking screen for the place passed in the "param_bar" extra. It fetches the
 * server clock, proposes an arrival time, then asks the server for seat areas and rates that match
 * the chosen seat count, adjacency and time. bookseatType steers the flow: 0 shows the area picker
 * and submits through WHAT_SUBMIT, 1 shows the empty-area layout offering GET_BOOKSEAT_FAST_SUBMIT
 * or the queue, and 2 is the queue mode that loads a maximum cost and submits through
 * GET_BOOKSEAT_WAIT_SUBMIT. Every request goes through BabaLoadDataAsyncTask with an integer id,
 * which onGetAsyncLoadData and onGetAsyncLoadDataCompleted each dispatch on, so a new request
 * needs a branch in both. Dialogs, the area views and activity results report back through the
 * listener callbacks, which update the shared bookSeatSelectBo and the seat, time and adjacency
 * fields before starting a reload.
 */
package com.ralretor.app.baba.ui.book.selectseat;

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
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for the number picker, time picker, number dialog, empty-area layout and
 * area layout, so every user choice comes back into this activity's fields.
 */
@BindLayout(layout = R.layout.activity_bookseat_add_new)
public class BookSeatAddNewActivity extends SimpleTopbarActivity implements NumberSelectView.OnNumberChangeListener, BookSeatTimePickDialog.BookSeatTimePickListener, BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener, BookSeatAreaLayout.BookSeatAreaListener, BookSeatNumberPickDialog.BookSeatNumberPickListener {

    /**
     * Request ids. Each value is matched in both onGetAsyncLoadData and
     * onGetAsyncLoadDataCompleted, so it must not equal any of the public constants below that are
     * also used as ids.
     */
    private static final int WHAT_LOADAREA = 1;
    private static final int WHAT_LOADTIME = 2;

    private static final int WHAT_SUBMIT = 3;
    
    /**
     * Of the public constants that follow, 7 to 10 are request ids as well, while
     * SELECTED_SEAT_NAME_SUCCESS is only compared against requestCode in onActivityResult.
     */
    private static final int WHAT_MATCH_SEATNAME = 5;
    
    //匹配座位号成功
    public static final int SELECTED_SEAT_NAME_SUCCESS = 6;
    
    //选择包座区域
    public static final int GET_BOOKSEAT_AREA = 7;
    //获取排队信息，价格
    public static final int GET_BOOKSEAT_WAIT_COST = 8;
    //提交排队预订
    public static final int GET_BOOKSEAT_WAIT_SUBMIT = 9;
    //马上预订
    public static final int GET_BOOKSEAT_FAST_SUBMIT = 10;
    
    @BindView(id = R.id.topbar)
    private SimpleTopbarLayout topbarLayout;
    
    
    @BindView(id = R.id.areaempty_layout)
    private BookSeatAreaEmptyLayout areaEmptyLayout;
    
    @BindView(id = R.id.area_layout)
    private BookSeatAreaLayout areaLayout;
    
    @BindView(id = R.id.pick_near_layout)
    private RelativeLayout pickNearLayout;
    
	/**
	 * clickEvent holds the name of the handler method; dealPickNumber is not called anywhere else
	 * in this class, so renaming it means changing this string too.
	 */
	@BindView(click = true, id = R.id.pick_seat_layout, clickEvent = "dealPickNumber")
    private RelativeLayout pickSeatLayout;
    
    @BindView(click = true, id = R.id.pick_time_layout,  clickEvent = "dealPickTime")
    private RelativeLayout pickTimeLayout;
    
    @BindView(id = R.id.submit_layout)
    private LinearLayout submitLayout;
    
    @BindView(id = R.id.waiting_layout)
    private LinearLayout waitingLayout;
    @BindView(id = R.id.wait_describle_layout)
    private LinearLayout describleLayout;
    
    @BindView(click = true, id = R.id.submit_btn,  clickEvent = "dealSubmit")
    private Button submitBtn;
    
    @BindView(id = R.id.arrive_time_text)
    private TextView arriveTimeText;
    
    @BindView(id = R.id.balance_text)
    private TextView balanceText;
    
    @BindView(id = R.id.bookseat_num)
    private TextView bookseatNum;
    /**
     * Shown only by changeWaitBookSeatUI in queue mode; changeInfoUI and changeUIPaiDui hide it
     * again.
     */
    @BindView(id = R.id.bookseat_finish_layout)
    private RelativeLayout bookseatWaitLayout;

    
    @BindView(id = R.id.cost_text)
    private TextView costText;
    
    @BindView(id = R.id.barinfo_layout)
    private BookSeatBarInfoLayout barInfoLayout;
    
    @BindView(click = true, clickEvent = "dealChoseNearSeat", id = R.id.near_select_img)
    private BabaSelectImageView nearSeatImageView;
    
    @BindView(click = true, clickEvent = "dealFinishTimeSeat", id = R.id.finish_select_img)
    private BabaSelectImageView finishSelectImage;

    private BarBo barBo;
    
    /**
     * Filled by a successful GET_BOOKSEAT_WAIT_COST, or replaced with a fresh empty instance on
     * failure, so changeSubmitLayoutUI(true) always has an object to read.
     */
    private WaitBookSeatBo waitBookSeatBo = null;
    
    /**
     * When true, the submit button opens the recharge screen instead of booking;
     * changeSubmitLayoutUI and setSubmitBtnStuta set it.
     */
    private boolean submitToPay = true;
    
    /**
     * Set through changeLoading while an area load is running, and cleared again by the
     * GET_BOOKSEAT_AREA result; loadMatchedSeatName does nothing while it is true.
     */
    private volatile boolean isLoading = false;
    
    /**
     * Requested seat count. gotoPaidui forces it back to 1, and loadAreaData skips loading while
     * it is 0.
     */
    private int seatNum = 1;
    
    /**
     * Sent to the server as 1 only when seatNum is above 1, so with a single seat it has no effect
     * on requests.
     */
    private boolean nearSeat = false;
    
    /**
     * Sent as 1 or 0 with the queue cost and queue submit requests; changeWaitBookSeatUI
     * initialises its checkbox as selected.
     */
    private boolean finishHalfHour = true;
    
    /**
     * Arrival time in epoch milliseconds, sent divided by 1000 as seconds. It stays 0 until the
     * first server time arrives, and loads are skipped while it is 0.
     */
    private long arriveTime = 0;
    
    /**
     * Server clock in milliseconds from WHAT_LOADTIME. 0 means not yet fetched, which makes
     * refreashDate fetch the time before anything else.
     */
    private long serviceTime = 0;
    
    /**
     * Decides how a time result is used: the first one seeds arriveTime and loads areas, later
     * ones open the time picker. refreashDate sets it back to true while serviceTime is still 0.
     */
    private boolean isFirstGetSystemTime = true;
    
    /**
     * 0 means area picking (changeInfoUI), 1 means the empty-area layout (changeUIPaiDui), 2 means
     * queue mode (gotoPaidui); pickers and submit branch on it.
     */
    private int bookseatType = 0;
    
    /**
     * Threshold from the area response that refreashView compares with restSeat to choose between
     * the area picker and the empty-area layout.
     */
    public int seatStandard = 0;
    
    //选择的包座信息
    private BookSeatSelectBo bookSeatSelectBo;
    
    //当前包座区域信息
    private AreaRateInfoBo currentAreaRateInfoBo;
    
    //当前的区域信息
    private AreaRateBo currentAreaRateBo;

	/**
	 * Makes the adjacency default come only from the first area response, so later reloads keep
	 * the user's own choice.
	 */
	public boolean isFirstEnter = true;

	/**
	 * Passed to areaLayout.fillView whenever the area view is rebuilt.
	 */
	public boolean haveNearSeat = false;
	
	private BroadcastReceiver receiver;
    
	/**
	 * Bound to the top bar image button in initView; a tap reloads the time if needed, otherwise
	 * the areas.
	 */
	View.OnClickListener refeshListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refreashDate();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ACTION_TIME_TICK arrives once a minute, so adding 60 000 ms per tick keeps serviceTime
		// close to the server clock without a new request. The guard leaves it at 0 until the
		// first fetch succeeds.
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// 每分钟系统时钟跳动时推进服务器时间
				if (serviceTime > 0) {
					serviceTime = serviceTime + 60*1000;
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(receiver, filter);
		// The hint screen opens whenever the preference reads true, and an unset key reads as
		// true; nothing in this class writes the key.
		boolean isFirst = (Boolean) RalretorSharedPreferences.getValue(this, "key_first_bookseat", true);
		if (isFirst) {
			ActivityBuilder.toBookSeatHintView(BookSeatAddNewActivity.this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = null;
	}

    @Override
    protected void initParams() {
        super.initParams();
        
        bookSeatSelectBo = new BookSeatSelectBo();

        // The bar supplies the id, snbid, avatar, name and rechargeSwitch used by every request
        // and by the submit button.
        barBo = (BarBo) getIntent().getSerializableExtra("param_bar");
        if (barBo == null) {
            finish();
        }
    }
    
    @Override
    protected void initView() {
        super.initView();
        // Everything below is hidden until the server time and the first area response have
        // arrived.
        barInfoLayout.fillView(barBo.avatar, barBo.name);
        bookseatNum.setText(""+seatNum);
        
        pickNearLayout.setVisibility(View.GONE);
        changePickSeatLayoutBg();
        
        submitLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        
        areaEmptyLayout.setListener(this);
        areaEmptyLayout.setVisibility(View.GONE);
        
        waitingLayout.setVisibility(View.GONE);
        describleLayout.setVisibility(View.GONE);
        arriveTimeText.setText("");
        
        areaLayout.setListener(this);
        
		topbarLayout.setImageButton(R.drawable.icon_freash_bookseat, true);
		topbarLayout.setImageButtonListener(refeshListener);
    }
    
    /**
     * Resets the seat count and hides the booking panels before a reload, as done after the
     * recharge screen returns. Unlike initView it leaves the bar header, describleLayout and the
     * top bar button as they are.
     */
    protected void initNewView() {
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
        // Starts the chain: time result, then arriveTime is seeded, then refreashDate, then
        // GET_BOOKSEAT_AREA, then refreashView.
        loadSystemTime();
    }
    
    @Override
    public String getTopBarTitle() {
        return getString(R.string.title_bookseat_add);
    }

    @Override
    public void onNumberChange(int num) {    	
    	seatNum = num;
    	bookSeatSelectBo.seatNum = seatNum;
    	//埋点
    	if(num <= 1){
    		 StatisticsBus.getInstance().count(this, "bookSeatBookNotNearSeatClickEvent");
    		 pickNearLayout.setVisibility(View.GONE);
    	}else{
    		if (num == 2) {
    			StatisticsBus.getInstance().count(this, "bookSeatBookNearSeatClickEvent");
			}
        	pickNearLayout.setVisibility(View.VISIBLE);
    	}
    	// Must run after the visibility change above, because the background is chosen from
    	// pickNearLayout.isShown().
    	changePickSeatLayoutBg();
    	loadAreaData();
    }

	/**
	 * 改变选座栏背景
	 */
	private void changePickSeatLayoutBg() {
		// isShown() is true only when the view and all of its ancestors are visible, so a GONE
		// near row gives the plain white background.
		pickSeatLayout.setBackgroundResource(pickNearLayout.isShown() ? R.drawable.bg_layout_white_top_normal : R.drawable.bg_layout_white);
	}
    
    protected void dealChoseNearSeat(View view) {
    	// Toggles the checkbox first and then reads its state back, so nearSeat always matches
    	// what is displayed.
    	nearSeatImageView.changeStatus();	
    		nearSeat = nearSeatImageView.isBeSelected();
    		if (nearSeat) {
        		StatisticsBus.getInstance().count(this, "bookSeatBookNearSeatClickEvent");
			}else{
				StatisticsBus.getInstance().count(this, "bookSeatBookNotNearSeatClickEvent");
			}
    		bookSeatSelectBo.nearSeat = nearSeat;
        	loadAreaData();
    }
    
    protected void dealFinishTimeSeat(View view) {
    	finishSelectImage.changeStatus();	
    	// Changing the finish option only changes the queue cost, so this reloads
    	// GET_BOOKSEAT_WAIT_COST instead of the areas.
    	finishHalfHour = finishSelectImage.isBeSelected();
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(GET_BOOKSEAT_WAIT_COST), true, true, false);
    }
    
    /**
     * Hides the area list during a load. In area mode the waiting layout shows as the loading
     * state, and in the other modes it stays hidden.
     */
    private void changeLoading(boolean isLoading) {
        this.isLoading = isLoading;
        areaLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        if (bookseatType == 0) {
        	areaEmptyLayout.setVisibility(View.GONE);
        	waitingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		}else{
			waitingLayout.setVisibility(View.GONE);
		}
        
        describleLayout.setVisibility(View.GONE);
        
    }
    
    private synchronized void loadAreaData() {
        // arriveTime is 0 until the first server time is handled, so picker changes made before
        // then load nothing.
        if (seatNum == 0 || arriveTime == 0) return;
        changeLoading(true);
        // Area mode uses WHAT_LOADAREA, whose result resets the loading UI. The other modes go
        // through refreashDate, which may fetch the server time first.
        if (bookseatType == 0) {
        	 BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADAREA), true, true, false);
		}else{
	        //刷新服务，获取信息
	        refreashDate();
		}
    }

    private void refreashDate() {
    	// Without a server time there is no valid arrival time yet, so this re-runs the first-time
    	// path: time, then arriveTime, then the area request.
    	if (serviceTime == 0) {
    		isFirstGetSystemTime = true;
    		loadSystemTime();
		}else{
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(GET_BOOKSEAT_AREA), true, true, false);
		}
	}
    
    private synchronized void loadMatchedSeatName() {
        // Skips while an area load is running, or when the area info is missing that the
        // WHAT_MATCH_SEATNAME request needs.
        if (isLoading || seatNum == 0 || arriveTime == 0) return;
        if (currentAreaRateInfoBo == null) {
			return;
		}
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_MATCH_SEATNAME), false, true, false);
    }
    
    protected void dealPickNumber(View view) {
    	// Queue mode keeps seatNum fixed at 1 (see gotoPaidui), so it shows a toast instead of the
    	// number dialog.
    	if (bookseatType == 2) {
			MessageUtils.showToast(this, R.string.bookseat_waitseat_describe);
		}else{
			BookSeatNumberPickDialog bookSeatNumberPickDialog = new BookSeatNumberPickDialog(this, this, seatNum);
	        bookSeatNumberPickDialog.show();
		}
    }

	@Override
	public void onPickNumber(int number) {
		Log.d("BookSeat", "number =" + number);
            seatNum = number;
        	bookseatNum.setText(""+seatNum);
        	bookSeatSelectBo.seatNum = number;
        	
        	// With no server time yet, refreashDate fetches it, and the seat count set above is
        	// used by the area load that follows.
        	if (serviceTime == 0) {
            	refreashDate();
			}else{
				if (bookseatType == 0) {
					if (seatNum > 1) {
                		pickNearLayout.setVisibility(View.VISIBLE);
                	}else{
                		pickNearLayout.setVisibility(View.GONE);
                	}
		        	loadAreaData();
				}else if(bookseatType == 1){
		        	pickNearLayout.setVisibility(View.GONE);
		        	loadAreaData();
				}else if (bookseatType == 2) {
					// In queue mode only the cost depends on the seat count, so the cost is
					// reloaded.
					BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(GET_BOOKSEAT_WAIT_COST), true, true, false);
				}
			}
        	
	}

    protected void dealPickTime(View view) {
    	// After the first fetch isFirstGetSystemTime is false, so the result opens the time picker
    	// seeded with fresh server time. If no fetch has succeeded yet, the result sets the
    	// default arrival time instead.
    	loadSystemTime();
    }
    
    private void loadSystemTime() {
        
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADTIME), true, true, false);
    }

	@Override
	public void onPickTime(long time) {
		StatisticsBus.getInstance().count(this, "bookSeatBookTimeClickEvent");
		// Picking the time already shown does nothing, which avoids a reload.
		if(arriveTime != time){
			arriveTime = time;
			bookSeatSelectBo.arriveTime = time;
			String timeStr = getString(R.string.bookseat_arrive_time, DateUtils.date2String(new Date(time), "HH:mm"));
			arriveTimeText.setText(timeStr);
			if (bookseatType == 2) {
				BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(GET_BOOKSEAT_WAIT_COST), true, true, false);
			}else{
				loadAreaData();
			}
		}
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
		if (loadData.what == WHAT_LOADTIME) {
			return BookSeatBus.getCurrentTime(this);
		}else if (loadData.what == WHAT_LOADAREA) {
			// Uses the userBo field instead of the application's current user, unlike the later
			// branches. The near flag is 0 for a single seat, for example seatNum 3 with nearSeat
			// true sends 1, and arriveTime / 1000 turns milliseconds into seconds.
			return BookSeatBus.getBookSeatAreaRateInfoNew(this, barBo.id, barBo.snbid, seatNum, userBo.idcard, seatNum == 1 ? 0 : (nearSeat ? 1 : 0), arriveTime / 1000);
		}else if (loadData.what == WHAT_SUBMIT) {
    		ClientHttpResult result;
    		// Only a non-VIP area in area mode sends the chosen seat name, and it picks VerOld for
    		// adjacent multi-seat bookings and VerNew otherwise. Every other case uses
    		// postBookSeat, which carries no seat name.
    		if (bookseatType == 0 && currentAreaRateBo.vip == 0) {
    			if (nearSeat && seatNum > 1) {
    				result = BookSeatBus.postBookSeatVerOld(this, barBo.id, bookSeatSelectBo.seatName, seatNum, seatNum == 1 ? 0 : (nearSeat ? 1 : 0), arriveTime / 1000, currentAreaRateBo.rateId, currentAreaRateBo.vip);
				}else{
					result = BookSeatBus.postBookSeatVerNew(this, barBo.id, bookSeatSelectBo.seatName, seatNum, seatNum == 1 ? 0 : (nearSeat ? 1 : 0), arriveTime / 1000, currentAreaRateBo.rateId, currentAreaRateBo.vip);
				}
			}else{
				result = BookSeatBus.postBookSeat(this, barBo.id, seatNum, seatNum == 1 ? 0 : (nearSeat ? 1 : 0), arriveTime / 1000, currentAreaRateBo.rateId, currentAreaRateBo.vip);
			}
    		// A successful booking is stored in the local database here, before the completion
    		// handler opens the info screen.
    		if (ClientHttpResult.isSuccess(result)) {
    			BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) result.getBo();
        		//存储数据到本地
        		BookSeatDbHelper.getInstance().addBookSeat(this, bookSeatInfoBo, userBo.appUserId);
			}
    		return result;
		}else if (loadData.what == WHAT_MATCH_SEATNAME) {
	        // Depends on currentAreaRateBo, which onBookSeatAreaChange or changeUIPaiDui set.
	        return BookSeatBus.getMatchedSeatName(this, barBo.id, currentAreaRateBo.rateId, seatNum, seatNum == 1 ? 0 : (nearSeat ? 1 : 0), arriveTime / 1000);
		}else if (loadData.what == GET_BOOKSEAT_AREA) {
			BabaApplication application = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) application.getCurrentUser();
			if (userBo != null) {
				ClientHttpResult result = BookSeatBus.getBookSeatAreaRateInfoNew(this, barBo.id, barBo.snbid, seatNum, userBo.idcard, seatNum == 1 ? 0 : (nearSeat ? 1 : 0), arriveTime / 1000);
	            return result;
			}
		}else if (loadData.what == GET_BOOKSEAT_WAIT_COST) {
			BabaApplication application = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) application.getCurrentUser();
			if (userBo != null) {
				ClientHttpResult result = BookSeatBus.getBookSeatWaitCostInfo(this, barBo.id, barBo.snbid, userBo.idcard, seatNum, (finishHalfHour ? 1 : 0), arriveTime / 1000);
				return result;
			}
		}else if (loadData.what == GET_BOOKSEAT_WAIT_SUBMIT) {
			BabaApplication application = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) application.getCurrentUser();
			if (userBo != null) {
				ClientHttpResult result = BookSeatBus.postWaitBookSeat(this, barBo.snbid, barBo.id, seatNum, userBo.idcard, userBo.mobile, arriveTime / 1000, (finishHalfHour ? 1 : 0), 0);
	            return result ;
			}
		}else if (loadData.what == GET_BOOKSEAT_FAST_SUBMIT) {
			BabaApplication application = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) application.getCurrentUser();
			if (userBo != null) {
				ClientHttpResult result = BookSeatBus.fastBookSeatVerNew(this, barBo.snbid, barBo.id, userBo.idcard, userBo.mobile, seatNum, arriveTime / 1000, 0, 0);
				return result ;
			}
		}
        
	    return super.onGetAsyncLoadData(loadAsyncTask, loadData);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object result) {
		if (data.what == WHAT_LOADTIME) {
			ClientHttpResult clientHttpResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientHttpResult)) {
            	serviceTime = (Long) clientHttpResult.getBo();
            	// Only the first time result sets the default arrival time (about half an hour
            	// ahead, see getTimeHanffHour) and loads the areas. Later results back the time
            	// picker.
            	if (isFirstGetSystemTime) {
            		isFirstGetSystemTime = false;
            		arriveTime = getTimeHanffHour(serviceTime);
					refreashDate();
				}else{
					openBookSeatTimePickDialog();
				}
            }
		}else if (data.what == WHAT_LOADAREA) {
			// Restores the loading UI before rendering; a failed request shows the empty area
			// state through changeInfoUI(null).
			changeLoading(false);
            ClientHttpResult clientHttpResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientHttpResult)) {
            	refreashView((AreaRateInfoBo)clientHttpResult.getBo());
            }else{
            	changeInfoUI(null);
            }
		}else if (data.what == WHAT_SUBMIT) {
			ClientHttpResult clientHttpResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientHttpResult)) {
            	StatisticsBus.getInstance().count(this, "bookSeatCountEvent");
            	BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) clientHttpResult.getBo();
            	//加载预订成功 做记录
            	StatisticsBus.getInstance().count(this, "bookSeatEnterSuccessPageEvent");
            	// orderType and barId are set after the info screen is started and before
            	// listeners are notified, so the notified object carries them. Order type 1 marks
            	// a direct booking, and the queue branch below uses 2.
            	ActivityBuilder.toBookSeatInfoView(this, bookSeatInfoBo, bookSeatInfoBo.orderId, 0, false, true);
            	bookSeatInfoBo.orderType = 1;
            	bookSeatInfoBo.barId = barBo.id;
            	ListenerCenter.getInstance().notifyBookSeatStatusChange(bookSeatInfoBo);
            	finish();
            }else if (clientHttpResult.getCode() == ResultEnum.NOT_SEAT || clientHttpResult.getCode() == ResultEnum.SEAT_ROBBED) {
            	shouBookSeatResult(clientHttpResult.getCode() == ResultEnum.NOT_SEAT ? 1 : 0);
            } else if (clientHttpResult.getCode() == ResultEnum.NOT_BALANCE) {
            	UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
            	// Request 10 sends the user to recharge; onActivityResult reloads the screen when
            	// that request returns RESULT_OK.
            	ActivityBuilder.toRechargeView(this, userBo.idcard, barBo, 10);
            } else if (clientHttpResult.getCode() == ResultEnum.NOT_ANYMORE) {
            	BookSeatEnterDialog bookSeatEnterDialog = new BookSeatEnterDialog(this, 5);
            	bookSeatEnterDialog.show();
			} else {
                String message = clientHttpResult.getMessage();
                // Other failures show the server message only when it is non-empty.
                if(message != null && !"".equals(message)){
                	MessageUtils.showToast(this, message);
                }
            }
		}else if (data.what == GET_BOOKSEAT_FAST_SUBMIT) {
			// Same handling as WHAT_SUBMIT for the immediate booking, except that failures not
			// listed here show no message.
			ClientHttpResult clientHttpResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientHttpResult)) {
            	//马上预订成功 count
            	StatisticsBus.getInstance().count(this, "bookSeatCountEvent");
            	BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) clientHttpResult.getBo();
            	//加载预订成功 做记录
            	StatisticsBus.getInstance().count(this, "bookSeatEnterSuccessPageEvent");
            	ActivityBuilder.toBookSeatInfoView(this, bookSeatInfoBo, bookSeatInfoBo.orderId, 0, false, true);
            	bookSeatInfoBo.barId = barBo.id;
            	bookSeatInfoBo.orderType = 1;
            	ListenerCenter.getInstance().notifyBookSeatStatusChange(bookSeatInfoBo);
            	finish();
            }else if (clientHttpResult.getCode() == ResultEnum.NOT_SEAT || clientHttpResult.getCode() == ResultEnum.SEAT_ROBBED) {
            	shouBookSeatResult(clientHttpResult.getCode() == ResultEnum.NOT_SEAT ? 1 : 0);
			} else if (clientHttpResult.getCode() == ResultEnum.NOT_BALANCE) {
            	UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
            	ActivityBuilder.toRechargeView(this, userBo.idcard, barBo, 10);
            }else if (clientHttpResult.getCode() == ResultEnum.NOT_ANYMORE) {
            	BookSeatEnterDialog bookSeatEnterDialog = new BookSeatEnterDialog(this, 5);
            	bookSeatEnterDialog.show();
            }
            
		}else if (data.what == WHAT_MATCH_SEATNAME) {
        	ClientHttpResult clientHttpResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientHttpResult)) {
            	BookSeatMatchedSeatNameBo bookSeatMatchedSeatNameBo = (BookSeatMatchedSeatNameBo) clientHttpResult.getBo();
            	// The matched name becomes the seat name that dealSubmit requires for non-VIP
            	// areas, and the area layout receives the updated selection.
            	bookSeatSelectBo.seatName = bookSeatMatchedSeatNameBo.matchedSeatName;
            	areaLayout.fillMatchSeatNameSuccessView();
            	areaLayout.updateBookSeatSelectBo(bookSeatSelectBo);
            }else{
            	areaLayout.fillMatchSeatNameFailedView();
            }
        }else if (data.what == GET_BOOKSEAT_AREA) {
        	// This result also ends a load started through changeLoading in modes 1 and 2, because
        	// loadAreaData routes those through refreashDate.
        	isLoading = false;
        	ClientHttpResult result2 = (ClientHttpResult) result;
			if (ClientHttpResult.isSuccess(result2)) {
				AreaRateInfoBo areaRateInfoBo = (AreaRateInfoBo) result2.getBo();
				refreashView(areaRateInfoBo);
			}else{
            	changeInfoUI(null);
            }
		}else if (data.what == GET_BOOKSEAT_WAIT_COST) {
			ClientHttpResult result2 = (ClientHttpResult) result;
			if (ClientHttpResult.isSuccess(result2)) {
				waitBookSeatBo = (WaitBookSeatBo) result2.getBo();
				if (waitBookSeatBo != null) {
					// Queue mode shows the remaining seats from the cost response, together with
					// the seatStandard kept from the last area response.
					barInfoLayout.setBookSeatNum(waitBookSeatBo.restSeat,seatStandard);
					changeSubmitLayoutUI(true);
				}
				// Runs after changeSubmitLayoutUI, so a successful cost load leaves the button
				// enabled with the confirm text and submitToPay false, whatever the balance
				// comparison chose.
				setSubmitBtnStuta(true);
			}else{
            	// An empty bo lets changeSubmitLayoutUI still render its amounts before the button
            	// is greyed out and made unclickable.
            	waitBookSeatBo = new WaitBookSeatBo();
            	changeSubmitLayoutUI(true);
            	//获取失败置灰
            	submitBtn.setClickable(false);
            	submitBtn.setBackgroundResource(R.drawable.bg_btn_deep_gray);
            }
		}else if (data.what == GET_BOOKSEAT_WAIT_SUBMIT) {
			ClientHttpResult clientHttpResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientHttpResult)) {
            	BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) clientHttpResult.getBo();
            	//加载预订成功 做记录
            	StatisticsBus.getInstance().count(this, "bookSeatEnterSuccessPageEvent");
            	// The queue order opens with no booking object and mode 1, and is reported to
            	// listeners with orderType 2.
            	ActivityBuilder.toBookSeatInfoView(this, null, bookSeatInfoBo.orderId, 1, false, true);
            	bookSeatInfoBo.orderType = 2;
            	bookSeatInfoBo.barId = barBo.id;
            	ListenerCenter.getInstance().notifyBookSeatStatusChange(bookSeatInfoBo);
            	finish();
            }else if (clientHttpResult.getCode() == ResultEnum.NOT_SEAT || clientHttpResult.getCode() == ResultEnum.SEAT_ROBBED) {
            	shouBookSeatResult(clientHttpResult.getCode() == ResultEnum.NOT_SEAT ? 1 : 0);
            } else if (clientHttpResult.getCode() == ResultEnum.NOT_BALANCE) {
            	// Out of balance in queue mode turns the button into the recharge action when the
            	// bar allows recharging, otherwise disables it.
            	setSubmitBtnStuta(false);
             }
		}
		super.onGetAsyncLoadDataCompleted(data, result);
	}
	
	/**
	 * type 0 (seat taken) offers an immediate booking on the right button and a reload on the
	 * left. type 1 (no seat) moves to the queue on the right and closes the screen on the left.
	 */
	private void shouBookSeatResult(final int type){
		BookSeatResultDialog bookSeatResultDialog = new BookSeatResultDialog(this, new BookSeatResultDialog.BookSeatResultDialogListener() {
			
			@Override
			public void rightEndBookSeat() {
				if (type == 0) {
					// changeUIPaiDui(false, ...) also selects currentAreaRateBo, which the confirm
					// dialog needs.
					changeUIPaiDui(false, currentAreaRateInfoBo);
					BookSeatConfirmDialog bookSeatConfirmDialog = new BookSeatConfirmDialog(BookSeatAddNewActivity.this, arriveTime, seatNum, bookSeatSelectBo.seatName, currentAreaRateBo, 1, new BookSeatConfirmDialog.BookSeatConfirmDialogListener() {
						
						@Override
						public void onSureBookSeat() {
							StatisticsBus.getInstance().count(BookSeatAddNewActivity.this, "bookSeatConfirmDialogOkClickEvent");
							BabaLoadDataAsyncTask.execute(BookSeatAddNewActivity.this, BookSeatAddNewActivity.this, new LoadDataAsyncTask.LoadData(GET_BOOKSEAT_FAST_SUBMIT), true, true, false);
						}
						
						@Override
						public void onCancelBookSeat() {
							StatisticsBus.getInstance().count(BookSeatAddNewActivity.this, "bookSeatPageConfirmDialogCancelClickEvent");
						}
					});
			    	bookSeatConfirmDialog.show();
				}else{
	        		// Shows the no-free layout first, then gotoPaidui switches straight to the
	        		// queue UI.
	        		changeUIPaiDui(true, currentAreaRateInfoBo);
	        		gotoPaidui();
					
				}
			}
			
			@Override
			public void leftResultSeat() {
				if (type == 0) {
					refreashDate();
				}else{
					finish();
				}
			}
		}, type);
		bookSeatResultDialog.show();
	}

	/**
	 * Chooses the panel from restSeat, seatStandard, seatNum and nearSeat. Example: seatStandard
	 * 5, restSeat 3, seatNum 1, empty areaRate: none of the three empty checks match, 3 > 5 is
	 * false and restSeat is not 0, so the result is changeUIPaiDui(false).
	 */
	private void refreashView(AreaRateInfoBo areaRateInfoBo) {
		if (areaRateInfoBo == null) {
			changeInfoUI(null);
		}else{
			if (isFirstEnter) {
				if (areaRateInfoBo.hasSeatType == 1) {
					nearSeatImageView.init(BabaSelectImageView.SelectImageType.SQUARE, true);
					nearSeat = true;
					pickNearLayout.setVisibility(View.GONE);
					haveNearSeat = true;
				}else{
					nearSeatImageView.init(BabaSelectImageView.SelectImageType.SQUARE, false);
					nearSeat = false;
					pickNearLayout.setVisibility(View.GONE);
					haveNearSeat = false;
				}
				isFirstEnter = false;
			}
	        String timeStr = getString(R.string.bookseat_arrive_time, DateUtils.date2String(new Date(arriveTime), "HH:mm"));
	        arriveTimeText.setText(timeStr);
	        barInfoLayout.setBookSeatNum(areaRateInfoBo.restSeat,areaRateInfoBo.seatStandard);
	        seatStandard = areaRateInfoBo.seatStandard;
	        bookSeatSelectBo.seatName = areaRateInfoBo.matchedSeatName;
	        // A non-empty areaRate skips the three empty-area checks and goes straight to the
	        // final choice below.
	        if (areaRateInfoBo.areaRate != null && !"".equals(areaRateInfoBo.areaRate)) {
			}else if (nearSeat && areaRateInfoBo.restSeat > seatStandard && areaRateInfoBo.restSeat >= seatNum) {
				areaEmptyLayout.setVisibility(View.VISIBLE);
				areaEmptyLayout.setValue(3);
				areaEmptyLayout.setListener(new BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener() {
					@Override
					public void onSeatAreaEmptyRetry() {
						nearSeatImageView.changeStatus();
						nearSeat = nearSeatImageView.isBeSelected();
						bookSeatSelectBo.nearSeat = nearSeat;
						refreashDate();
					}
				});
				return;
			}else if (areaRateInfoBo.restSeat > seatStandard && areaRateInfoBo.restSeat < seatNum) {
				areaEmptyLayout.setVisibility(View.VISIBLE);
				areaEmptyLayout.setValue(4);
				areaEmptyLayout.setListener(new BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener() {
					@Override
					public void onSeatAreaEmptyRetry() {
						refreashDate();
					}
				});
				return;
			}else if (areaRateInfoBo.restSeat <= seatStandard && areaRateInfoBo.restSeat < seatNum && seatNum > 1) {
				areaEmptyLayout.setVisibility(View.VISIBLE);
				areaEmptyLayout.setValue(4);
				areaEmptyLayout.setListener(new BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener() {
					@Override
					public void onSeatAreaEmptyRetry() {
						refreashDate();
					}
				});
				return;
			}
			// Above the threshold the area picker is shown. With no seats and one seat requested,
			// the queue is offered (changeUIPaiDui(true)). Otherwise changeUIPaiDui(false) offers
			// an immediate booking.
			if (areaRateInfoBo.restSeat > seatStandard) {
				changeInfoUI(areaRateInfoBo);
			}else if (areaRateInfoBo.restSeat == 0 && seatNum == 1) {
        		changeUIPaiDui(true, areaRateInfoBo);
			}else{
        		changeUIPaiDui(false, areaRateInfoBo);
			}
		}
		
	}
	
	/**
	 * 获取半小时后的时间（分钟先向上取整到10分钟）
	 */
	private long getTimeHanffHour(long serviceTime) {
		// Seconds and milliseconds of serviceTime are kept, because only the hour and minute are
		// changed later.
		Date date = new Date(serviceTime);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int minHour = calendar.get(Calendar.HOUR_OF_DAY);
		int minMinute = calendar.get(Calendar.MINUTE);
		
		// Rounds the minute up to a multiple of 10; six steps at most, so N never passes 60. For
		// 14:23, N goes 10, 20, 30.
		int N = 0; int OVERLEN = 10; int i = 0;
		while (i <= 5 && N < minMinute) {
			N += OVERLEN;
			i++;
		}
		
		// 14:23 gives 30 + 30 = 60, so the result is 15:00. 14:00 gives 14:30, and 14:51 gives N =
		// 60, so 90 becomes 15:30.
		minMinute = N + 30;
		if(minMinute > 59){
			minMinute = minMinute - 60;
			minHour++;
		}
		
		//最晚选择时间
		if (minHour > 23) {
			// Caps the result on the same day: 23:45 gives N = 50, 80 minutes, hour 24, so it
			// becomes 23:59.
			minHour = 23;
			minMinute = 59;
		}
		
		// Resetting to the original date keeps the day, seconds and milliseconds while the hour
		// and minute are replaced.
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, minHour);
		calendar.set(Calendar.MINUTE, minMinute);
		long value = calendar.getTime().getTime();
		return value ;
	}
	
	/**
	 * Switches to mode 1 and shows the empty-area layout: value 1 with a retry into the queue when
	 * isNoFree, otherwise value 2 with a retry that confirms an immediate booking in the returned
	 * area.
	 */
	private void changeUIPaiDui(boolean isNoFree, AreaRateInfoBo areaRateInfoBo) {
		if (isNoFree) {
       		areaEmptyLayout.setValue(1);
		}else{
        	areaEmptyLayout.setValue(2);	
		}
		areaEmptyLayout.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
        describleLayout.setVisibility(View.GONE);
        bookseatWaitLayout.setVisibility(View.GONE);
        bookseatType = 1;
        if (isNoFree) {
        	areaEmptyLayout.setListener(new BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener() {
    			@Override
    			public void onSeatAreaEmptyRetry() {
    				gotoPaidui();
    			}
    		});
		}else{
        	topbarLayout.fillTitle(getString(R.string.title_bookseat_add));
        	// Kept here because later dialogs, submits and the SEAT_ROBBED path read these fields.
        	this.currentAreaRateInfoBo = areaRateInfoBo;
        	bookSeatSelectBo.areaRateInfoBo = currentAreaRateInfoBo;
        	List<AreaRateBo> areaRateData = areaRateInfoBo.areaRateList;
        	// Picks the area whose rateId equals the response's rateId. If several match the last
        	// one wins, and if none match currentAreaRateBo keeps its previous value.
        	for (int i = 0; i < areaRateData.size(); i++) {
				AreaRateBo areaRateBo = areaRateData.get(i);
				if (areaRateInfoBo.rateId.equals(areaRateBo.rateId)) {
					currentAreaRateBo = areaRateBo; 
				}
			}
        	bookseatType = 1;
        	areaEmptyLayout.setListener(new BookSeatAreaEmptyLayout.BookSeatAreaEmptyListener() {
    			@Override
    			public void onSeatAreaEmptyRetry() {
    				// Confirm mode 1 leads to GET_BOOKSEAT_FAST_SUBMIT, while dealSubmit's mode 0
    				// leads to WHAT_SUBMIT.
    				BookSeatConfirmDialog bookSeatConfirmDialog = new BookSeatConfirmDialog(BookSeatAddNewActivity.this, arriveTime, seatNum, bookSeatSelectBo.seatName, currentAreaRateBo, 1, new BookSeatConfirmDialog.BookSeatConfirmDialogListener() {
    					
    					@Override
    					public void onSureBookSeat() {
							StatisticsBus.getInstance().count(BookSeatAddNewActivity.this, "bookSeatConfirmDialogOkClickEvent");
    						BabaLoadDataAsyncTask.execute(BookSeatAddNewActivity.this, BookSeatAddNewActivity.this, new LoadDataAsyncTask.LoadData(GET_BOOKSEAT_FAST_SUBMIT), true, true, false);
    					}
    					
    					@Override
    					public void onCancelBookSeat() {
							StatisticsBus.getInstance().count(BookSeatAddNewActivity.this, "bookSeatPageConfirmDialogCancelClickEvent");
    					}
    				});
    		    	bookSeatConfirmDialog.show();
    			}
    		});
		}
		
	}
	
	private void gotoFastBookSeat() {
		
	}
	
	private void gotoPaidui() {
		// Queue mode always books one seat, so the count and its label are reset before the cost
		// request uses them.
		bookseatType = 2;
		seatNum = 1;
    	bookseatNum.setText(""+seatNum);
    	topbarLayout.fillTitle(getString(R.string.bookseat_no_seat_title));
		changeWaitBookSeatUI();
		// initView passes true here; queue mode passes false for the top bar refresh button.
		topbarLayout.setImageButton(R.drawable.icon_freash_bookseat, false);
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(GET_BOOKSEAT_WAIT_COST), true, true, false);
	}

	private void changeWaitBookSeatUI() {
		areaEmptyLayout.setVisibility(View.GONE);
		areaLayout.setVisibility(View.GONE);
		submitLayout.setVisibility(View.VISIBLE);
        describleLayout.setVisibility(View.VISIBLE);
        bookseatWaitLayout.setVisibility(View.VISIBLE);
        pickNearLayout.setVisibility(View.GONE);
		// Starts the finish option selected, matching the default true of finishHalfHour.
		finishSelectImage.init(BabaSelectImageView.SelectImageType.SQUARE, true);
	}
	
	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
		

		super.onGetAsyncLoadDataCanceled(data);
	}
	
	private void openBookSeatTimePickDialog() {
		// The picker starts from serviceTime, which the time request has just refreshed.
		final BookSeatTimePickDialog dlg = new BookSeatTimePickDialog(this, serviceTime, this, 1);
    	dlg.show();
	}

	
    private void changeInfoUI(AreaRateInfoBo areaRateInfoBo) {
    	// Returns to area mode. A null response or an empty area list hides every panel; otherwise
    	// the area picker and submit panel are shown.
    	bookseatType = 0;
    	topbarLayout.fillTitle(getString(R.string.title_bookseat_add));
    	bookseatWaitLayout.setVisibility(View.GONE);
    	this.currentAreaRateInfoBo = areaRateInfoBo;
        if (areaRateInfoBo == null || ArrayUtils.isBlank(areaRateInfoBo.areaRateList)) {
        	areaEmptyLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
            describleLayout.setVisibility(View.GONE);
        } else {
        	areaEmptyLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.VISIBLE);
            describleLayout.setVisibility(View.GONE);
            changeAreaInfoUI(areaRateInfoBo);
        }
    }
    private void changeAreaInfoUI(AreaRateInfoBo areaRateInfoBo) {
    	// Copies the current adjacency and arrival time into bookSeatSelectBo before the area
    	// layout reads it.
    	currentAreaRateInfoBo = areaRateInfoBo;
    	bookSeatSelectBo.areaRateInfoBo = currentAreaRateInfoBo;
    	bookSeatSelectBo.nearSeat = nearSeat;
    	bookSeatSelectBo.arriveTime = arriveTime;
		areaLayout.updateBookSeatSelectBo(bookSeatSelectBo);
		areaLayout.fillView(this, areaRateInfoBo, barBo, haveNearSeat, false);
	}

	@SuppressWarnings("unused")
	private void changeAreaEmptyUI() {
		areaEmptyLayout.fillView(nearSeat,seatNum);
	}
	
    /**
     * Fills the balance and cost lines and sets the button. Queue mode compares remainMoney with
     * expenseMostMoney. Area mode multiplies a non-VIP rate by the seat count: expenseMoney 8 and
     * seatNum 3 gives 24, while a VIP rate stays 8.
     */
    private void changeSubmitLayoutUI(boolean isWaitBookSeat) {
    	
    	double balance;
    	double cost;
    	if (isWaitBookSeat) {
    		balance = waitBookSeatBo.remainMoney;
    		cost = waitBookSeatBo.expenseMostMoney;
		}else{
			balance = currentAreaRateInfoBo.remainMoney;
			cost = currentAreaRateBo.expenseMoney;
			if (currentAreaRateBo.vip == 0) {
				cost = currentAreaRateBo.expenseMoney * seatNum;
			}
		}
        String balanceStr = BabaHelper.getMoneyStrLow(balance);
        String balanceInfo = null;
        if (AndroidUtils.isLowDisplay(this)) {
        	balanceInfo = getString(R.string.bookseat_balancelow, BabaHelper.getMoneyStrLow(balance));
		}else{
			balanceInfo = getString(R.string.bookseat_balancelow, BabaHelper.getMoneyStrLow(balance));
		}
        SpannableString sp = new SpannableString(balanceInfo);
        // Finds the formatted amount inside the localized sentence so that only the number is
        // coloured and enlarged by 1.3.
        int start = balanceInfo.indexOf(balanceStr);
        int end = start + balanceStr.length();
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bookseat_highlight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(1.3f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceText.setText(sp);
        
        String costStr = BabaHelper.getMoneyStrLow(cost);
        String costInfo = null;
        if (isWaitBookSeat) {
        	costInfo = getString(R.string.bookseat_moust_cost, BabaHelper.getMoneyStrLow(cost));
		}else{
			costInfo = getString(R.string.bookseat_cost, BabaHelper.getMoneyStrLow(cost));
		}
        SpannableString sp1 = new SpannableString(costInfo);
        start = costInfo.indexOf(costStr);
        end = start + costStr.length();
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bookseat_highlight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp1.setSpan(new RelativeSizeSpan(1.3f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        costText.setText(sp1);
        // Short of money, the button becomes the recharge action if the bar allows recharging,
        // otherwise it is disabled. In that second case submitToPay keeps its previous value.
        if (balance < cost) {
        	if (barBo.rechargeSwitch == 1) {
        		submitBtn.setText(getString(R.string.bookseat_goto_pay));
        		submitBtn.setEnabled(true);
        		submitBtn.setClickable(true);
				submitToPay = true;
			}else{
	        	submitBtn.setText(getString(R.string.bookseat_cost_pay));
	        	submitBtn.setEnabled(false);
	        	submitBtn.setClickable(false);
			}
		}else{
        	submitBtn.setText(getString(R.string.sure));
            submitBtn.setBackgroundResource(R.drawable.bg_btn_blue);
            submitBtn.setEnabled(true);
    		submitBtn.setClickable(true);
            submitToPay = false;
		}
        
    }
    
    /**
     * Same button states as the end of changeSubmitLayoutUI, without recomputing amounts and
     * without changing clickability.
     */
    private void setSubmitBtnStuta(boolean isEnoughMoney){
        if (!isEnoughMoney) {
        	if (barBo.rechargeSwitch == 1) {
        		submitBtn.setText(getString(R.string.bookseat_goto_pay));
        		submitBtn.setEnabled(true);
				submitToPay = true;
			}else{
	        	submitBtn.setText(getString(R.string.bookseat_cost_pay));
	        	submitBtn.setEnabled(false);
			}
		}else{
        	submitBtn.setText(getString(R.string.sure));
            submitBtn.setBackgroundResource(R.drawable.bg_btn_blue);
            submitBtn.setEnabled(true);
            submitToPay = false;
		}
    }
    
    protected void dealSubmit(View view) {
    	StatisticsBus.getInstance().count(this, "bookSeatPageOkClickEvent");
    	// Area mode either goes to recharge or asks for confirmation. Mode 1 does nothing here,
    	// since its actions come from the empty layout's retry.
    	if (bookseatType == 0) {
    		if (submitToPay) {
            	UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
            	ActivityBuilder.toRechargeView(this, userBo.idcard, barBo, 10);
            	
    		} else{
    			// A non-VIP area needs a matched seat name before booking; VIP areas book without
    			// one.
    			if (StringUtils.isBlank(bookSeatSelectBo.seatName) && currentAreaRateBo.vip == 0) {
            		MessageUtils.showToast(this, R.string.please_select_bookseat_area);
                } else {
                	BookSeatConfirmDialog bookSeatConfirmDialog = new BookSeatConfirmDialog(BookSeatAddNewActivity.this, arriveTime, seatNum, bookSeatSelectBo.seatName, currentAreaRateBo, 0, new BookSeatConfirmDialog.BookSeatConfirmDialogListener() {
    					
    					@Override
    					public void onSureBookSeat() {
							StatisticsBus.getInstance().count(BookSeatAddNewActivity.this, "bookSeatConfirmDialogOkClickEvent");
    						BabaLoadDataAsyncTask.execute(BookSeatAddNewActivity.this, BookSeatAddNewActivity.this, new LoadDataAsyncTask.LoadData(WHAT_SUBMIT), true, false, false);
    					}
    					
    					@Override
    					public void onCancelBookSeat() {
							StatisticsBus.getInstance().count(BookSeatAddNewActivity.this, "bookSeatPageConfirmDialogCancelClickEvent");
    					}
    				});
    		    	bookSeatConfirmDialog.show();
                }
			}
		}else if (bookseatType == 2) {
			if (submitToPay) {
				UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
            	ActivityBuilder.toRechargeView(this, userBo.idcard, barBo, 10);
			}else {
				BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(GET_BOOKSEAT_WAIT_SUBMIT), true, true, false);
			}
		}
        
    }
  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request SELECTED_SEAT_NAME_SUCCESS reacts only to RESULT_OK and dispatches on the
    	// returned type: 0 immediate booking, 1 queue, 2 open the order, 3 close, 4 apply a chosen
    	// seat name. Any other type, or no data, closes the screen.
    	if (requestCode == SELECTED_SEAT_NAME_SUCCESS) {
    		if (resultCode == RESULT_OK) {
    			if (data != null) {
    				int type = data.getIntExtra("param_bookseat_type", -1);
    				int resultcode = data.getIntExtra("param_bookseat_number", 0);
    				if (type == 0) {
    					changeUIPaiDui(false, currentAreaRateInfoBo);
    					barInfoLayout.setBookSeatNum(resultcode,seatStandard);
    					BookSeatConfirmDialog bookSeatConfirmDialog = new BookSeatConfirmDialog(BookSeatAddNewActivity.this, arriveTime, seatNum, bookSeatSelectBo.seatName, currentAreaRateBo, 1, new BookSeatConfirmDialog.BookSeatConfirmDialogListener() {
        					
        					@Override
        					public void onSureBookSeat() {
    							StatisticsBus.getInstance().count(BookSeatAddNewActivity.this, "bookSeatConfirmDialogOkClickEvent");
        						BabaLoadDataAsyncTask.execute(BookSeatAddNewActivity.this, BookSeatAddNewActivity.this, new LoadDataAsyncTask.LoadData(GET_BOOKSEAT_FAST_SUBMIT), true, true, false);
        					}
        					
        					@Override
        					public void onCancelBookSeat() {
    							StatisticsBus.getInstance().count(BookSeatAddNewActivity.this, "bookSeatPageConfirmDialogCancelClickEvent");
        					}
        				});
        		    	bookSeatConfirmDialog.show();
					}else if(type == 1){
						barInfoLayout.setBookSeatNum(resultcode,seatStandard);
						changeUIPaiDui(true,currentAreaRateInfoBo);
						gotoPaidui();
					}else if (type == 2) {
						String orderid = data.getStringExtra("param_bookseat_order");
						ActivityBuilder.toBookSeatInfoView(this, null, orderid, 0, false, true);
						finish();
					}else if (type == 3) {
						finish();
					}else if (type == 4) {
						String matchName = data.getStringExtra("param_bookseat_matchname");
						// A usable name is applied and the area view redrawn without a request. An
						// empty name or missing state reloads instead.
						if (matchName != null && !"".equals(matchName) && bookSeatSelectBo != null && currentAreaRateInfoBo != null) {
							bookSeatSelectBo.seatName = matchName;
							currentAreaRateInfoBo.matchedSeatName = matchName;
							areaLayout.updateBookSeatSelectBo(bookSeatSelectBo);
							areaLayout.fillView(this, currentAreaRateInfoBo, barBo, haveNearSeat, false);
						}else{
							refreashDate();
						}
					}else{
						finish();
					}
				}else{
					finish();
				}
    		}
    	}else if (resultCode == RESULT_OK) {
    		// Request 10, the same number passed to toRechargeView, resets and reloads after
    		// success. Any other request that returns without RESULT_OK closes this screen.
    		if (requestCode == 10) {
    			initNewView();
    			refreashDate();
			}
		}else {
			finish();
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onSeatAreaEmptyRetry() {
    	nearSeatImageView.changeStatus();
    	nearSeat = nearSeatImageView.isBeSelected();
    	bookSeatSelectBo.nearSeat = nearSeat;
    	loadAreaData();
    }

	@Override
	public void onBookSeatAreaChange(AreaRateBo bookSeatAreaRateBo) {
    	// A new area changes the rate, so the cost and button state are recomputed in area mode.
    	this.currentAreaRateBo = bookSeatAreaRateBo;
    	changeSubmitLayoutUI(false);
	}

	@Override
	public void onMatchSeatName(AreaRateBo currentAreaRateBo) {
		// VIP value 0 asks the server for a seat name and 1 shows the VIP view; any other value
		// does nothing.
		switch (currentAreaRateBo.vip) {
		case 0:
			areaLayout.matchLoading();
			loadMatchedSeatName();
			break;
		case 1:
			areaLayout.fillVipAreaView();
			break;
		}
	}
    
}
