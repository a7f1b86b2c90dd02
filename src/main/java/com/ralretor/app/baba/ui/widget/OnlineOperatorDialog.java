/*
 * A bottom-anchored dialog that lets the user either call a bar staff member or check out, with
 * coupon handling folded into the checkout. Each button starts a BabaLoadDataAsyncTask tagged with
 * a WHAT_ code. The task asks onGetAsyncLoadData for the HTTP result and then passes it to
 * onGetAsyncLoadDataCompleted, which updates the views. Checkout is a chain linked through
 * EventBus: checkout info, then the user's best coupon, then, if the user has none, the bar's
 * coupon, which picks one of three checkout views. mCheckoutInfoBo, mMaxMoneyCouponBo and
 * mIsCouponAvalable carry state between these steps, so each step relies on the earlier ones
 * having set them.
 */
package com.ralretor.app.baba.ui.widget;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.CallBarStaffAdapter;
import com.ralretor.app.baba.bo.CalledBarStaffBo;
import com.ralretor.app.baba.bo.CheckoutInfoBo;
import com.ralretor.app.baba.bo.MaxMoneyCouponBo;
import com.ralretor.app.baba.bo.ObtainCouponBo;
import com.ralretor.app.baba.bo.StaffBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.BarStaffBus;
import com.ralretor.app.baba.bus.CouponBus;
import com.ralretor.app.baba.events.CheckoutAndCouponSuccessEvent;
import com.ralretor.app.baba.events.CheckoutSuccessEvent;
import com.ralretor.app.baba.events.GetCheckoutInfoSuccessEvent;
import com.ralretor.app.baba.events.GetUserMaxRechargeCoupnEvent;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is bound through the annotation, and the views below are injected by id before
 * initView runs. The dialog is its own listener for every async request it starts.
 */
@BindLayout(layout = R.layout.dialog_online_operator)
public class OnlineOperatorDialog extends RalretorDialog implements AsyncLoadDataListenerEx {
	
	/**
	 * Request codes carried in LoadData.what; both async callbacks branch on them, so each value
	 * must stay distinct.
	 */
	private static final int WHAT_GET_BAR_STAFF = 0;
	private static final int WHAT_CALL_BAR_STAFF = 1;
	private static final int WHAT_GET_USER_COUPON = 2;
	private static final int WHAT_GET_BAR_COUPON = 3;
	private static final int WHAT_GET_CHECKOUT_INFO = 4;
	private static final int WHAT_CHECKOUT = 5;
	private static final int WHAT_OBTAIN_COUPON = 6;
	private static final int WHAT_USE_COUPON = 7;
	
	
	@BindView(id = R.id.online_operator_layout)
	private LinearLayout onlineOperatorLayout;
	
	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;
	
	/**
	 * The clickEvent string names the handler method below, so renaming either one alone breaks
	 * the click.
	 */
	@BindView(click = true, clickEvent = "dealCallBarStaff", id = R.id.call_bar_staff_btn)
	private LinearLayout callBarStaffBtn;
	
	@BindView(click = true, clickEvent = "dealCheckout", id = R.id.checkout_btn)
	private LinearLayout checkoutBtn;

	@BindView(id = R.id.vertical_line)
	private View verticalLine;
	
	@BindView(id = R.id.call_bar_staff_layout)
	private LinearLayout callBarStaffLayout;
	
	@BindView(id = R.id.checkout_all_layout)
	private LinearLayout checkoutAllLayout;
	
	@BindView(id = R.id.uc_checkout_now_layout)
	private LinearLayout ucCheckoutNowLayout;
	
	@BindView(id = R.id.staffs_grid)
	private GridView staffGrid;
	
	/**
	 * Starts the obtain-coupon request; it only appears in the layout shown by
	 * gotoGetCouponCheckoutView.
	 */
	@BindView(click = true, clickEvent = "dealObtainCoupon", id = R.id.obtain_coupon_btn)
	private Button useCouponBtn;
	
	/**
	 * This button and the two below all route to dealCheckoutNow, which tells them apart by view
	 * id.
	 */
	@BindView(click = true, clickEvent = "dealCheckoutNow", id = R.id.uc_checkout_now_btn)
	private Button ucCheckoutNowBtn;
	
	@BindView(click = true, clickEvent = "dealCheckoutNow", id = R.id.nc_checkout_now_btn)
	private TextView ncCheckoutNowBtn;
	
	@BindView(click = true, clickEvent = "dealCheckoutNow", id = R.id.checkout_confirm_btn)
	private Button checkoutConfirmBtn;
	
    @BindView(id = R.id.coupon_money)
    private TextView couponMoneyTv;
    
    @BindView(id = R.id.current_checkout)
    private TextView currentCheckoutTv;
    
    @BindView(id = R.id.staff_layout)
    private LinearLayout staffLayout;
    
    @BindView(id = R.id.staff_scroll_layout)
    private HorizontalScrollView staffScrollLayout;
    
    @BindView(id = R.id.staffs_loading_layout)
    private LinearLayout staffLoadingLayout;
    
    @BindView(id = R.id.staff_error_layout)
    private LinearLayout staffErrorLayout;
    
    @BindView(click = true, clickEvent = "dealRetryStaffList", id = R.id.retry_btn)
    private Button retryBtn;
    
    @BindView(click = true, clickEvent = "dealDismissDialog", id = R.id.checkout_dismiss_dialog)
    private Button cDismissDialogBtn;
    
    @BindView(click = true, clickEvent = "dealDismissDialog", id = R.id.staff_dismiss_dialog)
    private Button staffDismissDialog;
    
    @BindView(id = R.id.empty_text)
    private TextView emptyTv;
    
    @BindView(id = R.id.is_use_coupon_layout)
    private LinearLayout isUseCouponLayout;

	/**
	 * Set in initView; fillBarStaffView computes the grid cell sizes from it, so it must run after
	 * initView.
	 */
	private int mScreenWidth;
	
    
    private NewMainActivity mAcitivity;
    private String mSnbid;
    private UserBo mUserBo;
    /**
     * Server list without the leading placeholder, so grid position p maps to index p-1 here.
     */
    private List<StaffBo> mStaffList;
    /**
     * Holds either the user's coupon or the bar's coupon, whichever request filled it last; a
     * successful obtain replaces its barCouponId with the bound id used later by WHAT_USE_COUPON.
     */
    private MaxMoneyCouponBo mMaxMoneyCouponBo;
    /**
     * Filled by the checkout-info request; the three checkout views and WHAT_CHECKOUT read it, so
     * it must be set before any of them run, which the event chain ensures.
     */
    private CheckoutInfoBo mCheckoutInfoBo;
    
	/**
	 * Chooses at initView whether the top menu shows the call-staff button.
	 */
	private boolean mIsOpenCallStaff;
	
    /**
     * Set to true when the user already holds a coupon or has just obtained one, and never reset.
     * After a checkout succeeds it decides whether the coupon is then applied.
     */
    private boolean mIsCouponAvalable; // 判断是否有可用优惠券
    
    public OnlineOperatorDialog(NewMainActivity context, String snbid , UserBo userBo,boolean isOpenCallStaff){
        super(context, R.style.call_staff_baba_dialog);
        mAcitivity = context;
        mSnbid = snbid;
        mIsOpenCallStaff = isOpenCallStaff;
        mUserBo = userBo;
    }

	@Override
	protected void initView() {
		// Needed for onEventMainThread to receive the chain events; dismiss unregisters it.
		EventBus.getDefault().register(this);
		
		mScreenWidth = AndroidUtils.getScreenWidthByContext(mAcitivity);
		
		// Full screen width, 160dp tall, raised 58dp above the bottom edge.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mScreenWidth, AndroidUtils.dip2px(mAcitivity, 160)); 
		layoutParams.bottomMargin = AndroidUtils.dip2px(mAcitivity, 58);
		viewLayout.setLayoutParams(layoutParams);
		
		
		// Touching outside cancels, and the window sits at the bottom of the screen.
		setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        dialogWindow.setGravity(Gravity.BOTTOM);  
        dialogWindow.setAttributes(lp);  

        if(mIsOpenCallStaff){
        	fillCallStaffAndCheckoutViews();
        }else{
        	fillOnlyCheckoutView();
        }
	}
	
    /**
     * Every exit path goes through here, so unregistering here stops events from reaching a closed
     * dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }
	
	@Override
	public void show() {
		super.show();
		
	}
	
	/**
	 * Shows only the top menu with both buttons; the checkout and staff panels stay hidden until a
	 * button is pressed.
	 */
	public void fillCallStaffAndCheckoutViews(){
		onlineOperatorLayout.setVisibility(View.VISIBLE);
		checkoutAllLayout.setVisibility(View.GONE);
		callBarStaffLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Like the method above, but also hides the call-staff button and its divider, leaving only
	 * checkout.
	 */
	public void fillOnlyCheckoutView(){
		onlineOperatorLayout.setVisibility(View.VISIBLE);
		checkoutAllLayout.setVisibility(View.GONE);
		callBarStaffLayout.setVisibility(View.GONE);
		callBarStaffBtn.setVisibility(View.GONE);
		verticalLine.setVisibility(View.GONE);
	}
	
	/**
	 * Chosen when the user holds no coupon but the bar offers one: shows the obtain-coupon row
	 * instead of the checkout-now buttons.
	 */
	public void gotoGetCouponCheckoutView(){
		
		onlineOperatorLayout.setVisibility(View.GONE);
		checkoutAllLayout.setVisibility(View.VISIBLE);
		callBarStaffLayout.setVisibility(View.GONE);
		
		isUseCouponLayout.setVisibility(View.VISIBLE);
		ucCheckoutNowLayout.setVisibility(View.GONE);
		ncCheckoutNowBtn.setVisibility(View.GONE);
		
		handleCostMoney(Double.toString(mCheckoutInfoBo.costMoney)); // 显示本次消费
		
	}
	
	/**
	 * Chosen when the user has a coupon, either at the start or just obtained; the amount line is
	 * hidden if no amount is known.
	 */
	public void gotoUseCouponCheckoutView(){
		
		onlineOperatorLayout.setVisibility(View.GONE);
		checkoutAllLayout.setVisibility(View.VISIBLE);
		callBarStaffLayout.setVisibility(View.GONE);
		
		isUseCouponLayout.setVisibility(View.GONE);
		ucCheckoutNowLayout.setVisibility(View.VISIBLE);
		ncCheckoutNowBtn.setVisibility(View.GONE);
		
		handleCostMoney(Double.toString(mCheckoutInfoBo.costMoney)); // 显示本次消费
		if(mMaxMoneyCouponBo != null && mMaxMoneyCouponBo.amount != null){
			couponMoneyTv.setVisibility(View.VISIBLE);
			couponMoneyTv.setText(mAcitivity.getString(R.string.user_coupon_money,Double.toString(mMaxMoneyCouponBo.amount)));
		}else{
			couponMoneyTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Chosen when neither the user nor the bar has a coupon, or the bar lookup failed; only the
	 * plain checkout-now text is shown.
	 */
	public void gotoNoCouponCheckoutView(){
		
		onlineOperatorLayout.setVisibility(View.GONE);
		checkoutAllLayout.setVisibility(View.VISIBLE);
		callBarStaffLayout.setVisibility(View.GONE);
		
		isUseCouponLayout.setVisibility(View.GONE);
		ucCheckoutNowLayout.setVisibility(View.GONE);
		ncCheckoutNowBtn.setVisibility(View.VISIBLE);
		
		handleCostMoney(Double.toString(mCheckoutInfoBo.costMoney)); // 显示本次消费
		
	}
	
	/**
	 * Colors only the amount inside the formatted string. The start index is the length of the
	 * five-character prefix, so the online_cost resource must begin with exactly that prefix
	 * followed by the amount. Example: costMoney "12.5" gives a span over indices 5 to 9.
	 */
	private void handleCostMoney(String costMoney){
		String value = mAcitivity.getString(R.string.online_cost , costMoney);
		int startIndex = ("本次消费约").length();
		SpannableString sp = new SpannableString(value);
		ForegroundColorSpan color = new ForegroundColorSpan(mAcitivity.getResources().getColor(R.color.text_orange));
		sp.setSpan(color,startIndex , startIndex + costMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		currentCheckoutTv.setText(sp);
	}
	
	/**
	 * Builds a one-row, horizontally scrolling grid whose first cell is a blank StaffBo
	 * placeholder; tapping it sends staff number "0" rather than a real staff member.
	 */
	public void fillBarStaffView(List<StaffBo> staffList){
		
		mStaffList = staffList;
		staffLoadingLayout.setVisibility(View.GONE);
		staffErrorLayout.setVisibility(View.GONE);
		staffScrollLayout.setVisibility(View.VISIBLE);
		
		staffGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
				// Tapping is refused while the bar fragment reports a call in progress; a
				// successful call starts that fragment's countdown.
				if(mAcitivity.mAdapter.getBarFragment().getCallStaffStatus()){
					
					MessageUtils.showToast(mAcitivity, R.string.not_call_staff_frequent);
						
					
				}else{
					
					// The tapped position travels as LoadData.obj and is read back both when
					// sending and when saving the called staff.
					BabaLoadDataAsyncTask.execute(mAcitivity, OnlineOperatorDialog.this, new LoadData(WHAT_CALL_BAR_STAFF, (Integer)position), true, true);
				}
			}
			
		});
		List<StaffBo> tmpList;
		int tmpSize;
		
		// A null list still yields the placeholder alone, so the grid is never empty.
		if(staffList != null){
			tmpSize = staffList.size() + 1;
			tmpList = new ArrayList<StaffBo>(tmpSize);
			tmpList.add(new StaffBo());
			
			for(int i = 0; i < staffList.size(); i++){
				tmpList.add(staffList.get(i));
			}
		}else{
			tmpSize = 1;
			tmpList = new ArrayList<StaffBo>(tmpSize);
			tmpList.add(new StaffBo());
		}
		
		CallBarStaffAdapter barStaffAdapter = new CallBarStaffAdapter(mAcitivity, tmpList);

		
		// Example at 1080px width and density 3: cellSize = 1080 - 36 = 1044, cellW = (1044 - 12)
		// / 4 = 258, cellH = 18 + 258 = 276. With 3 staff, tmpSize is 4 and gridWidth is 1104,
		// wider than the screen, so the row scrolls; item height is (int)(258 * 1.3) = 335.
		int cellSize = mScreenWidth - AndroidUtils.dip2px(mAcitivity, 6*2);
		
		int cellW = (cellSize-12)/4;
		
		int cellH = (AndroidUtils.dip2px(mAcitivity, 6)+cellW);
		int gridWidth = cellH * tmpSize;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		barStaffAdapter.setItemHeight((int)(cellW*1.3));
		//设置网格布局参数     
		staffGrid.setLayoutParams(params); 
		staffGrid.setColumnWidth(cellW);
		staffGrid.setHorizontalSpacing(10);
		staffGrid.setStretchMode(GridView.NO_STRETCH);
		staffGrid.setNumColumns(tmpSize);
		staffGrid.setAdapter(barStaffAdapter);
		staffGrid.setFocusable(false);
	}

	
	/**
	 * The background step reads mMaxMoneyCouponBo.barCouponId, which the bar-coupon step sets
	 * before this button becomes visible.
	 */
	protected void dealObtainCoupon(View view){
		BabaLoadDataAsyncTask.execute(mAcitivity, this, new LoadData(WHAT_OBTAIN_COUPON), true, true);
	}
	
	/**
	 * Switches to the staff panel at once and shows the loading state until the list request
	 * completes.
	 */
	protected void dealCallBarStaff(View view){
		
		onlineOperatorLayout.setVisibility(View.GONE);
		checkoutAllLayout.setVisibility(View.GONE);
		callBarStaffLayout.setVisibility(View.VISIBLE);
		staffScrollLayout.setVisibility(View.VISIBLE);
		BabaLoadDataAsyncTask.execute(mAcitivity, this, new LoadData(WHAT_GET_BAR_STAFF), true, true);
		
	}
	
	/**
	 * Only starts the chain; the checkout view appears after the coupon lookups finish.
	 */
	protected void dealCheckout(View view){
		
		BabaLoadDataAsyncTask.execute(mAcitivity, this, new LoadData(WHAT_GET_CHECKOUT_INFO), true, true);

	}
	
	protected void dealDismissDialog(View view){
		
		this.dismiss();
	}
	
	/**
	 * All three buttons send the same checkout request built from mCheckoutInfoBo.
	 */
	protected void dealCheckoutNow(View view){
		
		switch(view.getId()){
			case R.id.checkout_confirm_btn:
				BabaLoadDataAsyncTask.execute(mAcitivity, this, new LoadData(WHAT_CHECKOUT), true, true);
				break;
			case R.id.uc_checkout_now_btn:
				BabaLoadDataAsyncTask.execute(mAcitivity, this, new LoadData(WHAT_CHECKOUT), true, true);
				break;
			case R.id.nc_checkout_now_btn:
				BabaLoadDataAsyncTask.execute(mAcitivity, this, new LoadData(WHAT_CHECKOUT), true, true);
				break;
		}
	}
	
	/**
	 * Re-shows the loading state; fillBarStaffView hides it and the error panel when the list
	 * arrives.
	 */
	protected void dealRetryStaffList(View view){
		staffLoadingLayout.setVisibility(View.VISIBLE);
		BabaLoadDataAsyncTask.execute(mAcitivity, this, new LoadData(WHAT_GET_BAR_STAFF), true, true);
	}


	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata,
			Object... values) {
		
	}

	/**
	 * Runs the request matching data.what and returns its result. It returns null for an unknown
	 * code, or for WHAT_USE_COUPON when no coupon is held.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		
		ClientHttpResult result = null;
		if(data.what == WHAT_GET_BAR_STAFF){
			result = BarStaffBus.getCurrentBarStaffList(mAcitivity, mSnbid);
		}else if(data.what == WHAT_CALL_BAR_STAFF){
			// Position 0 is the placeholder cell and sends "0"; any other position p sends the
			// number of mStaffList entry p-1.
			int pos = (Integer)data.obj;
			if(pos == 0){
				result = BarStaffBus.callBarStaff(mAcitivity, mSnbid, mUserBo.idcard, "0");
			}else{
				result = BarStaffBus.callBarStaff(mAcitivity, mSnbid, mUserBo.idcard, mStaffList.get(pos-1).suserNo);
			}
		}else if(data.what == WHAT_GET_USER_COUPON){
			result = CouponBus.getUserMaxRechargeCoupon(mAcitivity, mSnbid);
		}else if(data.what == WHAT_GET_BAR_COUPON){
			result = CouponBus.getBarMaxRechargeCoupon(mAcitivity, mSnbid);
		}else if(data.what == WHAT_GET_CHECKOUT_INFO){
			result = BarBus.getCheckoutInfo(mAcitivity, mUserBo.idcard);
		}else if(data.what == WHAT_CHECKOUT){
			result = BarBus.checkout(mAcitivity, mCheckoutInfoBo);
		}else if(data.what == WHAT_OBTAIN_COUPON){
			result = CouponBus.obtainCoupon(mAcitivity, mMaxMoneyCouponBo.barCouponId.longValue());
		}else if(data.what == WHAT_USE_COUPON){
			if(mMaxMoneyCouponBo != null){				
				result = CouponBus.useRechargeCoupon(mAcitivity, mMaxMoneyCouponBo.barCouponId.longValue());
			}
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data,
			Object resultData) {
		// Each branch casts resultData to ClientHttpResult before checking it, and most failures
		// leave the dialog as it is.
		if(data.what == WHAT_GET_BAR_STAFF){
			
			ClientHttpResult result = (ClientHttpResult) resultData;
			
			if(ClientHttpResult.isSuccess(result) && result.getBo() != null){
				
				// The staff result arrives as a paged list, and only its item list is passed on.
				JsonCreator.PageList staffListBo = (JsonCreator.PageList)result.getBo();
				fillBarStaffView((List<StaffBo>)staffListBo.getList());
			}else{
				
				callStaffErrorLayout();
			}
		}else if(data.what == WHAT_CALL_BAR_STAFF){
			
			ClientHttpResult result = (ClientHttpResult) resultData;
			
			// On success the countdown starts, the staff choice is saved, and the dialog closes;
			// on failure nothing changes, so the user can tap again.
			if(ClientHttpResult.isSuccess(result)){
				mAcitivity.mAdapter.getBarFragment().startCallStaffCountDown();
				
				MessageUtils.showToast(mAcitivity, R.string.call_staff_success);
				
				restoreCalledBarStaffInfo(data);
				
				this.dismiss();
			}
			
		}else if(data.what == WHAT_GET_USER_COUPON){
			
			ClientHttpResult result = (ClientHttpResult) resultData;
			
			if(ClientHttpResult.isSuccess(result)){
				
				// With no user coupon, or on failure, an event moves the chain on to the
				// bar-coupon lookup instead of showing a view here.
				mMaxMoneyCouponBo = (MaxMoneyCouponBo)result.getBo();
				
				if(mMaxMoneyCouponBo == null){
					EventBus.getDefault().post(new GetUserMaxRechargeCoupnEvent());
				}else{
					mIsCouponAvalable = true;
					gotoUseCouponCheckoutView();
				}
				
				
			}else{
				EventBus.getDefault().post(new GetUserMaxRechargeCoupnEvent());
			}
			
		}else if(data.what == WHAT_GET_BAR_COUPON){
			
			ClientHttpResult result = (ClientHttpResult) resultData;
			
			// Always ends in one of the two views, so a failed lookup still lets the user check
			// out without a coupon.
			if(ClientHttpResult.isSuccess(result)){
				mMaxMoneyCouponBo = (MaxMoneyCouponBo)result.getBo();

				if(mMaxMoneyCouponBo == null){
					gotoNoCouponCheckoutView();
				}else{
					gotoGetCouponCheckoutView();
				}
				
			}else{
				gotoNoCouponCheckoutView();
			}
			
		}else if(data.what == WHAT_GET_CHECKOUT_INFO){
			
			ClientHttpResult result = (ClientHttpResult) resultData;
			
			// Only a success moves the chain on; on failure no view changes and mCheckoutInfoBo
			// keeps its earlier value.
			if(ClientHttpResult.isSuccess(result)){
				
				mCheckoutInfoBo = (CheckoutInfoBo)result.getBo();
				EventBus.getDefault().post(new GetCheckoutInfoSuccessEvent());
			}
		}else if(data.what == WHAT_CHECKOUT){
			
			ClientHttpResult result = (ClientHttpResult) resultData;
			
			// The event posted depends on mIsCouponAvalable: the coupon event triggers
			// WHAT_USE_COUPON through onEventMainThread. The dialog is dismissed in both cases.
			if(ClientHttpResult.isSuccess(result)){
				MessageUtils.showToast(mAcitivity, R.string.checkout_success);
				if(mIsCouponAvalable){
					EventBus.getDefault().post(new CheckoutAndCouponSuccessEvent());
				}else{
					EventBus.getDefault().post(new CheckoutSuccessEvent());
				}
				
				this.dismiss();
			}
		}else if(data.what == WHAT_OBTAIN_COUPON){
			
			ClientHttpResult result = (ClientHttpResult) resultData;
			
			// The returned bound id replaces barCouponId, so the later use-coupon request uses the
			// user's own coupon id.
			if(ClientHttpResult.isSuccess(result)){
				ObtainCouponBo couponBo = (ObtainCouponBo)result.getBo();
				if(couponBo == null){
					MessageUtils.showToast(mAcitivity, R.string.msg_get_coupon_failed);
				}else{
					
					mIsCouponAvalable = true;
					mMaxMoneyCouponBo.barCouponId = couponBo.couponBindId;
					MessageUtils.showToast(mAcitivity, R.string.msg_getcoupon_success);
					gotoUseCouponCheckoutView();
				}
			}
		}else if(data.what == WHAT_USE_COUPON){
			
			ClientHttpResult result = (ClientHttpResult) resultData;
			
			if(ClientHttpResult.isSuccess(result)){
				MessageUtils.showToast(mAcitivity, R.string.use_coupon_success);
			
			}
		}
	}
	
	/**
	 * Saves each called staff member as an {id, account} object in a JSON array under the
	 * "param_bar_staff_info" preference, with no duplicate ids. Example: calling staff 7 twice
	 * stores a single entry for 7. The placeholder position 0 is never stored, and a JSONException
	 * leaves the stored value unchanged.
	 */
	private void restoreCalledBarStaffInfo(LoadData data){
		
		int pos = (Integer)data.obj;
		if(pos != 0){
			CalledBarStaffBo calledBarStaffBo = new CalledBarStaffBo(mStaffList.get(pos-1).suserId,mStaffList.get(pos-1).suser);
			
			String staffInfo = (String)RalretorSharedPreferences.get(mAcitivity, "param_bar_staff_info");
			
			try {
				if(StringUtils.isBlank(staffInfo)){
					JSONArray arrayJson = new JSONArray();
					JSONObject objectJson = new JSONObject();
					objectJson.put("param_bar_staff_id", calledBarStaffBo.sUserId);
					objectJson.put("param_bar_staff_account", calledBarStaffBo.sUser);
					arrayJson.put(objectJson);
					staffInfo = arrayJson.toString();
					RalretorSharedPreferences.put(mAcitivity, "param_bar_staff_info", staffInfo);
					
				}else{
					
					boolean isExist = false;
					JSONArray arrayJson = new JSONArray(staffInfo);
					for(int i = 0 ;i < arrayJson.length(); i++){
						JSONObject objectJson = arrayJson.getJSONObject(i);
						long staffId = objectJson.getLong("param_bar_staff_id");
						if(staffId == calledBarStaffBo.sUserId){
							isExist = true;
							break;
						}
					}
					
					if(!isExist){
						JSONObject objectJson = new JSONObject();
						objectJson.put("param_bar_staff_id", calledBarStaffBo.sUserId);
						objectJson.put("param_bar_staff_account", calledBarStaffBo.sUser);
						arrayJson.put(objectJson);

						staffInfo = arrayJson.toString();
						RalretorSharedPreferences.put(mAcitivity, "param_bar_staff_info", staffInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Error state: the staff list is hidden and the retry button is shown.
	 */
	private void callStaffErrorLayout(){
		staffLoadingLayout.setVisibility(View.GONE);
		onlineOperatorLayout.setVisibility(View.GONE);
		checkoutAllLayout.setVisibility(View.GONE);
		callBarStaffLayout.setVisibility(View.VISIBLE);
		staffScrollLayout.setVisibility(View.GONE);
		
		staffErrorLayout.setVisibility(View.VISIBLE);
		retryBtn.setVisibility(View.VISIBLE);
		emptyTv.setText("获取可呼叫网管失败");
	}
	
	/**
	 * Same layout as the error state but with the retry button hidden and a different message.
	 */
	private void callStaffEmptyLayout(){
		staffLoadingLayout.setVisibility(View.GONE);
		onlineOperatorLayout.setVisibility(View.GONE);
		checkoutAllLayout.setVisibility(View.GONE);
		callBarStaffLayout.setVisibility(View.VISIBLE);
		staffScrollLayout.setVisibility(View.GONE);
		
		staffErrorLayout.setVisibility(View.VISIBLE);
		retryBtn.setVisibility(View.GONE);
		emptyTv.setText("暂无可呼叫网管");
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {
		
	}
	
	/**
	 * Receives every object posted on the default bus while the dialog is registered, and starts
	 * the next request for the three chain events. The first two come from this dialog's own
	 * completion handlers. The third is posted only after a successful checkout that holds a
	 * coupon.
	 */
	public void onEventMainThread(Object event) {
        if(event instanceof GetCheckoutInfoSuccessEvent){
        	BabaLoadDataAsyncTask.execute(mAcitivity, this, new LoadData(WHAT_GET_USER_COUPON), false, false);
        }else if(event instanceof GetUserMaxRechargeCoupnEvent){
        	BabaLoadDataAsyncTask.execute(mAcitivity, this, new LoadData(WHAT_GET_BAR_COUPON), true, false);
        }else if(event instanceof CheckoutAndCouponSuccessEvent){
        	BabaLoadDataAsyncTask.execute(mAcitivity, this, new LoadData(WHAT_USE_COUPON), false, true);
        }
    }	
}
