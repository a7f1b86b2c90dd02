/*
 * Shows the details of a recharge order passed in the intent as a PayResultBo, reusing the parent
 * screen's layout and async dispatch but replacing its polling with a single status check.
 * initView hides the share, balance and records views. It then shows either the in-progress layout
 * (status 2 or 3) or a result text, icon and colour chosen from the status. For any status other
 * than 1, 4, 5, 6 or 7, initData starts one background notify request and redraws from its answer.
 */
package com.ralretor.app.baba.ui.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.PayResultBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;

@BindLayout(layout = R.layout.activity_recharge_success)
public class RechargeInfoActivity extends RechargeSuccessActivity {

	/**
	 * Request code for the single notify call; it differs from the parent's codes 1, 4 and 9, so
	 * the parent's dispatch ignores it.
	 */
	private static final int WHAT_NOTIFY = 99;
	
	/**
	 * These three views and the two below are filled by changeUINew, not by the parent's
	 * fillSuccessUI.
	 */
	@BindView(id = R.id.bar_name)
	protected TextView barName;

	@BindView(id = R.id.recharge_mount)
	protected TextView recharge_mount;

	@BindView(id = R.id.recharge_bestow_mount)
	protected TextView recharge_bestow_mount;

	@BindView(id = R.id.pay_result)
	protected TextView pay_result;
	
	@BindView(id = R.id.pay_image)
	protected ImageView pay_image;
	
	@Override
	protected boolean checkParams() {
		// Does not call super, so currentPayInfo and currentBarId stay unset; getOrderId is
		// overridden so that nothing here reads them. Returning false makes the parent's
		// initParams finish the activity.
		userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
		resultBo = (PayResultBo) getIntent().getSerializableExtra("param_entity");
		return resultBo != null;
	}

	@Override
	protected void initData() {
		// For example, status 2 shows the progress layout in initView and reaches here, so the
		// server is asked once; status 1 shows "not paid" and is never re-queried.
		if (resultBo.status != STATUS_1 && resultBo.status != 4 && resultBo.status != 5 && resultBo.status != 6
				&& resultBo.status != 7) {
			BabaLoadDataAsyncTask.execute(this, this,
					new LoadDataAsyncTask.LoadData(WHAT_NOTIFY), true, true, false);
		}
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_pay_info);
	}
	
	@Override
	protected void initView() {
		// The parent sets the order number text through the overridden getOrderId, which reads
		// resultBo.orderId.
		super.initView();
		shareBtn.setVisibility(View.GONE);
		balanceText.setVisibility(View.GONE);
		balanceTitleText.setVisibility(View.GONE);
		balanceLayout.setVisibility(View.GONE);
		viewRechargeRecords.setVisibility(View.GONE);
		if (resultBo.status == STATUS_2 || resultBo.status == STATUS_3) {
			changeProcess();
		} else {
			// Statuses without a branch in changeUINew (for example 8) still show the success
			// layout with bar name and amount, but leave the result text unchanged.
			changeUINew(resultBo.status);
		}
	}
	
	private void changeProcess() {
		layoutsucccess.setVisibility(View.GONE);
		layoutfail.setVisibility(View.GONE);
		layoutprocess.setVisibility(View.VISIBLE);
		pay_image.setVisibility(View.GONE);
	}
	
	protected void changeUINew(int status) {
		layoutsucccess.setVisibility(View.VISIBLE);
		layoutfail.setVisibility(View.GONE);
		layoutprocess.setVisibility(View.GONE);
		pay_image.setVisibility(View.VISIBLE);
		barName.setText(resultBo.barName);
		recharge_mount.setText(BabaHelper.getMoneyStr(resultBo.payMoney));
		if (status == STATUS_1) {
			pay_result.setText(getString(R.string.order_no_pay));
			pay_image.setImageResource(R.drawable.rechar_fail);
			pay_result.setTextColor(getResources().getColor(R.color.recharge_fail_txt));
			recharge_bestow_mount.setText(BabaHelper.getMoneyStr(resultBo.prizeMoney));
		} else if (status == STATUS_2 || status == STATUS_3 || status == 5) {
			pay_result.setText(getString(R.string.order_have_payed));
			pay_image.setImageResource(R.drawable.recharge_success_icon);
			pay_result.setTextColor(getResources().getColor(R.color.recharge_success_txt));
			recharge_bestow_mount.setText(BabaHelper.getMoneyStr(resultBo.prizeMoney));
		} else if (status == 4) {
			pay_result.setText(getString(R.string.order_arrived));
			pay_image.setImageResource(R.drawable.recharge_success_icon);
			pay_result.setTextColor(getResources().getColor(R.color.recharge_success_txt));
			recharge_bestow_mount.setText(BabaHelper.getMoneyStr(resultBo.prizeMoney));
		} else if (status == 6) {
			pay_result.setText(getString(R.string.recharge_past_time));
			pay_image.setImageResource(R.drawable.rechar_fail);
			pay_result.setTextColor(getResources().getColor(R.color.recharge_fail_txt));
			recharge_bestow_mount.setText(BabaHelper.getMoneyStr(resultBo.prizeMoney));
		} else if (status == 7) {
			pay_result.setText(getString(R.string.recharge_canceled));
			pay_image.setImageResource(R.drawable.rechar_fail);
			pay_result.setTextColor(getResources().getColor(R.color.recharge_fail_txt));
			recharge_bestow_mount.setText(BabaHelper.getMoneyStr(resultBo.prizeMoney));
		}
	}
	
	@Override
	protected String getOrderId() {
		return resultBo.orderId;
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		if (data.what == WHAT_NOTIFY) {
			// The answer is only used for display; resultBo keeps the intent's status, so the
			// parent's back handling returns RESULT_OK only if the intent status was already 4.
			return PayBus.payNofity(this, resultBo.orderId, 1);
		}
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_NOTIFY) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				PayResultBo mResultBo = (PayResultBo) (result.getBo());
				// A status 4 reply shows the "arrived" text; any other reply, or a failed request,
				// falls back to STATUS_3, the "paid" text.
				if (mResultBo.status == 4) {
					changeUINew(mResultBo.status);
				} else {
					changeUINew(STATUS_3);
				}
			} else {
				changeUINew(STATUS_3);
			}
		}
		// The parent's handler is still called; it matches none of its own request codes for 99
		// and then passes the call up.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
}
