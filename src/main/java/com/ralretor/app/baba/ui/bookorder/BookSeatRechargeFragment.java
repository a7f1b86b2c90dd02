/*
 * Lists the user's recharge orders page by page and lets each order be resumed or cancelled. Every
 * network call goes through BabaLoadDataAsyncTask with a what code: onGetAsyncLoadData runs the
 * request for that code, and onGetAsyncLoadDataCompleted applies the result. Resuming fetches the
 * order's pay info and starts the recharge SDK. The SDK then asks onPayModeBack for a new pay
 * order, and the outcome arrives in mHandler. The order being acted on is kept in
 * currentPayResultBo between these steps.
 */
package com.ralretor.app.baba.ui.bookorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.utils.SWRechargeHelper;
import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.PayRechargeNewAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.PayInfoBo;
import com.ralretor.app.baba.bo.PayResultBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.ui.pay.PayCode;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;

/**
 * 订单列表中的充值订单页：分页列出充值订单，可查看详情、继续支付或取消
 */
@BindLayout(layout = R.layout.fragment_my_booseat_order)
public class BookSeatRechargeFragment extends RalretorFragment implements RalretorListView.PullToRefreshListViewListener,
		AdapterView.OnItemClickListener, AsyncLoadDataListenerEx, BookRechargeOrderOperation, SWCallbackListener {

	/**
	 * Task codes carried in LoadData.what; WHAT_CANCEL is handled by the default branch of
	 * onGetAsyncLoadData.
	 */
	private static final int WHAT_LOAD = 1;
	private static final int WHAT_PAY = 2;
	private static final int WHAT_CANCEL = 3;

	@BindView(id = R.id.my_booseat_list)
	protected RalretorListView listView;
	protected PayRechargeNewAdapter adapter;
	public BarBo mBarBo;
	/**
	 * Order last passed to pay or deleteOrder. The later async steps, the SDK callback and
	 * mHandler all read it, so a new pay or cancel replaces the target of any step still pending.
	 */
	private PayResultBo currentPayResultBo;
	private PayInfoBo currentPayInfo;

	/**
	 * 接收充值SDK的支付结果，0和0x1002都算支付成功（0x1002时结果页再查询）
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A success or processing code marks the row with status 2 and opens the result view,
			// passing 1 for success and 2 for processing. Any other code is shown as four-digit
			// hex, e.g. 1 becomes 0x0001.
			Result result = (Result) msg.obj;
			if (result.getCode() == PayCode.RESULT_PAY_SUCCESS || result.getCode() == PayCode.RESULT_PAY_PROCESSING) {
				currentPayResultBo.status = 2;
				adapter.notifyDataSetChanged();
				ActivityBuilder.toRechargeResultView(getActivity(), currentPayInfo, currentPayResultBo.internetBarId,
						result.getCode() == PayCode.RESULT_PAY_SUCCESS ? 1 : 2, 3);
			} else {
				MessageUtils.showToast(getActivity(), "支付结果:" + String.format("0x%04X", result.getCode()) + "-" + result.getMsg());
			}
		}
	};

	@Override
	protected void initView(Activity activity, View sourceView) {
		listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.COUPON_TYPE);
		listView.setListener(this);
		adapter = new PayRechargeNewAdapter(activity, new ArrayList<PayResultBo>(), this);
		listView.setAdapter(adapter);
		listView.getListView().setOnItemClickListener(this);
		// Twenty rows per page; onLoadPage asks for the index after the last one loaded.
		listView.getPageEntity().setDefaultPageSize(20);
	}

	@Override
	protected void initData(Activity activity) {
		loadData(0, true);
	}

	private void loadData(int pageIndex, boolean showWaiting) {
		BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadData(WHAT_LOAD, pageIndex), showWaiting, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof PayResultBo) {
			ActivityBuilder.toRechargeDetailView(getActivity(), mBarBo, (PayResultBo) obj);
		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
		// Without a logged-in user no request is made, and null is handed to the completion
		// callback.
		if (userBo == null) {
			return null;
		}
		switch (data.what) {
		case WHAT_LOAD:
			// data.obj is the page index boxed by loadData.
			return PayBus.payResultListNew(getActivity(), (Integer) data.obj, userBo.idcard);
		case WHAT_PAY:
			return PayBus.listOrderPayInfo(getActivity(), currentPayResultBo.orderId, userBo.idcard);
		default:
			return PayBus.cancelOrderPayInfo(getActivity(), currentPayResultBo.orderId, userBo.idcard);
		}
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		ClientHttpResult result = (ClientHttpResult) resultData;
		if (data.what == WHAT_LOAD) {
			// The page result goes to the list view together with its index; page 0 comes from
			// initData and onReloadData.
			listView.onLoadPageComplete(result, adapter, (Integer) data.obj);
		} else if (data.what == WHAT_PAY) {
			if (ClientHttpResult.isSuccess(result)) {
				// 取到订单的支付信息后调起充值SDK
				currentPayInfo = (PayInfoBo) result.getBo();
				RechargeData rechargeData = currentPayInfo.packageData();
				rechargeData.setPayTypes("10013|10011|10010");
				// The SDK reports back through mHandler. A false return means it could not be
				// started, so only a toast is shown.
				if (!new SWRechargeHelper().pay(rechargeData, mHandler, 1, getActivity(), this,
						BabaConstants.PURCHARSE_ENVIRONMENT)) {
					MessageUtils.showToast(getActivity(), "调用顺网钱包失败！");
				}
			}
		} else if (ClientHttpResult.isSuccess(result)) {
			// The cancel succeeded, so status 7 is set on the same row object, and
			// notifyDataSetChanged redraws it without reloading the list.
			currentPayResultBo.status = 7;
			adapter.notifyDataSetChanged();
		} else {
			MessageUtils.showToast(getActivity(), "取消订单失败！");
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {
	}

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata, Object... values) {
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean showWaiting) {
		loadData(0, showWaiting);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// For example, with page 0 loaded, the next request is for page 1, without the waiting
		// dialog.
		loadData(pageEntity.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	/** 继续支付 */
	@Override
	public void pay(PayResultBo payResultBo, int currentItem) {
		currentPayResultBo = payResultBo;
		BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadData(WHAT_PAY), true, true);
	}

	/** 取消订单 */
	@Override
	public void deleteOrder(PayResultBo payResultBo, int currentItem) {
		currentPayResultBo = payResultBo;
		BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadData(WHAT_CANCEL), true, true);
	}

	/** 充值SDK选好支付方式后回调，生成支付订单 */
	@Override
	public OrderResult onPayModeBack(String payMode) {
		// An empty pay mode yields null and no order is created. Otherwise the order is built from
		// the bar id, amount and id card of the current order.
		return StringUtils.isNotEmpty(payMode) ? PayBus.payOrderInfo(getActivity(),
				String.valueOf(currentPayResultBo.internetBarId), currentPayResultBo.payMoney,
				currentPayResultBo.idCard, 1, payMode) : null;
	}
}
