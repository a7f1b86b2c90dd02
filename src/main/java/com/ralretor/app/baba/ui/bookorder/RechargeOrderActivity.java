package com.ralretor.app.baba.ui.bookorder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Toast;

import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.utils.SWRechargeHelper;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.PayRechargeNewAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.PayInfoBo;
import com.ralretor.app.baba.bo.PayResultBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView.EMPTY_PAGE_TYPE;
import com.ralretor.app.baba.ui.view.BabaEmptyView.ListViewEmptyListener;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView.PullToRefreshListViewListener;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.log.Logger;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值订单
 */
@BindLayout(layout = R.layout.activity_recharge_order)
public class RechargeOrderActivity extends SimpleTopbarActivity implements PullToRefreshListViewListener, OnItemClickListener, OnItemLongClickListener,
		AsyncLoadDataListenerEx, ListViewEmptyListener, BookRechargeOrderOperation, SWCallbackListener {

	private static final int WHAT_CANCEL = 3;
	private static final int WHAT_LOAD = 1;
	private static final int WHAT_MESSAGE = 4;
	private static final int WHAT_PAY = 2;

	@BindView(id = R.id.my_booseat_list)
	protected RalretorListView listView;
	protected PayRechargeNewAdapter adapter;
	private long lastClickTime;// 上一次点击时间
	private List<PayResultBo> list = new ArrayList<PayResultBo>();
	private PayResultBo currentPayResultBo;
	private PayInfoBo currentPayInfo;
	private int currentItem = 0;
	public BarBo mBarBo;
	/**
	 * Receives the recharge SDK result. msg.what 1 matches the request code passed to pay().
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                Result result=(Result) msg.obj;
                int code=result.getCode();
                String info=result.getMsg();
                if(currentPayInfo!=null)
                	Logger.log(currentPayInfo.orderNo+"---"+code+"---"+info);
                // Both codes count as paid and the item is marked status 2. Only the status sent
                // to the result page differs: 1 for code 0, 2 for 0x1002.
                if (code == 0 || code == 0x1002) {  //支付成功
                	int status = 1;
                	if(code == 0x1002){//查询支付结果
                		status = 2;
                	}
                	// currentPayResultBo and currentItem were set in pay() before the SDK was
                	// launched.
                	currentPayResultBo.status = 2;
                	changeUI();
        			ActivityBuilder.toRechargeResultView(RechargeOrderActivity.this,currentPayInfo,currentPayResultBo.internetBarId,status,3);
                } else {
                    // Other codes are shown as four hex digits, e.g. 4097 shows as 0x1001.
                    Toast.makeText(RechargeOrderActivity.this, "支付结果:"+String.format("0x%04X", code)+"-"+info, Toast.LENGTH_LONG).show();
                }
            }
            super.handleMessage(msg);
        }
};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.bookseat_recharge_order);
	}

	@Override
	protected void initParams() {
		super.initParams();
	}

	@Override
	protected void initView() {
		super.initView();
		listView.getEmptyView().setEmptyPageType(EMPTY_PAGE_TYPE.COUPON_TYPE);
		listView.setListener(this);
		adapter = new PayRechargeNewAdapter(this, list, this);
		listView.setAdapter(adapter);
		listView.getListView().setOnItemLongClickListener(this);
		listView.getListView().setOnItemClickListener(this);
		listView.getPageEntity().setDefaultPageSize(20);
		listView.getEmptyView().setListener(this);
	}

	/** 第一次进入页面获取数据 */
	@Override
	protected void initData() {
		loadData(0, true);
	}

	private void loadData(int pageIndex, boolean showWaiting) {
		// Unlike the message task, the page index is a bare Integer, cast back as (Integer)
		// data.obj.
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOAD, pageIndex), showWaiting, true);
		// Clears unread type 4 messages without a waiting dialog.
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_MESSAGE, new Object[] { pageIndex }), false, true);
	}

	// listView条目点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long currentClickTime = System.currentTimeMillis();
		// 限制快速连击操作
		if (currentClickTime - lastClickTime < 300) {
			lastClickTime = currentClickTime;
			return;
		}
		lastClickTime = currentClickTime;
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && obj instanceof PayResultBo) {
			ActivityBuilder.toRechargeDetailView(RechargeOrderActivity.this, mBarBo, (PayResultBo) obj);
		}
	}

	// 需要异步更新进度回调事件
	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata, Object... values) {
		// do nothing
	}

	// 异步数据加载后台线程调用方法
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		ClientHttpResult result = null;
		if (data.what == WHAT_LOAD) {
			BabaApplication babaApplication = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) babaApplication.getCurrentUser(); // 检查用户是否登陆
			if (userBo != null) {
				result = PayBus.payResultListNew(this, (Integer) data.obj, userBo.idcard);
			}
		} else if (data.what == WHAT_PAY) {
			BabaApplication babaApplication = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) babaApplication.getCurrentUser(); // 检查用户是否登陆
			// With no selected order or no user the result is null and the completion branch does
			// nothing.
			if (userBo != null && currentPayResultBo != null) {
				result = PayBus.listOrderPayInfo(this, currentPayResultBo.orderId, userBo.idcard);
			}
		} else if (data.what == WHAT_CANCEL) {
			BabaApplication babaApplication = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) babaApplication.getCurrentUser(); // 检查用户是否登陆
			if (userBo != null && currentPayResultBo != null) {
				result = PayBus.cancelOrderPayInfo(this, currentPayResultBo.orderId, userBo.idcard);
			}
		} else if (data.what == WHAT_MESSAGE) { // 更新消息列表
			BabaApplication babaApplication = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) babaApplication.getCurrentUser();
			if (userBo != null) {
				// 更新消息列表
				int deleteMessageCount = MessageDbHelper.getInstance().deleteUnReadMessageByType(this,userBo.userId0013, 4);
				result = new ClientHttpResult(ResultEnum.SUCCESS, deleteMessageCount);
			}
		}
		return result;
	}

	// 异步数据加载完成后UI操作方法
	@SuppressWarnings("unchecked")
	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_LOAD) {
			// onLoadPageComplete always receives the raw result so the list view handles failures
			// itself. The list field then follows the adapter's list, which holds every page loaded.
			listView.onLoadPageComplete((ClientHttpResult) resultData, adapter, (Integer) data.obj);
			list = adapter.getList();
		} else if (data.what == WHAT_PAY) { // 获取支付方式成功，调起支付中心
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				currentPayInfo = (PayInfoBo)result.getBo();
				RechargeData rechargeData=currentPayInfo.packageData();
				// Limits the payment methods the SDK may offer.
				rechargeData.setPayTypes("10013|10011|10010");
				SWRechargeHelper swr = new SWRechargeHelper();
				// Returns false when the SDK cannot be launched. The outcome otherwise arrives
				// later in mHandler.
				boolean callSWSdk  = swr.pay(rechargeData, this.mHandler, 1,this, this,BabaConstants.PURCHARSE_ENVIRONMENT);
				if(!callSWSdk){
	                MessageUtils.showToast(this, "调用顺网钱包失败！");
				}
			}
		} else if (data.what == WHAT_CANCEL) { // 获取取消订单成功，处理结果
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// Updates the local entry and redraws it without reloading the page.
				currentPayResultBo.status = 7;
				changeUI();
			} else {
				MessageUtils.showToast(this, "取消订单失败！");
			}
		} else if (data.what == WHAT_MESSAGE) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// The Integer packed in the WHAT_MESSAGE background branch.
				int deleteMessageCount = (Integer) result.getBo();
				// 如果消息列表有变化则通知
				if (deleteMessageCount > 0) {
					BabaApplication babaApplication = (BabaApplication) getApplication();
					UserBo userBo = (UserBo) babaApplication.getCurrentUser(); // 检查用户是否登陆
					if (userBo != null) {
						ListenerCenter.getInstance().notifyMessageChange(null, userBo.userId0013);
					}
				}
			}
		}
	}

	/** listview修改UI */
	private void changeUI(){
		// currentItem comes from pay or deleteOrder and must still index the current list.
		list.set(currentItem, currentPayResultBo);
		adapter.notifyDataSetChanged();
	}
	
	/** 异步取消事件 */
	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {

	}

	/** 列表空白点击重试 */
	@Override
	public void onEmptyRetry() {

	}

	// listview item 长按事件
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Consumes the long press with no action, so no click follows it.
		return true;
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
		loadData(pageEntity.getPageIndex() + 1, false);
	}
	
	@Override
	public boolean isSupportPage() {
		return true;
	}

	/** 充值订单操作 支付 */
	@Override
	public void pay(PayResultBo payResultBo,int currentItem) {
		// The item and position are stored first because the background task and SDK callbacks
		// read these fields.
		this.currentPayResultBo = payResultBo;
		this.currentItem = currentItem;
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_PAY), true,true);
	}
	
	/** 充值订单操作 取消订单 */
	@Override
	public void deleteOrder(PayResultBo payResultBo, int currentItem) {
		this.currentPayResultBo = payResultBo;
		this.currentItem = currentItem;
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_CANCEL), true,true);
	}
	// 顺网支付选择支付方式后回调，生成支付订单
	@Override
	public OrderResult onPayModeBack(String payMode) {
		// Called by the SDK once a payment method is chosen. An empty payMode returns null and
		// creates no order. Relies on currentPayResultBo set in pay().
		return StringUtils.isNotEmpty(payMode) ? PayBus.payOrderInfo(RechargeOrderActivity.this, String.valueOf(currentPayResultBo.internetBarId),currentPayResultBo.payMoney, currentPayResultBo.idCard,1, payMode):null;
	}

}
