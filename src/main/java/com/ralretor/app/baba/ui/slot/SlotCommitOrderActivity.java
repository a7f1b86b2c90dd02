/*
 * Shows the chosen bar and slot package for confirmation and drives its purchase through chained
 * background requests and a payment SDK. A pay tap runs a pay-sure request, and its reply picks
 * one of two routes. One is direct payment: pay info is fetched, the SDK is started, and it calls
 * back onPayModeBack to create the order. The other is a popup offering a member purchase or a
 * recharge. The SDK's final result arrives on mHandler, which opens the order or recharge result
 * screen. State passes between these steps through payType, payMoney, orderInfoBo and
 * payOrderInfoBo.
 */
package com.ralretor.app.baba.ui.slot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.utils.SWRechargeHelper;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BarSlotPaySureBo;
import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.bo.PayOrderInfoBo;
import com.ralretor.app.baba.bo.PayUserInfoBo;
import com.ralretor.app.baba.bo.SlotBo;
import com.ralretor.app.baba.bo.SlotOrderInfoBo;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.bus.SlotBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.events.BuySlotSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.SlotPaySurePopupWindow;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.FastDoubleClickHandler;
import com.ralretor.app.baidumap.LocAndNaviActivity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_slot_commit_order)
public class SlotCommitOrderActivity extends SimpleTopbarActivity implements
		SlotPaySurePopupWindow.CallBack, SWCallbackListener {
	/**
	 * Request codes carried in LoadData.what; onGetAsyncLoadData uses them to choose the request
	 * and onGetAsyncLoadDataCompleted uses them to choose how the reply is handled.
	 */
	private static final int WHAT_GET_PAY_INFO = 3;
	private static final int WHAT_PAY_SURE = 1;
	private static final int WHAT_VIP_BUY_SLOT = 2;
	private static final int WHAT_GET_RECHARGE_PAY_INFO = 4;
	private static final int WHAT_INSERT_ORDER_INFO = 5;
	//接口参数 支付类型
	private static final int PAY_TYPE_NON_MENBER = 1;
	/**
	 * Values stored in payType; the SDK callbacks read them to tell a direct slot payment from a
	 * recharge payment.
	 */
	private static final int PAY_TYPE_MENBER = 2;
	@BindView(id = R.id.barNameView)
	private TextView barNameView;
	@BindView(id = R.id.addressView, clickEvent = "onLocationClick", click = true)
	private TextView addressView;
	@BindView(id = R.id.idCard)
	private TextView idCardView;
	@BindView(id = R.id.areaView)
	private TextView areaView;
	@BindView(id = R.id.instructionView, clickEvent = "onInstructionClick", click = true)
	private TextView instructionView;
	@BindView(id = R.id.slotNameView)
	private TextView slotNameView;
	@BindView(id = R.id.slotDescView)
	private TextView slotDescView;
	@BindView(id = R.id.countView)
	private TextView countView;
	@BindView(id = R.id.intervalView)
	private TextView intervalView;
	@BindView(id = R.id.payBtn, clickEvent = "onPayClick", click = true)
	private TextView payBtn;
	@BindView(id = R.id.orderCost)
	private TextView orderCost;
	@BindView(id = R.id.needPayeView)
	private TextView needPayeView;
	@BindView(id = R.id.mainView)
	private RelativeLayout mainView;

	private BarBo mCurrentBarBo;
	/**
	 * Pay-sure reply saved when WHAT_PAY_SURE succeeds; showPaySurePopu does nothing while it is
	 * still null.
	 */
	private BarSlotPaySureBo barSlotPaySureBo;
	/**
	 * Order whose id opens the detail screen; set by a successful member purchase or by
	 * onPayModeBack before the SDK reports its result.
	 */
	private SlotOrderInfoBo orderInfoBo;
	private SlotBo slotBo;
	/**
	 * Built in onPayModeBack for recharge payments, holding only the order number, and passed on
	 * to the recharge result screen.
	 */
	private PayOrderInfoBo payOrderInfoBo;
	/**
	 * Amount chosen in the popup's toPay; used instead of the slot cost when the payment is a
	 * recharge.
	 */
	private double payMoney;
	/**
	 * Set just before the SDK is started, so onPayModeBack and mHandler, which run later, can tell
	 * which kind of payment is in progress.
	 */
	private int payType;

	/**
	 * Receives the SDK's final result as message what 1, with a Result in msg.obj, because pay()
	 * is given this handler and that code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Result serviceResult = (Result) msg.obj;
				int resultCode = serviceResult.getCode();
				String resultMsg = serviceResult.getMsg();
				// Both codes count as success; the only difference is the status passed to the
				// recharge result screen, 1 for code 0 and 2 for code 4098.
				if (resultCode == 0 || resultCode == 4098) {
					int status = 1;
					if (resultCode == 4098) {
						status = 2;

					}

					// A direct slot payment opens the order detail, tells listeners such as
					// SlotListActivity that a slot was bought, and closes this screen; a recharge
					// payment only opens the result view.
					if (payType == PAY_TYPE_NON_MENBER) {
						// 跳转
						ActivityBuilder.toSlotOrderDetailActivity(
								SlotCommitOrderActivity.this,
								orderInfoBo.orderId,true);
						EventBus.getDefault().post(new BuySlotSuccessEvent());
						finish();
					} else if (payType == PAY_TYPE_MENBER) {
						ActivityBuilder.toNewRechargeResultView(
								SlotCommitOrderActivity.this, 0, payOrderInfoBo,
								mCurrentBarBo.id, mCurrentBarBo.snbid,
								status, 0);
					}
				} else {
					// Any other code is shown in hex with four digits, for example code 18 appears
					// as "0x0012" followed by the SDK message.
					Toast.makeText(
							SlotCommitOrderActivity.this,
							"支付结果:"
									+ String.format("0x%04X", resultCode)
									+ "-" + resultMsg, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void initParams() {
		super.initParams();
		// Both extras are required: fillView and every request read fields of mCurrentBarBo and
		// slotBo without null checks.
		mCurrentBarBo = (BarBo) getIntent().getSerializableExtra("param_bar_bo");
		slotBo = (SlotBo) getIntent().getSerializableExtra("param_slot_bo");
	}

	@Override
	protected void initView() {
		super.initView();
		fillView();
	}

	@Override
	protected void initData() {

	}

	/**
	 * First step of the payment flow; its reply decides between direct payment and the popup.
	 */
	private void loadDate() {
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(
				WHAT_PAY_SURE), true, false);
	}

	private void fillView() {
		barNameView.setText(mCurrentBarBo.name);
		addressView.setText(mCurrentBarBo.address);
		idCardView.setText(userBo.idcard);
		slotNameView.setText(slotBo.name);
		slotDescView.setText(slotBo.desc);
		countView.setText(getString(R.string.order_count, slotBo.quantity));
		// Only a 00:00 start together with a 00:00 end is shown as all-day use; any other pair is
		// shown as a range, for example 08:00 and 12:00.
		if (!TextUtils.isEmpty(slotBo.startTime)
				&& !TextUtils.isEmpty(slotBo.endTime)
				&& "00:00".equals(slotBo.startTime)
				&& "00:00".equals(slotBo.endTime)) {
			intervalView
					.setText(R.string.all_day_can_use);
		} else {
			intervalView.setText(getString(R.string.use_interval_desc,
					slotBo.startTime, slotBo.endTime));
		}
		// A viproom value of 1 selects the second area wording; every other value uses the first.
		if (slotBo.viproom == 1) {
			areaView.setText(getString(R.string.area_limit_str2,
					slotBo.areaName));
		} else {
			areaView.setText(getString(R.string.area_limit_str1,
					slotBo.areaName));
		}
		
		instructionView.setText(slotBo.memo);
		orderCost.setText(getString(R.string.slot_cost_str,
				String.valueOf(slotBo.costMoney)));
		needPayeView.setText(getString(R.string.slot_need_pay_str,
				String.valueOf(slotBo.costMoney)));
	}

	/**
	 * When the pay-sure reply has payType 1, payment starts at once; any other value lets the user
	 * choose in a popup, which calls back surePay or toPay.
	 */
	private void showPaySurePopu() {
		if (barSlotPaySureBo != null) {
			if (barSlotPaySureBo.payType == 1) {
				gotoPay();
			} else {
				SlotPaySurePopupWindow headPopupWindow = new SlotPaySurePopupWindow(
						this, barSlotPaySureBo, this);
				headPopupWindow.showAtLocation(mainView,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	private void gotoPay() {
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(
				WHAT_GET_PAY_INFO), true, false);
	}

	private void vipPay() {
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(
				WHAT_VIP_BUY_SLOT), true, false);
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.submit_order);
	}

	/**
	 * Builds the request for the given code and returns its ClientHttpResult. For
	 * WHAT_INSERT_ORDER_INFO it writes the message to the local database instead and returns null.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		ClientHttpResult clientHttpResult = null;
		if (data.what == WHAT_PAY_SURE) {
			clientHttpResult = SlotBus.paySure(this, mCurrentBarBo.snbid,
					userBo.idcard, slotBo.fixedid, slotBo.areaName);
		} else if (data.what == WHAT_VIP_BUY_SLOT) {
			clientHttpResult = SlotBus.vipPay(this, mCurrentBarBo.snbid,
					userBo.idcard, slotBo.fixedid, slotBo.areaName);
		} else if (data.what == WHAT_GET_PAY_INFO) {
			clientHttpResult = SlotBus.payInfo(this,
					mCurrentBarBo.snbid, userBo.idcard);
		} else if (data.what == WHAT_GET_RECHARGE_PAY_INFO) {
			clientHttpResult = PayBus.payInfo(this,
					mCurrentBarBo.snbid, userBo.idcard);
		} else if (data.what == WHAT_INSERT_ORDER_INFO) {
			// The message object comes from data.obj, which is set by insertOrderInfo.
			MessageDbHelper.getInstance().addMessage(this,
					(MessageBaseBo) data.obj, userBo.userId0013);
		}
		return clientHttpResult;
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {
		super.onGetAsyncLoadDataCanceled(data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		// Can be null, so each branch checks it before reading the code or calling showErrorMsg.
		ClientHttpResult clientHttpResult = (ClientHttpResult) resultData;
		if (data.what == WHAT_PAY_SURE) {
			if (ClientHttpResult.isSuccess(clientHttpResult)
					&& clientHttpResult.getBo() != null) {
				barSlotPaySureBo = (BarSlotPaySureBo) clientHttpResult.getBo();
				showPaySurePopu();
			} else {
				// A reply coded IS_INVALID disables the pay button; any other failure only shows a
				// toast, and a null result shows nothing.
				if (clientHttpResult != null
						&& clientHttpResult.getCode() == ResultEnum.IS_INVALID) {
					dealSlotInVilid(clientHttpResult);
				} else {
					if (clientHttpResult != null) {
						showErrorMsg(this, clientHttpResult);
					}
				}
			}
		} else if (data.what == WHAT_VIP_BUY_SLOT) {
			if (ClientHttpResult.isSuccess(clientHttpResult)
					&& clientHttpResult.getBo() != null) {
				orderInfoBo = (SlotOrderInfoBo) clientHttpResult.getBo();
				ActivityBuilder.toSlotOrderDetailActivity(this,
						orderInfoBo.orderId,true);
				EventBus.getDefault().post(new BuySlotSuccessEvent());
				finish();
			} else {
				if (clientHttpResult != null
						&& clientHttpResult.getCode() == ResultEnum.IS_INVALID) {
					dealSlotInVilid(clientHttpResult);
				} else {
					if (clientHttpResult != null) {
						showErrorMsg(this, clientHttpResult);
					}
				}
			}
		} else if (data.what == WHAT_GET_PAY_INFO) {
			if (ClientHttpResult.isSuccess(clientHttpResult)
					&& clientHttpResult.getBo() != null) {
				// Set before pay() runs, because the SDK calls onPayModeBack later and that
				// callback creates the order based on this value.
				payType = PAY_TYPE_NON_MENBER;
				PayUserInfoBo payUserInfoBo = (PayUserInfoBo) clientHttpResult
						.getBo();
				RechargeData mSerchargeData = new RechargeData();
				mSerchargeData.setUserName(payUserInfoBo.userName);
				mSerchargeData.setGoodName(payUserInfoBo.goodName);
				// A direct payment charges the slot's full cost, the same amount shown in
				// needPayeView.
				mSerchargeData.setMoney(slotBo.costMoney);
				mSerchargeData.setPayTypes("");
				mSerchargeData.setTip(payUserInfoBo.productDesc);
				SWRechargeHelper swr = new SWRechargeHelper();
				// Passes mHandler with what 1 so the final result reaches handleMessage case 1,
				// and passes this activity as the SWCallbackListener whose onPayModeBack creates
				// the order.
				boolean callSWSdk = swr.pay(mSerchargeData, mHandler,
						1, this, this,
						BabaConstants.PURCHARSE_ENVIRONMENT);
				if (!callSWSdk) {
					MessageUtils.showToast(this,
							"调用顺网钱包失败！");
				}

			} else {
				if (clientHttpResult != null
						&& clientHttpResult.getCode() == ResultEnum.IS_INVALID) {
					dealSlotInVilid(clientHttpResult);
				} else {
					if (clientHttpResult != null) {
						showErrorMsg(this, clientHttpResult);
					}
				}
			}
		} else if (data.what == WHAT_GET_RECHARGE_PAY_INFO) {
			getRechargePayInfo(clientHttpResult);
		}else if (data.what == WHAT_INSERT_ORDER_INFO) {
			// Listeners receive a list, so the single message is wrapped before it is passed on
			// together with the user id.
			List<MessageBaseBo> messageBoList = new ArrayList<MessageBaseBo>();
			messageBoList.add((MessageBaseBo) data.obj);
			ListenerCenter.getInstance().notifyMessageChange(messageBoList,
					userBo.userId0013);
		}
	}

	//插入订单消息盒子
	private void insertOrderInfo(){
		// The third execute argument is false, so no waiting indicator is shown; the insert runs
		// in onGetAsyncLoadData and listeners are notified when it completes.
		MessageBaseBo messageBaseBo = MessageBaseBo.createMessage(808);
		messageBaseBo.type = 10;
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(
				WHAT_INSERT_ORDER_INFO, messageBaseBo), false, false);
	}

	// 获取充值支付信息
	private void getRechargePayInfo(ClientHttpResult clientHttpResult) {
		// Same SDK flow as direct payment, except that payType is set to the recharge value and
		// the amount is payMoney from toPay.
		if (ClientHttpResult.isSuccess(clientHttpResult)) {
			payType = PAY_TYPE_MENBER;
			PayUserInfoBo payUserInfoBo = (PayUserInfoBo) clientHttpResult
					.getBo();
			RechargeData mSerchargeData = new RechargeData();
			mSerchargeData.setUserName(payUserInfoBo.userName);
			mSerchargeData.setGoodName(payUserInfoBo.goodName);
			mSerchargeData.setMoney(payMoney);
			mSerchargeData.setPayTypes("");
			mSerchargeData.setTip(payUserInfoBo.productDesc);
			SWRechargeHelper swr = new SWRechargeHelper();
			boolean callSWSdk = swr.pay(mSerchargeData, mHandler,
					1, this, this,
					BabaConstants.PURCHARSE_ENVIRONMENT);
			if (!callSWSdk) {
				MessageUtils.showToast(this,
						"调用顺网钱包失败！");
			}
		} else {
			if (clientHttpResult != null
					&& clientHttpResult.getCode() == ResultEnum.IS_INVALID) {
				dealSlotInVilid(clientHttpResult);
			} else {
				if (clientHttpResult != null) {
					showErrorMsg(this, clientHttpResult);
				}
			}
		}
	}

	/**
	 * Greying out and disabling the pay button stops further pay attempts on this screen once the
	 * server reports the slot as invalid.
	 */
	private void dealSlotInVilid(ClientHttpResult clientHttpResult) {
		payBtn.setBackgroundResource(R.drawable.rounded_button_gray);
		payBtn.setClickable(false);
		showErrorMsg(this, clientHttpResult);
	}

	private void onPayClick(View v) {
		// Taps within one second of the previous one are ignored, so only one pay-sure request is
		// started per tap.
		if (!FastDoubleClickHandler.getInstance()
				.isFastDoubleClick(1 * 1000)) {
			StatisticsBus.getInstance().count(this,
					 "ReservationPayClick");
			loadDate();
		}
	}

	private void onInstructionClick(View v) {
		if (!TextUtils.isEmpty(slotBo.memoUrl)) {
			ActivityBuilder.toJsWebView(this, slotBo.memoUrl);
		}
	}

	private void onLocationClick(View view) {
		Intent intent = new Intent(this, LocAndNaviActivity.class);
		intent.putExtra("RequestTargetLocation", true);
		// The bar is attached only when its address is known; otherwise only the
		// RequestTargetLocation flag is sent.
		if (null != mCurrentBarBo && null != mCurrentBarBo.address) {
			intent.putExtra("BaiduBarbo", mCurrentBarBo);
		}
		startActivity(intent);
	}

	@Override
	public void surePay() {
		vipPay();
	}

	@Override
	public void toPay(double payMoney) {
		// Stored before the recharge screen opens, because the recharge payment later reads
		// payMoney instead of the slot cost.
		this.payMoney = payMoney;
		ActivityBuilder.toRechargeView(this, userBo.idcard, mCurrentBarBo,3);
	}

	@Override
	public OrderResult onPayModeBack(String payMode) {
		OrderResult serviceResult = null;
		if (StringUtils.isNotEmpty(payMode)) {
			if (payType == PAY_TYPE_NON_MENBER) {
				PayOrderInfoBo slotPayOrderInfoBo = SlotBus.payOrderInfo(this,
						mCurrentBarBo.snbid, slotBo.costMoney,
						userBo.idcard, 1, payMode, slotBo.fixedid,
						slotBo.areaName);
				if (slotPayOrderInfoBo != null) {
					mHandler.sendEmptyMessage(2);
					orderInfoBo = new SlotOrderInfoBo();
					// The package order id is kept so mHandler can open that order once the SDK
					// reports success.
					orderInfoBo.orderId = slotPayOrderInfoBo.packageOrderId;
					orderInfoBo.body = slotPayOrderInfoBo.body;
					serviceResult = new OrderResult();
					serviceResult.setPayNo(slotPayOrderInfoBo.orderNo);
					serviceResult.setBody(slotPayOrderInfoBo.body);
				}
			} else if (payType == PAY_TYPE_MENBER) {// 充值支付
				serviceResult = PayBus.payOrderInfo(this,
						mCurrentBarBo.snbid, payMoney, userBo.idcard,
						1, payMode);
				if (serviceResult != null) {
					mHandler.sendEmptyMessage(2);
					payOrderInfoBo = new PayOrderInfoBo();
					payOrderInfoBo.orderNo = serviceResult.getPayNo();
				}
			}

		}

		return serviceResult;

	}

	/**
	 * The caller must pass a non-null result. A missing connection shows a network error;
	 * otherwise the server's message is shown, and if it is blank, the text mapped from the result
	 * code.
	 */
	private void showErrorMsg(Context context, ClientHttpResult clientHttpResult) {
		if (clientHttpResult.isNoConnect()) {
			MessageUtils.showToast(this, R.string.net_error1);
		} else {
			String messageStr = clientHttpResult.getMessage();
			if (StringUtils.isNotBlank(messageStr)) {
				MessageUtils.showToast(context, messageStr);
			} else {
				ResultEnum code = clientHttpResult.getCode();
				MessageUtils.showToast(context, ResultEnum.message(code));
			}
		}
	}
}
