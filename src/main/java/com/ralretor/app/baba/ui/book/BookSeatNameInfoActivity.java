/*
 * Lets the user pick a seat name for a booking in one bar area, shows the balance and the cost,
 * and submits the booking. initParams reads the booking choices from the intent. initView sets up
 * the widgets and the cost row. initData starts the first load. onGetAsyncLoadData runs the
 * request chosen by the LoadData what code, and onGetAsyncLoadDataCompleted applies its result to
 * the views. The allowRefresh flag decides whether a reload may start. The caller gets its outcome
 * through setResult, with param_bookseat_type 0 to 4 telling which path ended the screen.
 */
package com.ralretor.app.baba.ui.book;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BookSeatGirlListAdapter;
import com.ralretor.app.baba.adapter.SelectSeatNameAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.AreaRateBo;
import com.ralretor.app.baba.bo.AreaRateInfoBo;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.BookseatNameInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.widget.BookSeatBarSeatImgDialog;
import com.ralretor.app.baba.ui.widget.BookSeatConfirmDialog;
import com.ralretor.app.baba.ui.widget.BookSeatResultDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import uk.co.senab.photoview.PhotoView;

/**
 * The clickEvent strings match the names of the dealXxx(View) methods below, so a rename must
 * change both together.
 */
@BindLayout(layout = R.layout.activity_bookseat_select_seat)
public class BookSeatNameInfoActivity extends SimpleTopbarActivity implements
		PullToRefreshBase.OnRefreshListener<GridView>,AdapterView.OnItemClickListener {

	@BindView(id = R.id.back_btn, click = true,clickEvent = "dealGonBack")
	private Button backBtn;
	
	@BindView(id=R.id.seat_name_girl)
	private GridView seatnameGirl;
	
	@BindView(id=R.id.girl_all_layout, click=true)
	private LinearLayout girlAllLayout;
	
	@BindView(id=R.id.girl_name_show_btn, click=true, clickEvent="dealShowGirlList")
	private ImageView girlNameShowBtn;
	
	@BindView(id=R.id.girl_describe_layout, click=true)
	private LinearLayout girlDescribeLayout;

	@BindView(id = R.id.balance_text)
	private TextView balanceText;

	@BindView(id = R.id.cost_text)
	private TextView costText;

	@BindView(id = R.id.loading_img)
	private LinearLayout loadingImg;

	@BindView(id = R.id.submit_btn, click = true,clickEvent = "dealSubmit")
	private Button submitBtn;

	@BindView(id = R.id.select_seat_name)
	private PullToRefreshGridView seatNameGridView;
	
	@BindView(click=true,id=R.id.get_seat_name_failed_layout,clickEvent="dealGetSeatNameFailed")
	private LinearLayout getSeatNameFailedLayout;
	
	@BindView(id = R.id.seat_name_img)
	private PhotoView barSeatImg;

	/**
	 * Read from the intent and used as given: barBo.id, areaRateBo.rateId and areaRateBo.name are
	 * used without a null check.
	 */
	private BarBo barBo;

	private AreaRateInfoBo areaRateInfoBo;

	private AreaRateBo areaRateBo;

	/**
	 * Stays null until the first successful seat-name load, which is why the tap handler on the
	 * seat image checks it.
	 */
	private BookseatNameInfoBo bookseatNameInfoBo;

	/**
	 * These what codes route the same LoadData through onGetAsyncLoadData (the request) and
	 * onGetAsyncLoadDataCompleted (the UI update).
	 */
	private static final int WHAT_SEAT_NAME_INFO = 1;

	private static final int WHAT_SUBMIT = 2;

	private static final int WHAT_REFRESH_SEAT_NAME = 3;

	/**
	 * Defaults to 1. It picks between the two booking endpoints, and it multiplies the cost when
	 * the rate is not VIP.
	 */
	private int seatNum;

	/**
	 * Sent to the server as 1 or 0 only when seatNum is above 1. With a single seat the value sent
	 * is always 0.
	 */
	private boolean nearSeat;

	/**
	 * Divided by 1000 when the booking is posted, but passed unchanged to the seat-name requests.
	 */
	private long arriveTime;

	/**
	 * The current choice. It comes from the intent, a grid tap or a random pick on refresh, and
	 * the back paths return it to the caller.
	 */
	private String matchedSeatName;

	private List<String> seatNameList;

	/**
	 * Pixel width of one seat cell. It is static and set in initParams, so it must be assigned
	 * before initView uses it.
	 */
	private static int PER_COLUMN_WIDTH;

	private SelectSeatNameAdapter seatNameAdapter;

	private boolean submitToPay;

	/**
	 * Starts false, so pull-to-refresh and the failure layout do nothing until a load or a submit
	 * fails. A successful grid fill sets it back to false.
	 */
	private boolean allowRefresh;

	private View lastSelectedView;
	
	public boolean isShowWomenSeats = false;

	@Override
	protected void initParams() {
		super.initParams();
		barBo = (BarBo) getIntent().getSerializableExtra(
				"param_bookseat_bar_bo");

		areaRateInfoBo = (AreaRateInfoBo) getIntent().getSerializableExtra(
				"param_bookseat_area_rate_info_bo");

		areaRateBo = (AreaRateBo) getIntent().getSerializableExtra(
				"param_bookseat_area_rate_bo");

		seatNum = getIntent().getIntExtra("param_book_seat_num", 1);

		matchedSeatName = getIntent().getStringExtra(
				"param_book_seat_name");
		Log.d("seatdebug", "matchedSeatName = " + matchedSeatName);
		nearSeat = getIntent().getBooleanExtra(
				"param_book_seat_near_seat", true);

		arriveTime = getIntent().getLongExtra(
				"param_bookseat_arrive_time", 0);
		
		isShowWomenSeats = getIntent().getBooleanExtra("param_show_girl", false);

		seatNameList = new ArrayList<String>();

		// 50.5dp turned into pixels for the current screen density.
		PER_COLUMN_WIDTH = AndroidUtils.dip2px(this, 50.5F);
	}

	@Override
	protected void initView() {
		super.initView();
		StatisticsBus.getInstance().count(this,
				"bookSeatEnterSelectSeatNamePageEvent");
		topbarLayout.setCenterTitle(areaRateBo.name);
		changeSubmitLayoutUI();
		seatNameList = new ArrayList<String>();
		// A single placeholder item gives the adapter something to bind while the grid stays
		// invisible until real names arrive.
		seatNameList.add("initData");
		seatNameAdapter = new SelectSeatNameAdapter(this, seatNameList);
		seatNameGridView.setAdapter(seatNameAdapter);
		seatNameGridView.setColumnWidth(PER_COLUMN_WIDTH); // 50.5
		getSeatNameFailedLayout.setVisibility(View.GONE);
		seatNameGridView.setVisibility(View.INVISIBLE);
		seatNameGridView.setOnRefreshListener(this);
		seatNameGridView.setOnItemClickListener(this);
		
		// Drawable alpha runs from 0 to 255, so 200 leaves the description background partly
		// see-through.
		girlDescribeLayout.getBackground().setAlpha(200);
		barSeatImg.setScaleType(ImageView.ScaleType.FIT_XY);
		// A single tap opens the enlarged seat image only after a load has set barSeatImg to a
		// full URL. Double taps return true, so they are consumed.
		barSeatImg.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if(bookseatNameInfoBo!=null&&StringUtils.isNotBlank(bookseatNameInfoBo.barSeatImg)){
					BookSeatBarSeatImgDialog barSeatImgDialog = new BookSeatBarSeatImgDialog(BookSeatNameInfoActivity.this,bookseatNameInfoBo.barSeatImg);
					barSeatImgDialog.setCanceledOnTouchOutside(true);
					barSeatImgDialog.show();
				}
				return false;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// The only automatic load. Later reloads all go through onReloadData and depend on
		// allowRefresh.
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
				WHAT_SEAT_NAME_INFO), true, true);
	}

	@SuppressWarnings("deprecation")
	private void changeSubmitLayoutUI() {

		double balance = areaRateInfoBo.remainMoney;
		String balanceStr = BabaHelper.getMoneyStrLow(balance);
		String balanceInfo = "";
		if (AndroidUtils.isLowDisplay(this)) {
			balanceInfo = getString(R.string.bookseat_balancelow,
					BabaHelper.getMoneyStrLow(balance));
		} else {
			balanceInfo = getString(R.string.bookseat_balancelow,
					BabaHelper.getMoneyStrLow(balance));
		}

		SpannableString sp = new SpannableString(balanceInfo);
		// The span finds the amount by text search, so the formatted string must contain
		// balanceStr exactly as written.
		int start = balanceInfo.indexOf(balanceStr);
		int end = start + balanceStr.length();
		sp.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.bookseat_highlight)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(1.3f), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		balanceText.setText(sp);

		// Non-VIP rates charge per seat, VIP rates charge a flat amount. For example, expenseMoney
		// 50 with seatNum 3 gives 150 when vip is 0 and 50 otherwise.
		double cost = areaRateBo.expenseMoney;
		if (areaRateBo.vip == 0) {
			cost = areaRateBo.expenseMoney * seatNum;
		}
		String costStr = BabaHelper.getMoneyStrLow(cost);
		String costInfo = getString(R.string.bookseat_cost,
				BabaHelper.getMoneyStrLow(cost));
		SpannableString sp1 = new SpannableString(costInfo);
		start = costInfo.indexOf(costStr);
		end = start + costStr.length();
		sp1.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.bookseat_highlight)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.setSpan(new RelativeSizeSpan((float) 1.3), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		costText.setText(sp1);

		// With too little balance, recharging turns the button into a route to payment. Without it
		// the button is disabled, and submitToPay stays at its earlier value.
		if (balance < cost) {
			if (barBo.rechargeSwitch == 1) {
				submitBtn.setText(getString(R.string.bookseat_goto_pay));
				submitToPay = true;
			} else {
				submitBtn.setText(getString(R.string.bookseat_cost_pay));
				submitBtn.setEnabled(false);
			}
		} else {
			submitBtn.setText(getString(R.string.sure));
			submitToPay = false;
		}

	}

	protected void dealSubmit(View v) {
		// The recharge route wins over everything else, so no seat check or confirm dialog runs
		// when the balance is short.
		if (submitToPay) {
			UserBo userBo = (UserBo) BabaApplication.getInstance()
					.getCurrentUser();
			ActivityBuilder.toRechargeView(this, userBo.idcard, barBo, 3);
		} else if (StringUtils.isBlank(matchedSeatName)) {
			MessageUtils.showToast(this, R.string.please_select_bookseat_area);
		} else {
			// The booking request runs only after the user confirms in this dialog.
			new BookSeatConfirmDialog(this, arriveTime, seatNum, matchedSeatName,
					areaRateBo, 0, new BookSeatConfirmDialog.BookSeatConfirmDialogListener() {

						@Override
						public void onSureBookSeat() {
							StatisticsBus.getInstance().count(BookSeatNameInfoActivity.this,
									"bookSeatConfirmDialogOkClickEvent");
							BabaLoadDataAsyncTask.execute(BookSeatNameInfoActivity.this,
									BookSeatNameInfoActivity.this,
									new LoadDataAsyncTask.LoadData(WHAT_SUBMIT), true, false, false);
						}

						@Override
						public void onCancelBookSeat() {
							StatisticsBus.getInstance().count(BookSeatNameInfoActivity.this,
									"bookSeatPageConfirmDialogCancelClickEvent");
						}
					}).show();
		}
	}

	protected void dealGetSeatNameFailed(View v) {
		// Goes through the allowRefresh gate. handleGetSeatNameError sets the flag before showing
		// this layout, so a tap here does reload.
		onReloadData();
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		if (data.what == WHAT_SUBMIT) {
			ClientHttpResult httpResult;

			// One seat uses the new endpoint and several seats use the old one. For seatNum 2 with
			// nearSeat true, the near flag sent is 1.
			if (seatNum == 1) {
				httpResult = BookSeatBus.postBookSeatVerNew(
						this,
						barBo.id,
						matchedSeatName,
						seatNum,
						(seatNum == 1 ? 0 : (nearSeat ? 1 : 0)),
						arriveTime / 1000, areaRateBo.rateId, areaRateBo.vip);
			} else {
				httpResult = BookSeatBus.postBookSeatVerOld(
						this,
						barBo.id,
						matchedSeatName,
						seatNum,
						(seatNum == 1 ? 0 : (nearSeat ? 1 : 0)),
						arriveTime / 1000, areaRateBo.rateId, areaRateBo.vip);
			}
			// A successful booking is saved locally under the current user's appUserId before the
			// result goes back to the UI step.
			if (ClientHttpResult.isSuccess(httpResult)) {
				BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) httpResult
						.getBo();
				UserBo userBo = (UserBo) BabaApplication.getInstance()
						.getCurrentUser();
				BookSeatDbHelper.getInstance().addBookSeat(this, bookSeatInfoBo,
						userBo.appUserId);
			}
			return httpResult;
		} else if (data.what == WHAT_SEAT_NAME_INFO) {
			// The first load and the refresh send the same request. They differ only in how the
			// completed callback selects a seat.
			return BookSeatBus.getBookSeatNameInfo(this, barBo.id, areaRateBo.rateId,
					seatNum, (seatNum == 1 ? 0 : (nearSeat ? 1 : 0)),
					arriveTime);
		} else if (data.what == WHAT_REFRESH_SEAT_NAME) {
			return BookSeatBus.getBookSeatNameInfo(this, barBo.id, areaRateBo.rateId,
					seatNum, (seatNum == 1 ? 0 : (nearSeat ? 1 : 0)),
					arriveTime);
		}
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object result) {
		// On success the caller gets the order id with type 2. orderType is set to 1 before
		// listeners are told, and then the screen closes.
		if (data.what == WHAT_SUBMIT) {
			ClientHttpResult httpResult = (ClientHttpResult) result;
			if (ClientHttpResult.isSuccess(httpResult)) {
				StatisticsBus.getInstance().count(this, "bookSeatCountEvent");
				BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) httpResult
						.getBo();
				Intent intent = new Intent();
				intent.putExtra("param_bookseat_order",
						bookSeatInfoBo.orderId);
				intent.putExtra("param_bookseat_type", 2);
				setResult(RESULT_OK, intent);
				bookSeatInfoBo.orderType = 1;
				ListenerCenter.getInstance().notifyBookSeatStatusChange(
						bookSeatInfoBo);
				finish();
				allowRefresh = false;
			} else {
				// Any failed submit re-enables refresh, so the seat list can be reloaded after a
				// seat was taken.
				allowRefresh = true;
				if (httpResult.getCode() == ResultEnum.NOT_SEAT
						|| httpResult.getCode() == ResultEnum.SEAT_ROBBED) {
					int restSeat = 0;
					BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) httpResult
							.getBo();
					if (bookSeatInfoBo != null) {
						restSeat = bookSeatInfoBo.restSeat;
					}
					// NOT_SEAT maps to dialog type 1 and SEAT_ROBBED to type 0. restSeat falls
					// back to 0 when the response has no body object.
					shouBookSeatResult(
							httpResult.getCode() == ResultEnum.NOT_SEAT ? 1 : 0,
							restSeat);
					
				} else if (httpResult.getCode() == ResultEnum.NOT_BALANCE) {
					UserBo userBo = (UserBo) BabaApplication.getInstance()
							.getCurrentUser();
					ActivityBuilder.toRechargeView(BookSeatNameInfoActivity.this,
							userBo.idcard, barBo, 3);
				} else {
					// Other failures show a toast only when the server sent a non-empty message.
					String message = httpResult.getMessage();
					if (message != null && !"".equals(message)) {
						MessageUtils.showToast(BookSeatNameInfoActivity.this,
								message);
					}
				}
			}
		} else if (data.what == WHAT_SEAT_NAME_INFO) {
			ClientHttpResult httpResult = (ClientHttpResult) result;
			if (ClientHttpResult.isSuccess(httpResult)) {
				bookseatNameInfoBo = (BookseatNameInfoBo) httpResult.getBo();
				showBarSeatNameImg();
				handleGridViewGetSeatNameSuccess(WHAT_SEAT_NAME_INFO);
			} else {
				handleGetSeatNameError();
			}
		} else if (data.what == WHAT_REFRESH_SEAT_NAME && allowRefresh) {
			ClientHttpResult httpResult = (ClientHttpResult) result;
			if (ClientHttpResult.isSuccess(httpResult)) {
				bookseatNameInfoBo = (BookseatNameInfoBo) httpResult.getBo();
				showBarSeatNameImg();
				handleGridViewGetSeatNameSuccess(WHAT_REFRESH_SEAT_NAME);

			} else {
				handleGetSeatNameError();
			}
			// Ends the pull-to-refresh animation whether the refresh succeeded or failed.
			seatNameGridView.onRefreshComplete();
		}
		super.onGetAsyncLoadDataCompleted(data, result);
	}
	/**
	 * The type is 1 for no seats left and 0 for a seat taken by someone else. It decides what each
	 * dialog button does.
	 */
	private void shouBookSeatResult(final int type,final int bookSeatNum){
		BookSeatResultDialog bookSeatResultDialog = new BookSeatResultDialog(BookSeatNameInfoActivity.this,new BookSeatResultDialog.BookSeatResultDialogListener() {

			@Override
			public void rightEndBookSeat() {
				// The right button hands the remaining seat count back to the caller and closes.
				// It echoes the dialog type as param_bookseat_type.
				if(type == 0){
					Intent intent = new Intent();
					intent.putExtra("param_bookseat_number", bookSeatNum);
					intent.putExtra("param_bookseat_type", 0);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Intent intent = new Intent();
					intent.putExtra("param_bookseat_number", bookSeatNum);
					intent.putExtra("param_bookseat_type", 1);
					setResult(RESULT_OK, intent);
					finish();
				}
				
			}
			
			@Override
			public void leftResultSeat() {
				// For a taken seat, the left button reloads the names, which also picks a new
				// random seat. For no seats left, it closes with type 3.
				if(type == 0){
					allowRefresh = true;
					onReloadData();
				}else{
					Intent intent = new Intent();
					intent.putExtra("param_bookseat_type", 3);
					setResult(RESULT_OK, intent);
					finish();
				}
				
			}
		},type);
		bookSeatResultDialog.show();
		
	}

	private void showBarSeatNameImg() {
		if (StringUtils.isNotBlank(bookseatNameInfoBo.barSeatImg)) {
			// The stored path is replaced in place by the full image URL. This runs once for each
			// loaded response, so each path is converted once.
			bookseatNameInfoBo.barSeatImg = BabaHelper.getImageUrl(this,
					bookseatNameInfoBo.barSeatImg);
			// Clears the placeholder background before the image loader fills the view.
			barSeatImg.setBackgroundResource(R.color.transparent);
			ImageLoaderUtils.createImageLoader(this).displayImage(
					bookseatNameInfoBo.barSeatImg, barSeatImg,
					BabaConstants.SEAT_NAME_IMAGE_OPTIONS);
		}
		
	}

	private void handleGridViewGetSeatNameSuccess(int messageWhat) {
		// Returns without touching visibility or allowRefresh, so the grid and the failure layout
		// keep their current state.
		if (bookseatNameInfoBo == null || bookseatNameInfoBo.seatName == null
				|| bookseatNameInfoBo.seatName.isEmpty())
			return;

		BabaApplication babaApplication = (BabaApplication) getApplication();
		UserBo userBo = (UserBo) babaApplication.getCurrentUser();
		// The girl list shows only when the intent flag is set, the current user's sex is 1 and
		// girlSeats is not empty. In every other case it is hidden.
		if(isShowWomenSeats&&userBo.sex ==1&&bookseatNameInfoBo.girlSeats!=null&&bookseatNameInfoBo.girlSeats.size() > 0){
			girlAllLayout.setVisibility(View.VISIBLE);
			int size = bookseatNameInfoBo.girlSeats.size();
			// keep at most 30 entries
			if(size>30){
				// Removes from the end of the list. With 35 entries, indexes 34 down to 30 go,
				// leaving 0 to 29. This changes the response object's own list.
				for(int i=size-1;i>29;i--){
					bookseatNameInfoBo.girlSeats.remove(i);
				}
			}
			BookSeatGirlListAdapter bookSeatGirlListAdapter = new BookSeatGirlListAdapter(this,bookseatNameInfoBo.girlSeats);
			seatnameGirl.setAdapter(bookSeatGirlListAdapter);
			seatnameGirl.setFocusable(false);
		}else{
			girlAllLayout.setVisibility(View.GONE);
		}

		// From here the field refers to the response's list, so onItemClick indexes the same list
		// the adapter shows.
		seatNameList = bookseatNameInfoBo.seatName;
		switch (messageWhat) {
		case WHAT_SEAT_NAME_INFO:
			// The first load preselects the cell that equals the name passed in. If no cell
			// matches, none is selected, and with duplicates the last match wins.
			for (int i = 0; i < seatNameList.size(); i++) {
				if (seatNameList.get(i).equals(matchedSeatName)) {
					seatNameAdapter.setSelectedPos(i);
				}
			}
			break;
		case WHAT_REFRESH_SEAT_NAME:
			Random rand = new Random();
			// The guard above makes sure the list is not empty, as nextInt requires. The random
			// pick replaces whatever the user chose before.
			int selectIndex = rand.nextInt(seatNameList.size());
			matchedSeatName = seatNameList.get(selectIndex);
			seatNameAdapter.setSelectedPos(selectIndex);
			break;
		default:
			break;
		}

		// A cell widens with the number of comma-separated parts in the first name. For example,
		// "A1,A2" gives 2 parts and twice the base width.
		seatNameGridView.setColumnWidth(PER_COLUMN_WIDTH
				* seatNameList.get(0).split(",").length);
		getSeatNameFailedLayout.setVisibility(View.GONE);
		seatNameGridView.setVisibility(View.VISIBLE);
		// A successful fill turns refresh off again, so later pulls only close the indicator until
		// an error turns it back on.
		allowRefresh = false;
		switch (messageWhat) {
		case WHAT_SEAT_NAME_INFO:
			seatNameAdapter.setList(seatNameList);
			seatNameAdapter.notifyDataSetChanged();
			break;
		case WHAT_REFRESH_SEAT_NAME:
			seatNameAdapter.setList(seatNameList);
			seatNameAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		seatNameGridView.requestLayout();
	}

	private void handleGetSeatNameError() {
		// Swaps the grid for the tap-to-retry layout and allows a reload.
		getSeatNameFailedLayout.setVisibility(View.VISIBLE);
		seatNameGridView.setVisibility(View.GONE);
		allowRefresh = true;

	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
		super.onGetAsyncLoadDataCanceled(data);
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		onReloadData();
	}

	private void onReloadData() {
		// When reloads are not allowed, the pull indicator is still completed so it does not keep
		// spinning.
		if (allowRefresh) {
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
					WHAT_REFRESH_SEAT_NAME), true, true);
		} else {
			seatNameGridView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// On the first tap, the view the adapter marked as selected becomes the previous
		// selection.
		if (lastSelectedView == null

				&& seatNameAdapter.getFirstSelectedView() != null) {
			lastSelectedView = seatNameAdapter.getFirstSelectedView();
		}

		((LinearLayout) view.findViewById(R.id.border_line))
				.setBackgroundResource(R.drawable.seat_name_select);
		seatNameAdapter.setSelectedPos(position);
		seatNameAdapter.notifyDataSetChanged();

		matchedSeatName = seatNameList.get(position);

		lastSelectedView = view;
		seatNameGridView.requestLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works like dealGonBack: it returns the current seat name with type 4 so the caller
		// can keep it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.putExtra("param_bookseat_matchname", matchedSeatName);
			intent.putExtra(
					"param_bookseat_type",
					4);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void dealGonBack(View v){
		Intent intent = new Intent();
		intent.putExtra("param_bookseat_matchname", matchedSeatName);
		intent.putExtra("param_bookseat_type",4);
		setResult(RESULT_OK, intent);
		finish();
	}
	protected void dealShowGirlList(View v){
		boolean isShowIng = false;
		// isShown also needs every ancestor to be visible, so the toggle follows what is actually
		// on screen.
		if(girlDescribeLayout.isShown()){
			isShowIng = true;
		}
		
		girlDescribeLayout.setVisibility(isShowIng ? View.GONE : View.VISIBLE);
		
	}

}
