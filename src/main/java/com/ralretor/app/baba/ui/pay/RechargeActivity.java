/*
 * Runs a recharge screen where the user picks a member card and a venue, chooses a preset or typed
 * amount, sees the award that amount earns, confirms, and is handed to a payment SDK. Each server
 * call goes through BabaLoadDataAsyncTask: onGetAsyncLoadData performs the request for a WHAT_
 * key, and onGetAsyncLoadDataCompleted sends the ClientHttpResult to a handler that updates the
 * views. The fields currentIdCard, mBarBo, currentAwardListBo, currentPayMoney and mLastPayPos are
 * shared by the amount grid, the award panel and the pay button. Paying runs dealRechargeNow, the
 * confirm popup, surePay, an optional random-prize step, WHAT_GET_PAY_INFO and the SDK, whose
 * result arrives in mHandler. EventBus registration in initParams is paired with unregistration in
 * onDestroy.
 */
package com.ralretor.app.baba.ui.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.utils.SWRechargeHelper;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.ImageAdapter;
import com.ralretor.app.baba.adapter.RechargeMountAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.OtherPayAmountAwardBo;
import com.ralretor.app.baba.bo.PayAwardBarListBo;
import com.ralretor.app.baba.bo.PayBarListBo;
import com.ralretor.app.baba.bo.PayMountBo;
import com.ralretor.app.baba.bo.PayOrderInfoBo;
import com.ralretor.app.baba.bo.PayUserInfoBo;
import com.ralretor.app.baba.bo.RandomPrizeMoneyBo;
import com.ralretor.app.baba.bo.RechargeActivityBo;
import com.ralretor.app.baba.bo.RechargeUserIdCardBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.events.SelectICardEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.ExpandableHeightGridView;
import com.ralretor.app.baba.ui.view.LoopImagePagerWidget;
import com.ralretor.app.baba.ui.view.RechargePaySurePopupWindow;
import com.ralretor.app.baba.ui.view.photoflow.CycleViewPager;
import com.ralretor.app.baba.ui.view.photoflow.ViewFactory;
import com.ralretor.app.baba.ui.widget.BuindIdcardDialog;
import com.ralretor.app.baba.ui.widget.ChooseIdCardDialog;
import com.ralretor.app.baba.ui.widget.PayChangeVipCardDialog;
import com.ralretor.app.baba.ui.widget.PayInputRechargeMountDialog;
import com.ralretor.app.baba.ui.widget.RechargePrizeDialog;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.FastDoubleClickHandler;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.baba.utils.Util;
import com.ralretor.app.baba.wxapi.WXPayEntryActivity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for grid clicks, the card-change and amount-input dialogs, the payment SDK
 * callback and the pay confirmation popup, so each of those calls back into this one instance.
 */
@BindLayout(layout = R.layout.activity_recharge_main)
public class RechargeActivity extends SimpleTopbarActivity implements
		AdapterView.OnItemClickListener,
		PayChangeVipCardDialog.PayChangeVipCardDialogListener,
		PayInputRechargeMountDialog.InputRechargeMountDialogListener,
		SWCallbackListener, RechargePaySurePopupWindow.CallBack {

	private static final String TAG = RechargeActivity.class.getSimpleName();

	/**
	 * Request code given to the result screen and checked in onActivityResult; a RESULT_OK reply
	 * to it marks the recharge as successful.
	 */
	public static final int RESULT_CODE_SUCCESS = 3;

	/**
	 * Map keys for each grid row; the adapter binds MOUNT to the amount text and AWARD to the
	 * award text.
	 */
	private final static String MOUNT = "mount";
	private final static String AWARD = "award";

	/**
	 * Preset amounts in yuan, used as the grid rows until the server list arrives and whenever it
	 * is missing or fails.
	 */
	private final static String[] RECHARGE_MOUNT_ARRAY = { "5", "10", "20",
			"50", "100" };
	private List<PayMountBo> defaultPayMount;
	/**
	 * Keys for async requests, matched in both onGetAsyncLoadData and onGetAsyncLoadDataCompleted;
	 * mHandler's message code 1 is a separate numbering.
	 */
	private final static int WHAT_LOAD_BAR_INFO = 1;
	private final static int WHAT_GET_RANDOM_PRIZE_MONEY = 6;
	private final static int WHAT_GET_PAY_INFO = 2;
	private final static int WHAT_GET_AWARD = 4;
	private final static int WHAT_GET_OTHER_AMOUNT_AWARD = 5;
	private final static int WHAT_GET_RECHARGE_ACTIVITY = 7;
	private final static int WHAT_GET_OTHER_ACTIVITY = 8;
	private final static int WHAT_GET_ID_CARD_LIST = 9;
	private final static int WHAT_SM_BIND = 10;


	@BindView(id = R.id.mainView)
	private RelativeLayout mainView;

	/**
	 * Looked up in loadRechargeMountGridView rather than bound, and replaced on every reload of
	 * the grid.
	 */
	private ExpandableHeightGridView mRechargeMountGV;

	@BindView(click = true, clickEvent = "dealChangeVipCard", id = R.id.change_vip_card)
	private RelativeLayout changeVipCard;

	@BindView(id = R.id.bar_name)
	private TextView mBarNameTv;
	@BindView(id = R.id.bar_address)
	private TextView mBarAddressTv;
	@BindView(id = R.id.vip_card_no)
	private TextView mVipCardNoTv;
	@BindView(click = true, clickEvent = "dealChooseBar", id = R.id.choose_bar_name)
	private RelativeLayout mChooseBarNameBtn;
	@BindView(click = true, clickEvent = "dealRechargeNow", id = R.id.recharge_now)
	private RelativeLayout chargeNowBtn;

	@BindView(id = R.id.recharge_activity_bar)
	private LoopImagePagerWidget mRechargeActivityBar;

	@BindView(id = R.id.other_activity_pager)
	private CycleViewPager otherActivityPager;

	@BindView(id = R.id.content_text)
	private TextView noOtherActivityTv;

	@BindView(id = R.id.arrow_right_img)
	private ImageView rightArrowImg;

	@BindView(id = R.id.pay_sum)
	private TextView paySumMount;
	@BindView(id = R.id.recharge_sum)
	private TextView rechargeSumMount;

	@BindView(id = R.id.not_support)
	private TextView notSupportDescribe;

	@BindView(id = R.id.not_vip_describe)
	private TextView notVipDescribe;

	@BindView(id = R.id.random_prize_text)
	private TextView random_prize_text;

	@BindView(id = R.id.bar_award_all)
	private LinearLayout barAwardAll;

	@BindView(id = R.id.layout_all)
	private LinearLayout mAllLayout;

	@BindView(id = R.id.default_activity_bar)
	private ImageView mDefaultActivityBar;
   
	@BindView(id = R.id.line)
	private LinearLayout lineLayout;
	
	@BindView(id = R.id.total_money_layout)
	private LinearLayout totalMoneyLayout;
	
	
	/**
	 * Stays null until a bar award list loads successfully; the "other" entry, changeAwardIntroUi
	 * and surePay all read it.
	 */
	private PayAwardBarListBo currentAwardListBo;
	private String currentIdCard;
	/**
	 * Set to 1 when a card arrives in the intent or a bind succeeds, and to 2 when the first
	 * fetched card list is not empty.
	 */
	private int bindType = 0; // 0表示没有绑定,1表示扫码绑定，2表示已经绑定
	private boolean isFirstEnter = false;
	/**
	 * mLastPayPos is the highlighted grid index and is used to clear the old highlight;
	 * mCurrentPayPos is the index clicked last and is read by isCanPay.
	 */
	private int mLastPayPos;
	private int mCurrentPayPos;
	/**
	 * Amount in yuan; award values are 100 times smaller, so totals are shown as
	 * handleAmount(currentPayMoney * 100 + awards), e.g. 20 with awards 100 and 200 gives 2300,
	 * which shows as "23".
	 */
	private float currentPayMoney;
	/**
	 * mIsInput is true once an amount has been typed, and mInputMount holds that amount in yuan;
	 * getAwardResult resets both.
	 */
	private boolean mIsInput;
	private float mInputMount;
	private BarBo mBarBo;
	private PayUserInfoBo payUserInfoBo;
	private PayOrderInfoBo payOrderInfoBo;
	private RechargeData rechargeData;
	private boolean mIsRechargeSuccess = false;
	/**
	 * Discount that surePay or getRandomPrizeMoney picks; it is passed to the result screen.
	 */
	private double mRandomPrize = 0;
	private String defalutPayMoey;
	private String payTypeStr;
	/**
	 * Cache of random-prize entries, each covering an amount range, so a later payment in the same
	 * range needs no new request.
	 */
	private List<RandomPrizeMoneyBo> mRandomList = new ArrayList<RandomPrizeMoneyBo>();
	private List<RechargeActivityBo> mOtherActivityList;

	/**
	 * Slides for the text pager, rebuilt from scratch on each activity load.
	 */
	private List<TextView> mViews = new ArrayList<TextView>();
	private int defaultSelect = 2;
	private ArrayList<HashMap<String, String>> mRechargeMount;

	@Override
	public String getTopBarTitle() {
		return getString(R.string.recharge_str);
	}

	/**
	 * Reads the bar under "param_get_bar_bo", not the "param_bar" key used in initParams, keeps
	 * the current card, and reloads everything for the new bar.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		mBarBo = (BarBo) getIntent().getSerializableExtra("param_get_bar_bo");
		changeIdCardUI();
		loadBarInfo(currentIdCard);
	}

	@Override
	protected void initParams() {
		super.initParams();

		EventBus.getDefault().register(this);

		currentIdCard = getIntent().getStringExtra("param_user");
		mBarBo = (BarBo) getIntent().getSerializableExtra("param_bar");
		defalutPayMoey = getIntent().getStringExtra("param_pay_money");
		payTypeStr = getIntent().getStringExtra("param_pay_type");
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Result result = (Result) msg.obj;
				// 返回码
				int code = result.getCode();
				// 返回信息
				String info = result.getMsg();

				Log.d(TAG, "recharge code :" + code);

				// 0 表示支付成功，4098 表示支付处理中
				if (code == 0 || code == 4098) {
					// The status passed to the result screen is 1 for code 0 and 2 for code 4098;
					// this screen closes after starting it.
					int status = 1;
					if (code == 4098) {
						status = 2;
					}
					ActivityBuilder.toNewRechargeResultView(
							RechargeActivity.this, mRandomPrize,
							payOrderInfoBo, mBarBo.id, mBarBo.snbid, status,
							RESULT_CODE_SUCCESS);
					finish();
				} else {
					// Other codes are shown as four-digit hex, e.g. 255 becomes "0x00FF", followed
					// by the SDK message.
					Toast.makeText(
							RechargeActivity.this,
							"支付结果:" + String.format("0x%04X", code) + "-" + info,
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initView() {
		super.initView();

		// Turns the preset strings into PayMountBo objects whose award fields are left at their
		// defaults.
		defaultPayMount = new ArrayList<PayMountBo>(
				RECHARGE_MOUNT_ARRAY.length);
		for (int i = 0; i < RECHARGE_MOUNT_ARRAY.length; i++) {
			PayMountBo pmBo = new PayMountBo();
			pmBo.payMoney = Float.valueOf(RECHARGE_MOUNT_ARRAY[i]);
			defaultPayMount.add(pmBo);
		}

		// Fills the grid with the presets at once, so it shows amounts before any server data
		// arrives.
		loadRechargeMountGridView(defaultPayMount);

		int screenWidth = AndroidUtils.getScreenWidthByContext(this);
		// The banner height is the screen width divided by 6.923077, rounded, e.g. a width of 1080
		// gives 156.
		int realHeight = Math.round(screenWidth / 6.923077f);

		mRechargeActivityBar.setLayoutParams(new LinearLayout.LayoutParams(
				screenWidth, realHeight));

		mRechargeActivityBar.setParentScrollView(mAllLayout);

		otherActivityPager
				.setImageCycleViewListener(new CycleViewPager.ImageCycleViewListener() {
					@Override
					public void onViewClick(int position) {

						// The pager adds one padding slide before the real ones, so position 1
						// maps to item 0; position 0 also maps to item 0, and positions above
						// min(size, 3) are ignored.
						if (mOtherActivityList != null
								&& mOtherActivityList.size() > 0
								&& position <= Math.min(mOtherActivityList.size(), 3)) {
							int i;
							if (position == 0) {
								i = 0;
							} else {
								i = position - 1;
							}
							if (StringUtils
									.isNotEmpty(mOtherActivityList.get(i).url)) {
								ActivityBuilder.toWebView(RechargeActivity.this,
										mOtherActivityList.get(i).url);
							}
						}
					}
				});
		// The button is enabled after changeIdCardUI whatever the card state; isCanPay still
		// checks the card when it is clicked.
		changeIdCardUI();
		chargeNowBtn.setEnabled(true);
	}

	@Override
	protected void initData() {
		super.initData();

		// A card given in the intent counts as scan-bound and loads at once; otherwise the card
		// list is fetched, and isFirstEnter tells its handler to pick a card by itself.
		if (StringUtils.isNotEmpty(currentIdCard)) {
			bindType = 1;
			loadBarInfo(currentIdCard);
		} else {
			isFirstEnter = true;
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
					WHAT_GET_ID_CARD_LIST), true, true);
		}
	}

	/**
	 * Returns the index of the preset equal to the default amount, 5 (the "other" slot) for an
	 * amount not in the list, and 2 with no default; e.g. "50" gives 3 and "30" gives 5 with the
	 * presets. A non-numeric string makes Float.valueOf throw.
	 */
	private int getDefaultSelect(String defalutPayMoey, List<PayMountBo> payMount) {
		if (!TextUtils.isEmpty(defalutPayMoey)) {
			int len = payMount.size();
			for (int i = 0; i < len; i++) {
				if (Float.valueOf(defalutPayMoey).floatValue() == payMount.get(i).payMoney.floatValue()) {
					return i;
				}
			}
			return 5;
		}
		return 2;
	}

	/**
	 * The award list is requested only when a card is set; the two activity lists are requested
	 * only when a bar is set, and every bar request returns null without one.
	 */
	private void loadBarInfo(String idCard) {
		// 如果已经绑定过的用户加载数据
		if (StringUtils.isNotEmpty(idCard)) {
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
					WHAT_LOAD_BAR_INFO, idCard), true, true);
		}

		if (mBarBo != null) {
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
					WHAT_GET_RECHARGE_ACTIVITY), true, false);
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
					WHAT_GET_OTHER_ACTIVITY), true, false);
		}
	}

	/**
	 * Builds one row per amount plus an "other" row after them, which is index 5 with five
	 * amounts, the index the rest of the class treats as "other"; awards show as "0" until an
	 * award list exists.
	 */
	private void loadRechargeMountGridView(List<PayMountBo> payMount) {
		if (payMount == null) {
			payMount = defaultPayMount;
		}
		defaultSelect = getDefaultSelect(defalutPayMoey, payMount);

		mRechargeMountGV = (ExpandableHeightGridView) findViewById(R.id.recharge_mount_gridview);
		mRechargeMount = new ArrayList<HashMap<String, String>>(
				payMount.size() + 1);
		for (int i = 0; i < payMount.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();

			// Example: payMoney 20 becomes 2000, which handleAmount shows as "20".
			map.put(MOUNT, handleAmount(payMount.get(i).payMoney * 100)
					+ getString(R.string.yuan));
			if (currentAwardListBo == null) {
				map.put(AWARD, "0");
			} else {
				float barAward = payMount.get(i).barAward;
				map.put(AWARD, handleAmount(payMount.get(i).award0013
						+ barAward));
			}
			mRechargeMount.add(map);
		}
		// 照顾UI效果，添加“其他”项
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(MOUNT, getString(R.string.other));
		map.put(AWARD, "");
		mRechargeMount.add(map);

		RechargeMountAdapter rechargeMountSA = new RechargeMountAdapter(this,
				mRechargeMount, R.layout.recharge_mount_gridview_item,
				new String[] { MOUNT, AWARD }, new int[] {
						R.id.recharge_mount_txt, R.id.recharge_award_txt },
				defaultSelect);

		mRechargeMountGV.setAdapter(rechargeMountSA);
		mRechargeMountGV.setExpanded(true);
		mRechargeMountGV.setOnItemClickListener(this);

		mLastPayPos = defaultSelect;

		// Needs at least three entries in payMount, since the total always adds the awards of
		// index 2; e.g. pay 20 with awards 100 and 200 shows a total of 23.
		if (defaultSelect != 5) {
			currentPayMoney = payMount.get(defaultSelect).payMoney;
			paySumMount.setText(handleAmount(currentPayMoney * 100)
					+ getString(R.string.yuan));
			// 首次进入的时候默认赠送是后台的第三条数据
			rechargeSumMount.setText(handleAmount((currentPayMoney * 100)
					+ payMount.get(2).award0013 + payMount.get(2).barAward)
					+ getString(R.string.yuan));
		} else {
			// A default amount that matches no preset is treated as typed, which fetches its award
			// and selects the "other" row.
			onRechargeAmountInput(defalutPayMoey);
		}
	}

	/**
	 * Performs the request for each WHAT_ key and returns its result for
	 * onGetAsyncLoadDataCompleted; unknown keys go to the superclass.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		Object o;
		switch (data.what) {
		// Uses the currentIdCard field, not the card stored in the LoadData; WHAT_GET_AWARD makes
		// the same call but sends the result to getAwardResult.
		case WHAT_LOAD_BAR_INFO:
			o = mBarBo == null ? null : PayBus.payAwardBarList(this,
					currentIdCard, mBarBo.id);
			break;
		case WHAT_GET_PAY_INFO:
			o = mBarBo == null ? null : PayBus.payInfo(this, mBarBo.snbid,
					currentIdCard);
			break;
		case WHAT_GET_AWARD:
			o = mBarBo == null ? null : PayBus.payAwardBarList(this,
					currentIdCard, mBarBo.id);
			break;
		case WHAT_GET_OTHER_AMOUNT_AWARD:
			o = mBarBo == null ? null : PayBus.getOtherAward(this, mBarBo.id,
					currentIdCard, mInputMount);
			break;
		case WHAT_GET_RANDOM_PRIZE_MONEY:
			if (mBarBo == null) {
				o = null;
			} else {
				// A random prize needs both a bar and a logged-in user; if either is missing the
				// result is null.
				BabaApplication application = (BabaApplication) getApplication();
				UserBo userBo = (UserBo) application.getCurrentUser();
				o = userBo == null ? null : PayBus.payRandomPrizeMoney(this,
						currentPayMoney, userBo.appUserId, mBarBo.snbid);
			}
			break;
		// The last argument picks the kind of activity: 1 for the image banner, 3 for the text
		// pager.
		case WHAT_GET_RECHARGE_ACTIVITY:
			o = mBarBo == null ? null : PayBus.getOperationActivity(this,
					mBarBo.snbid, mBarBo.id, 1);
			break;
		case WHAT_GET_OTHER_ACTIVITY:
			o = mBarBo == null ? null : PayBus.getOperationActivity(this,
					mBarBo.snbid, mBarBo.id, 3);
			break;
		case WHAT_GET_ID_CARD_LIST:
			o = PayBus.getRechargeIdCardList(this);
			break;
		// data.obj is the array {idCard, idName} built in onIdCardChange's bind callback.
		case WHAT_SM_BIND:
			BabaApplication babaApplication = (BabaApplication) getApplicationContext();
			String[] obj = (String[]) data.obj;
			UserBo mUserBo = (UserBo) babaApplication.getCurrentUser();
			o = UserBus.bind(this, mUserBo.appUserId, obj[0], obj[1], true, 0L,
					2, null, null,
					StatisticsUtils.getInstance().simNo,
					StatisticsUtils.getInstance().phoneMac);
			break;
		default:
			o = super.onGetAsyncLoadData(loadAsyncTask, data);
			break;
		}
		return o;
	}

	/**
	 * On success the list is sorted so grid indexes match the server order that PayMountBo
	 * defines; on failure the presets return. In both cases the card UI refreshes and the award
	 * panel previews index 2.
	 */
	private void loadBarInfo(ClientHttpResult result) {
		if (ClientHttpResult.isSuccess(result)) {
			currentAwardListBo = (PayAwardBarListBo) result.getBo();
			if (currentAwardListBo.list != null) {
				Collections.sort(currentAwardListBo.list);
			}
			loadRechargeMountGridView(currentAwardListBo.list);
			// Shows the random-prize hint when firstPay is 2, the same flag surePay checks.
			random_prize_text
					.setVisibility(currentAwardListBo.firstPay == 2 ? View.VISIBLE
							: View.GONE);
			changeIdCardUI();
			changeAwardIntroUi(2);

		} else {
			loadRechargeMountGridView(defaultPayMount);
			changeIdCardUI();
			changeAwardIntroUi(2);
		}
	}

	/**
	 * Shows the first activities in the banner, or the static default image when the call fails or
	 * the list is empty.
	 */
	private void rechargeResult(ClientHttpResult result) {
		if (ClientHttpResult.isSuccess(result)) {
			List<RechargeActivityBo> list = (List<RechargeActivityBo>) result
					.getBo();
			if (list == null || list.size() == 0) {
				mRechargeActivityBar.setVisibility(View.GONE);
				mDefaultActivityBar.setVisibility(View.VISIBLE);
			} else {
				setRechargeActivityView(list);
			}
		} else {
			mRechargeActivityBar.setVisibility(View.GONE);
			mDefaultActivityBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows up to three activity texts in a looping pager, or a "no activity" text when the call
	 * fails or the list is empty.
	 */
	private void getOtherResult(ClientHttpResult result) {
		if (ClientHttpResult.isSuccess(result)) {
			mOtherActivityList = (List<RechargeActivityBo>) result.getBo();
			if (mOtherActivityList == null || mOtherActivityList.size() <= 0) {
				otherActivityPager.setVisibility(View.GONE);
				noOtherActivityTv.setVisibility(View.VISIBLE);
				rightArrowImg.setVisibility(View.GONE);
			} else {
				int size = 3;

				if (mOtherActivityList.size() < 3) {
					size = mOtherActivityList.size();
				}

				otherActivityPager.setVisibility(View.VISIBLE);
				noOtherActivityTv.setVisibility(View.GONE);
				rightArrowImg.setVisibility(View.VISIBLE);

				mViews.clear();
				// A single activity is repeated four times with looping and auto-scroll off, so
				// the one slide keeps its padding views.
				if (size == 1) {
					mViews.add(ViewFactory.getTextView(
							RechargeActivity.this,
							mOtherActivityList.get(0).content));

					for (int i = 0; i < size; i++) {
						mViews.add(ViewFactory.getTextView(
								RechargeActivity.this,
								mOtherActivityList.get(i).content));
					}

					mViews.add(ViewFactory.getTextView(
							RechargeActivity.this,
							mOtherActivityList.get(0).content));

					otherActivityPager.setCycle(false);
					mViews.add(ViewFactory.getTextView(
							RechargeActivity.this,
							mOtherActivityList.get(0).content));
					otherActivityPager.setData(mViews, null);
					otherActivityPager.setWheel(false);
				} else {
					// Wraps the slides for looping: last item, all items, first item; e.g. three
					// items give c2, c0, c1, c2, c0.
					mViews.add(ViewFactory.getTextView(
							RechargeActivity.this,
							mOtherActivityList.get(size - 1).content));
					for (int i = 0; i < size; i++) {
						mViews.add(ViewFactory.getTextView(
								RechargeActivity.this,
								mOtherActivityList.get(i).content));
					}
					mViews.add(ViewFactory.getTextView(
							RechargeActivity.this,
							mOtherActivityList.get(0).content));
					otherActivityPager.setCycle(true);
					otherActivityPager.setData(mViews, null);
					otherActivityPager.setWheel(true);
				}

				otherActivityPager.setIndicatorCenter();

			}
		} else {
			otherActivityPager.setVisibility(View.GONE);
			noOtherActivityTv.setVisibility(View.VISIBLE);
			rightArrowImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the SDK order data from the loaded user info and the current amount and starts the
	 * SDK with mHandler and message code 1; a failed call shows nothing.
	 */
	private void getPayInfo(ClientHttpResult result) {
		if (ClientHttpResult.isSuccess(result)) {
			payUserInfoBo = (PayUserInfoBo) result.getBo();
			rechargeData = new RechargeData();
			rechargeData.setUserName(payUserInfoBo.userName);
			rechargeData.setGoodName(payUserInfoBo.goodName);
			rechargeData.setMoney(this.currentPayMoney);
			rechargeData.setPayTypes(getPayType(payTypeStr));
			rechargeData.setTip(payUserInfoBo.productDesc);

			SWRechargeHelper swr = new SWRechargeHelper();

			// A false return means the SDK could not be started, and a toast reports it.
			boolean callSWSdk = swr.pay(rechargeData, mHandler,
					1, this, this,
					BabaConstants.PURCHARSE_ENVIRONMENT);
			if (!callSWSdk) {
				MessageUtils.showToast(this, "调用顺网钱包失败！");
			}
		}
	}

	/**
	 * Maps the intent's payment type string to the SDK code; a null, empty or unknown string gives
	 * "".
	 */
	private String getPayType(String payTypeStr) {
		if (TextUtils.isEmpty(payTypeStr)) {
			return "";
		} else if ("payTypeStr".equals(payTypeStr)) {
			return "10010";
		} else if ("weipay".equals(payTypeStr)) {
			return "10011";
		} else if ("qqwallet".equals(payTypeStr)) {
			return "10013";
		} else {
			return "";
		}
	}

	/**
	 * Even on failure the typed amount is shown, with zero awards, so the "other" row still
	 * reflects the input.
	 */
	private void getOtherAmountAward(ClientHttpResult result) {
		if (ClientHttpResult.isSuccess(result)) {
			OtherPayAmountAwardBo payBo = (OtherPayAmountAwardBo) result
					.getBo();
			changeOtherAmountUi(mInputMount, payBo.barAward, payBo.award0013);
			fillAwardIntroLayout(payBo.barAward, payBo.award0013, true);
		} else {
			changeOtherAmountUi(mInputMount, 0f, 0f);
			fillAwardIntroLayout(0f, 0f, true);
		}
	}

	/**
	 * Leaves typed-amount mode and rebuilds the grid from the sorted list, then shows index 2's
	 * amount and total; the list must hold at least three entries.
	 */
	private void getAwardResult(ClientHttpResult result) {
		mIsInput = false;
		if (ClientHttpResult.isSuccess(result)) {
			currentAwardListBo = (PayAwardBarListBo) result.getBo();
			Collections.sort(currentAwardListBo.list);
			loadRechargeMountGridView(currentAwardListBo.list);
			changeAwardIntroUi(2);
			paySumMount
					.setText(handleAmount(currentAwardListBo.list.get(2).payMoney * 100)
							+ getString(R.string.yuan));
			rechargeSumMount.setText(handleAmount((100 * currentAwardListBo.list
					.get(2).payMoney)
					+ currentAwardListBo.list.get(2).barAward
					+ currentAwardListBo.list.get(2).award0013)
					+ getString(R.string.yuan));
			// "其他"的输入值应该清零
			chargeNowBtn.setEnabled(true);
			mInputMount = 0;
		}
	}

	/**
	 * A discount of zero or less, or no prize object, goes straight to the payment info request; a
	 * positive one shows the prize dialog first. A failed call does nothing.
	 */
	private void getRandomPrizeMoney(ClientHttpResult result) {
		if (ClientHttpResult.isSuccess(result)) {
			RandomPrizeMoneyBo randomPrizeMoneyBo = (RandomPrizeMoneyBo) result
					.getBo();
			if (randomPrizeMoneyBo != null) {
				mRandomPrize = randomPrizeMoneyBo.discountAmount;
				if (mRandomPrize <= 0) {
					BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
							WHAT_GET_PAY_INFO), true, true);
				} else {
					showDialog();
					// Caches the new prize only when no cached range already covers the current
					// amount, so getRandomBo finds it next time.
					RandomPrizeMoneyBo tempBo = getRandomBo();
					if (tempBo == null) {
						mRandomList.add(randomPrizeMoneyBo);
					}
				}
			} else {
				BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
						WHAT_GET_PAY_INFO), true, true);
			}
		}
	}

	// 第一次加载时初始化，后面点击切换卡的时候currentIdCard值已经赋值
	private void getIdCardList(ClientHttpResult result) {
		if (ClientHttpResult.isSuccess(result)) {
			final List<RechargeUserIdCardBo> idCardList = (List<RechargeUserIdCardBo>) result
					.getBo();
			// On the first load the first card is chosen, or bindType stays 0 when there are none;
			// isFirstEnter is cleared so later lists open the chooser.
			if (isFirstEnter) {
				isFirstEnter = false;
				if (idCardList == null || idCardList.size() == 0) {
					bindType = 0;
				} else {
					bindType = 2;
					currentIdCard = idCardList.get(0).idCard;
					loadBarInfo(currentIdCard);
				}
				changeIdCardUI();
			} else if (idCardList != null && idCardList.size() != 0) {
				// Fewer than five cards adds a placeholder with card "0", which opens the
				// card-change dialog instead of switching cards. The list is changed in place.
				if (idCardList.size() < 5) {
					idCardList.add(new RechargeUserIdCardBo("0", 0));
				}
				new ChooseIdCardDialog(this, idCardList, currentIdCard,
						new ChooseIdCardDialog.ChooseIdCardDialogListener() {
							@Override
							public void onIdCardChange(
									final RechargeUserIdCardBo rechargeUserIdCardBo) {
								if (rechargeUserIdCardBo.idCard
										.equals("0")) {
									new PayChangeVipCardDialog(
											RechargeActivity.this,
											RechargeActivity.this).show();
								} else {
									currentIdCard = rechargeUserIdCardBo.idCard;
									changeIdCardUI();
									loadBarInfo(currentIdCard);
								}
							}
						}).show();
			}
		}
	}

	/**
	 * On success the user is logged in again as bound, bindType becomes 1 and a prize dialog
	 * opens; an already-bound code and any server message each show a toast.
	 */
	private void smBind(ClientHttpResult result) {
		if (ClientHttpResult.isSuccess(result)) {
			StatisticsBus.getInstance().count(this, "userBindEvent");
			UserBo userBo = (UserBo) result.getBo();
			BabaApplication.getInstance().login(userBo, false);

			MessageUtils.showToast(this, R.string.bindsuccess);
			bindType = 1;
			ShowPrizeDialog.getInstance().initDate(this, 2, true);
		} else if (result.getCode() == ResultEnum.IS_BIND) {
			MessageUtils.showToast(this, R.string.bindfaiel);
		} else if (StringUtils.isNotEmpty(result.getMessage())) {
			MessageUtils.showToast(this, result.getMessage());
		}
	}

	/**
	 * Sends each async result to its handler by key; a key with no case is ignored.
	 */
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		switch (data.what) {
		case WHAT_LOAD_BAR_INFO:
			loadBarInfo((ClientHttpResult) resultData);
			break;
		case WHAT_GET_PAY_INFO:
			getPayInfo((ClientHttpResult) resultData);
			break;
		case WHAT_GET_AWARD:
			getAwardResult((ClientHttpResult) resultData);
			break;
		case WHAT_GET_OTHER_AMOUNT_AWARD:
			getOtherAmountAward((ClientHttpResult) resultData);
			break;
		case WHAT_GET_RANDOM_PRIZE_MONEY:
			getRandomPrizeMoney((ClientHttpResult) resultData);
			break;
		case WHAT_GET_RECHARGE_ACTIVITY:
			rechargeResult((ClientHttpResult) resultData);
			break;
		case WHAT_GET_OTHER_ACTIVITY:
			getOtherResult((ClientHttpResult) resultData);
			break;
		case WHAT_GET_ID_CARD_LIST:
			getIdCardList((ClientHttpResult) resultData);
			break;

		case WHAT_SM_BIND:
			smBind((ClientHttpResult) resultData);
			break;

		}
	}

	/**
	 * Uses up to the first three activities and skips any with a blank cover, so shownList stays
	 * in step with the image URLs; e.g. covers a, blank, c give two pages, and page 1 opens the
	 * third activity.
	 */
	private void setRechargeActivityView(final List<RechargeActivityBo> list) {

		mRechargeActivityBar.setVisibility(View.VISIBLE);
		mDefaultActivityBar.setVisibility(View.GONE);

		int size = 3;

		if (list.size() < 3) {
			size = list.size();
		}

		List<String> activityList = new ArrayList<String>(size);
		final List<RechargeActivityBo> shownList = new ArrayList<RechargeActivityBo>(size);
		for (int i = 0; i < size; i++) {
			Log.d("DevLog", "------- recharge coverUrl: " + list.get(i).coverUrl);
			if (StringUtils.isNotBlank(list.get(i).coverUrl)) {
				activityList.add(BabaHelper.getImageUrl(this,
						list.get(i).coverUrl));
				shownList.add(list.get(i));
			}
		}

		mRechargeActivityBar.setUrls(activityList, new ImageAdapter.PageClickListener() {

			@Override
			public void onPageClick(int position) {
				if (StringUtils.isNotBlank(shownList.get(position).url)) {
					ActivityBuilder.toWebView(RechargeActivity.this,
							shownList.get(position).url);
				}
			}
		});
	}

	/**
	 * Shows the discount and the remaining amount, e.g. pay 50 with a prize of 5 shows 5 and 45;
	 * confirming requests the payment info.
	 */
	private void showDialog() {
		String tempPrize;
		String tempMoney;

		tempPrize = BabaHelper.getMoneyStr(mRandomPrize);
		tempMoney = BabaHelper.getMoneyStr(currentPayMoney - mRandomPrize);
		new RechargePrizeDialog(this, new RechargePrizeDialog.RechargePrizeDialogListener() {
			@Override
			public void gotoPay() {
				BabaLoadDataAsyncTask.execute(RechargeActivity.this,
						RechargeActivity.this, new LoadDataAsyncTask.LoadData(WHAT_GET_PAY_INFO),
						true, true);
			}
		}, tempPrize, tempMoney).show();
	}

	/**
	 * Returns the first cached entry whose range (minMoney, maxMoney] holds the current amount. A
	 * minMoney of 1 is changed to 0 in the cached entry, so an amount of exactly 1 also matches.
	 */
	private RandomPrizeMoneyBo getRandomBo() {
		RandomPrizeMoneyBo randomPrizeMoneyBo = null;
		for (int i = 0; i < mRandomList.size(); i++) {
			RandomPrizeMoneyBo temp = mRandomList.get(i);
			if (temp.minMoney == 1) {
				temp.minMoney = 0;
			}
			if (currentPayMoney > temp.minMoney
					&& currentPayMoney <= temp.maxMoney) {
				randomPrizeMoneyBo = temp;
				break;
			}
		}
		return randomPrizeMoneyBo;
	}

	/**
	 * Updates the card label, the bar name and address, and the pay button's state and background.
	 */
	private void changeIdCardUI() {
		// Shows the "choose a card" prompt only when the user is unbound and no card is set;
		// otherwise the card number is shown masked.
		if (bindType == 0 && StringUtils.isEmpty(currentIdCard)) {
			mVipCardNoTv.setText(getString(R.string.please_choose_vip_card));
			mVipCardNoTv.setTextColor(getResources().getColor(R.color.red));
			notVipDescribe.setVisibility(View.VISIBLE);
			totalMoneyLayout.setVisibility(View.GONE);
		} else {
			mVipCardNoTv.setText(Util.getHidICard(currentIdCard));
			mVipCardNoTv.setTextColor(getResources().getColor(
					R.color.recharge_txt_black));
			notVipDescribe.setVisibility(View.GONE);
			totalMoneyLayout.setVisibility(View.VISIBLE);
		}

		if (mBarBo != null) {
			mBarNameTv.setText(mBarBo.name);
			if (StringUtils.isBlank(mBarBo.address)) {
				mBarAddressTv.setVisibility(View.GONE);
			} else {
				mBarAddressTv.setVisibility(View.VISIBLE);
				mBarAddressTv.setText(mBarBo.address);
			}
		}

		if (StringUtils.isEmpty(currentIdCard)) {
			chargeNowBtn.setEnabled(false);
			chargeNowBtn
					.setBackgroundResource(R.drawable.rounded_button_gray);
		} else {
			chargeNowBtn.setEnabled(true);
			chargeNowBtn
					.setBackgroundResource(R.drawable.rounded_button_orange);
		}
	}

	/**
	 * Positions from 5 up (the "other" row) are ignored. A venue with recharge switched off or a
	 * non-member user disables paying, and a non-member sees the award panel in non-VIP form. The
	 * list must be longer than position.
	 */
	private void changeAwardIntroUi(int position) {
		if (position < 5 && currentAwardListBo != null) {
			if (currentAwardListBo.rechargeSwitch == 0) {
				totalMoneyLayout.setVisibility(View.GONE);
				notSupportDescribe.setVisibility(View.VISIBLE);
				notSupportDescribe
						.setText(getString(R.string.recharge_not_support_bar));
				chargeNowBtn.setEnabled(false);
				if (currentAwardListBo.list != null) {
					fillAwardIntroLayout(
							currentAwardListBo.list.get(position).barAward,
							currentAwardListBo.list.get(position).award0013,
							true);
				}
			} else if (currentAwardListBo.isMember == 0) {
				totalMoneyLayout.setVisibility(View.GONE);
				notSupportDescribe.setVisibility(View.VISIBLE);
				notSupportDescribe
						.setText(getString(R.string.recharge_not_member));
				chargeNowBtn.setEnabled(false);
				if (currentAwardListBo.list != null) {
					fillAwardIntroLayout(
							currentAwardListBo.list.get(position).barAward,
							currentAwardListBo.list.get(position).award0013,
							false);
				}
			} else {
				barAwardAll.setVisibility(View.VISIBLE);
				totalMoneyLayout.setVisibility(View.VISIBLE);
				notSupportDescribe.setVisibility(View.GONE);
				chargeNowBtn.setEnabled(true);

				if (currentAwardListBo.list != null) {
					fillAwardIntroLayout(
							currentAwardListBo.list.get(position).barAward,
							currentAwardListBo.list.get(position).award0013,
							true);
				}
			}
		}
	}

	/**
	 * Rebuilds the award panel each time; clearing the old views first keeps repeated calls from
	 * stacking panels.
	 */
	private void fillAwardIntroLayout(float barAward, float award0013,
			boolean isVip) {
		lineLayout.setVisibility(View.VISIBLE);
		barAwardAll.setVisibility(View.VISIBLE);
		barAwardAll.removeAllViews();

		View convertView = View.inflate(this,
				R.layout.layout_recharge_prize_new, null);

		View line = convertView.findViewById(R.id.line);
		TextView title = (TextView) convertView
				.findViewById(R.id.recharge_award_title);
		title.setText(R.string.recharge_mount_reward);

		LinearLayout mountRewardBar = (LinearLayout) convertView
				.findViewById(R.id.mount_reward_bar);
		mountRewardBar.setVisibility(View.VISIBLE);

		TextView noAwardTv = (TextView) convertView
				.findViewById(R.id.no_award);

		TextView barAwardTv = (TextView) convertView
				.findViewById(R.id.bar_award);
		if (barAward != 0) {
			noAwardTv.setVisibility(View.GONE);
			barAwardTv.setVisibility(View.VISIBLE);
			barAwardTv.setText(getString(R.string.bar_award,
					handleAmount(barAward)));
		} else {
			barAwardTv.setVisibility(View.GONE);
		}

		TextView wangkaAwardTv = (TextView) convertView
				.findViewById(R.id.wangka_award);
		if (award0013 != 0) {
			noAwardTv.setVisibility(View.GONE);
			wangkaAwardTv.setVisibility(View.VISIBLE);
			wangkaAwardTv.setText(getString(R.string.wangka_award,
					handleAmount(award0013)));
		} else {
			wangkaAwardTv.setVisibility(View.GONE);
		}

		// The "no award" text appears only for a VIP with both awards at zero.
		if (barAward == 0 && award0013 == 0) {
			if (isVip) {
				noAwardTv.setVisibility(View.VISIBLE);
			} else {
				noAwardTv.setVisibility(View.GONE);
			}
		} else {
			noAwardTv.setVisibility(View.GONE);
		}

		TextView vipCanSeeTv = (TextView) convertView
				.findViewById(R.id.vip_can_see);
		// Non-VIPs see the VIP-only notice and never the bar award, even when it is not zero.
		if (isVip) {
			vipCanSeeTv.setVisibility(View.GONE);
		} else {
			vipCanSeeTv.setVisibility(View.VISIBLE);
			barAwardTv.setVisibility(View.GONE);
		}

		line.setVisibility(View.GONE);
		barAwardAll.addView(convertView);
	}

	/**
	 * Turns hundredths of a yuan into yuan, whole values without a decimal point: 2300 gives "23"
	 * and 2350 gives "23.5".
	 */
	private String handleAmount(float mount) {
		float mountF = mount / 100;
		String mountStr;
		if (mountF % 1.0f == 0) {
			mountStr = Integer.toString((int) mountF);
		} else {
			mountStr = Float.toString(mountF);
		}
		return mountStr;
	}

	private void handleErrorUI() {
		// Posted with runOnUiThread, so it is safe to call from a non-UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chargeNowBtn.setEnabled(false);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicking the already-selected preset does nothing, but the "other" row always reacts so
		// a new amount can be typed.
		if (mLastPayPos != position || position == 5) {
			FrameLayout itemLayout = (FrameLayout) parent.getChildAt(position);
			FrameLayout lastItemLayout = (FrameLayout) parent
					.getChildAt(mLastPayPos);

			LinearLayout border = (LinearLayout) itemLayout
					.findViewById(R.id.money_border_line);
			LinearLayout lastBorder = (LinearLayout) lastItemLayout
					.findViewById(R.id.money_border_line);

			if (position == 5) {
				// Ignores a second tap on "other" within 1000 ms.
				if (FastDoubleClickHandler.getInstance().isFastDoubleClick(
						1000)) {
					return;
				}

				// 背景刚进入的时候没有数据不能弹出输入金额
				if (currentAwardListBo == null
						|| (currentAwardListBo != null && currentAwardListBo.rechargeSwitch == 0)
						|| (currentAwardListBo != null && currentAwardListBo.list == null)
						|| (currentAwardListBo != null && currentAwardListBo.list != null && currentAwardListBo.list
								.size() == 0)) {
					MessageUtils.showToast(this,
							R.string.recharge_notsuppert_describe1);
					return;
				}

				if (currentAwardListBo != null && currentAwardListBo != null
						&& currentAwardListBo.isMember == 0) {
					MessageUtils.showToast(this,
							R.string.recharge_notsuppert_describe2);
					return;
				}

				PayInputRechargeMountDialog dialog = new PayInputRechargeMountDialog(
						this, this);
				// With a typed amount already present, "other" is highlighted now and the dialog
				// opens prefilled; otherwise the highlight waits for changeOtherAmountUi after
				// input.
				if (mIsInput) {
					dialog.setRechargeMount(mInputMount);
					border.setBackgroundResource(R.drawable.recharge_mount_selected);
					border.setGravity(Gravity.CENTER);
					if (mLastPayPos != 5) {
						lastBorder
								.setBackgroundResource(R.drawable.round_rectangle_line);
					}
					mLastPayPos = position;
					currentPayMoney = mInputMount;
				}
				dialog.show();
			} else {
				List<PayMountBo> rechargeAmountList;
				// Uses the server list when it has entries and the presets otherwise, so the
				// clicked index reads from the same list the grid shows.
				if (currentAwardListBo != null
						&& currentAwardListBo.list != null
						&& currentAwardListBo.list.size() != 0) {
					rechargeAmountList = currentAwardListBo.list;
				} else {
					rechargeAmountList = defaultPayMount;
				}
				currentPayMoney = rechargeAmountList.get(position).payMoney;
				border.setBackgroundResource(R.drawable.recharge_mount_selected);
				lastBorder.setBackgroundResource(R.drawable.round_rectangle_line);
				mLastPayPos = position;
				changeAwardIntroUi(position);
				paySumMount.setText(handleAmount(currentPayMoney * 100)
						+ getString(R.string.yuan));
				rechargeSumMount.setText(handleAmount((currentPayMoney * 100)
						+ rechargeAmountList.get(position).barAward
						+ rechargeAmountList.get(position).award0013)
						+ getString(R.string.yuan));
			}
		}

		// Recorded even for an ignored click, so isCanPay sees the latest click.
		mCurrentPayPos = position;
	}

	/**
	 * Bound as the click handler of the recharge button; a tap within 1000 ms or failed checks
	 * stops it before the confirm popup.
	 */
	protected void dealRechargeNow(View v) {
		if (FastDoubleClickHandler.getInstance().isFastDoubleClick(1000)
				|| !isCanPay()) {
			return;
		}

		showPaySurePopu();
	}

	private void showPaySurePopu() {
		// The popup shows the texts now on screen and calls surePay back through CallBack.
		RechargePaySurePopupWindow popupWindow = new RechargePaySurePopupWindow(
				RechargeActivity.this, paySumMount.getText().toString(),
				rechargeSumMount.getText().toString(), RechargeActivity.this,
				mBarBo);
		popupWindow.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Opens the card list with the current card, debounced at 1000 ms.
	 */
	protected void dealChangeVipCard(View v) {
		if (FastDoubleClickHandler.getInstance().isFastDoubleClick(1000)) {
			return;
		}

		ActivityBuilder.toICardList(this, currentIdCard);
	}

	protected void dealChooseBar(View v) {
		ActivityBuilder.toSearchRechargeBarView(this, currentIdCard, 0);
	}

	/**
	 * Checks in this order: a typed amount below 1 yuan, no bar, then a blank or badly formatted
	 * card or an amount of zero or less; each shows its own toast.
	 */
	private boolean isCanPay() {
		boolean isCanPay = false;
		if (mCurrentPayPos == 5 && mIsInput && mInputMount < 1) {
			MessageUtils.showToast(this, R.string.choose_recharge_mount);
		} else if (mBarBo == null) {
			MessageUtils.showToast(this, R.string.choose_recharge_bar);
		} else if (!StringUtils.isNotBlank(currentIdCard)
				|| !RegexpUtils.checkIdcard(currentIdCard)
				|| currentPayMoney <= 0) {
			MessageUtils.showToast(this, R.string.recharge_info_error);
		} else {
			isCanPay = true;
		}
		return isCanPay;
	}

	/**
	 * Ignores a blank card or a missing bar entry; otherwise the card is switched and reloaded at
	 * once, and an unbound user is also offered binding.
	 */
	@Override
	public void onIdCardChange(final String idCard, final String name,
			final PayBarListBo payBarListBo) {
		if (StringUtils.isBlank(idCard) || payBarListBo == null) {
			return;
		}

		// 弹框
		if (bindType == 0) {
			new BuindIdcardDialog(this, idCard, name,
					new BuindIdcardDialog.RechargeBuindDialogListener() {

						@Override
						public void toRecharge() {
						}

						@Override
						public void toBuind() {
							// Sends the card and the bar entry's idName to the bind request, which
							// smBind handles.
							BabaLoadDataAsyncTask
									.execute(
											RechargeActivity.this,
											RechargeActivity.this,
											new LoadDataAsyncTask.LoadData(
													WHAT_SM_BIND,
													new String[] { idCard,
															payBarListBo.idName }),
											true, false);
						}
					}).show();

		}
		currentIdCard = idCard;
		changeIdCardUI();
		loadBarInfo(currentIdCard);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置微信支付使用的 AppId
		WXPayEntryActivity.MM_APP_ID = "YOUR_WECHAT_APP_ID";
	}

	/**
	 * Also called with the intent's default amount; a non-numeric string makes parseFloat throw.
	 * The grid and totals update only when the award reply reaches getOtherAmountAward.
	 */
	@Override
	public void onRechargeAmountInput(String amount) {
		mIsInput = true;
		currentPayMoney = Float.parseFloat(amount);

		mInputMount = currentPayMoney;
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
				WHAT_GET_OTHER_AMOUNT_AWARD), true, true);
	}

	/**
	 * Writes straight into the grid's sixth child, so the "other" row must exist; e.g. awards 100
	 * and 50 show as "1.5", and a zero award hides the award text.
	 */
	private void changeOtherAmountUi(float amount, float barAward,
			float award0013) {
		View otherRoot = mRechargeMountGV.getChildAt(5);
		TextView rechargeAmount = (TextView) otherRoot
				.findViewById(R.id.recharge_mount_txt);
		rechargeAmount.setText(handleAmount(100 * amount)
				+ getString(R.string.yuan));

		TextView awardAmount = (TextView) otherRoot
				.findViewById(R.id.recharge_award_txt);
		String awardAmountStr = handleAmount(barAward + award0013);
		if (StringUtils.isBlank(awardAmountStr) || awardAmountStr.equals("0")) {
			awardAmount.setVisibility(View.GONE);
		} else {
			awardAmount.setVisibility(View.VISIBLE);
			awardAmount.setText(getString(R.string.bestow) + " "
					+ awardAmountStr + " " + getString(R.string.yuan));
		}

		LinearLayout border = (LinearLayout) otherRoot
				.findViewById(R.id.money_border_line);
		border.setBackgroundResource(R.drawable.recharge_mount_selected);
		// Clears the previous highlight unless "other" was already selected, then marks "other" as
		// the selected index.
		if (mLastPayPos != 5) {
			View itemLayout = mRechargeMountGV.getChildAt(mLastPayPos);
			LinearLayout lastBorder = (LinearLayout) itemLayout
					.findViewById(R.id.money_border_line);
			lastBorder.setBackgroundResource(R.drawable.round_rectangle_line);
		}

		currentPayMoney = amount;
		paySumMount.setText(handleAmount(currentPayMoney * 100)
				+ getString(R.string.yuan));
		rechargeSumMount.setText(handleAmount(currentPayMoney * 100
				+ barAward + award0013)
				+ getString(R.string.yuan));

		mLastPayPos = 5;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Records success from the result screen so both back paths report RESULT_OK to the
		// caller.
		if (resultCode == RESULT_OK && requestCode == RESULT_CODE_SUCCESS) {
			mIsRechargeSuccess = true;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackClick(View v) {
		if (mIsRechargeSuccess) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Sets the result on back-key down and lets the superclass handle the key itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mIsRechargeSuccess) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * SDK callback with the chosen payment mode: creates the order for this bar, amount and card,
	 * keeps its pay number for the result screen, and returns null for an empty mode. Needs mBarBo
	 * to be set.
	 */
	@Override
	public OrderResult onPayModeBack(String payMode) {
		if (StringUtils.isNotEmpty(payMode)) {
			OrderResult order = PayBus.payOrderInfo(this, mBarBo.snbid, currentPayMoney,
					currentIdCard, 1, payMode);
			if (order != null) {
				// 结果页按订单号查询支付结果
				payOrderInfoBo = new PayOrderInfoBo();
				payOrderInfoBo.orderNo = order.getPayNo();
			}
			return order;
		} else {
			return null;
		}
	}

	/**
	 * Needs a loaded currentAwardListBo. When firstPay is 2, a cached prize for this amount is
	 * reused or a new one is fetched; a prize of zero or less skips the dialog.
	 */
	@Override
	public void surePay() {
		if (currentAwardListBo.firstPay == 2) {
			RandomPrizeMoneyBo tempBo = getRandomBo();
			if (tempBo == null) {
				BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
						WHAT_GET_RANDOM_PRIZE_MONEY), true, true);
			} else {
				mRandomPrize = tempBo.discountAmount;
				if (mRandomPrize <= 0) {
					BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
							WHAT_GET_PAY_INFO), true, true);
				} else {
					showDialog();
				}
			}
		} else {
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
					WHAT_GET_PAY_INFO), true, true);
		}
	}

	/**
	 * 选择会员卡后刷新充值信息
	 */
	public void onEventMainThread(Object o) {
		// Only SelectICardEvent is handled: the picked card becomes current and its data reloads;
		// other events are ignored.
		if (o instanceof SelectICardEvent) {
			RechargeUserIdCardBo bo = ((SelectICardEvent) o).bo;
			currentIdCard = bo.idCard;
			changeIdCardUI();
			loadBarInfo(currentIdCard);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initParams, so EventBus keeps no reference to a destroyed
		// screen.
		EventBus.getDefault().unregister(this);
	}
}
