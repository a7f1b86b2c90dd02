/*
 * Builds the payment screen in code: a FrameLayout holds a PayView, and a PayTypeView list is
 * added above it the first time the user opens the list. selectedPayItem starts from
 * getDefaultPayType and changes only when the list hands back a non-null item. startPay runs
 * OrderQueryThread, whose outcome comes back through handler on the main thread. Every close goes
 * through finishRecharge, which finishes the activity and calls PaymentManager.wakeWaiter so that
 * awaitResult in SWRechargeHelper.pay can return and read the stored status.
 */
package com.evredex.rechargesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.manager.PaymentManager;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.ResourceUtils;
import com.evredex.rechargesdk.widget.PayTypeView;
import com.evredex.rechargesdk.widget.PayView;

import java.util.List;

/**
 * SDK的支付界面：显示商品和默认支付方式，可以换支付方式，点支付后由接入方创建订单再交给支付渠道。
 * 关闭时把结果留在PaymentManager里并唤醒等待的SWRechargeHelper。
 */
public class RechargeActivity extends Activity {

	/** 创建订单的回调，SWRechargeHelper打开本界面前设置 */
	public static SWCallbackListener payCallback;

	PayView viewHolder;
	PayTypeView payTypeList;
	ItemInfo selectedPayItem;
	private FrameLayout contentLayout;
	/**
	 * Holds this activity; the handler sends both the created-order case and the balance case to
	 * its onPayFailed.
	 */
	private final PayResultCallback payResultCallback = new PayResultCallback(this);

	/**
	 * OrderQueryThread的结果：2订单已创建，3创建失败，4余额支付
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// For what 2, msg.obj must be an OrderResult; any other object type throws
				// ClassCastException here.
				OrderResult order = (OrderResult) msg.obj;
				CommonUtils.log(Log.INFO, "订单：" + order.getPayNo());
				// 本机没有可调起的支付渠道，订单不会被支付
				payResultCallback.onPayFailed();
				break;
			case 3:
				Toast.makeText(RechargeActivity.this, "创建订单失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// 余额支付同样要经过支付渠道，这里不会完成
				payResultCallback.onPayFailed();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when PaymentManager has no items; startPay then shows the prompt instead of
		// creating an order.
		selectedPayItem = getDefaultPayType();
		contentLayout = new FrameLayout(this);
		viewHolder = new PayView(this);
		// PayView is added first, so the PayTypeView added later lies above it in the FrameLayout.
		contentLayout.addView(viewHolder);
		setContentView(contentLayout);
	}

	@Override
	public void onBackPressed() {
		// Back is handled like the close action: the status is set to cancelled before finishing.
		closeRecharge();
	}

	/**
	 * 服务器标了默认支付方式的那一项，没有时取第一项
	 */
	public ItemInfo getDefaultPayType() {
		List<ItemInfo> items = PaymentManager.getInstance(this).getAvailableItems();
		if (items == null || items.isEmpty()) {
			return null;
		}
		for (ItemInfo item : items) {
			// Only the first bussItem of each item is checked. Example: items A (no bussItems) and
			// B (first bussItem has defaultPayMode set) return B; if no item qualifies, A is
			// returned.
			if (item.getBussItemList() != null && !item.getBussItemList().isEmpty()
					&& !TextUtils.isEmpty(item.getBussItemList().get(0).getDefaultPayMode())) {
				return item;
			}
		}
		return items.get(0);
	}

	public int getResId(String name, String type) {
		return ResourceUtils.getResourceId(this, name, type);
	}

	/**
	 * 切到支付方式列表
	 */
	public void showPayTypeView() {
		// The list is built once with the selection current at that time; later calls reuse that
		// instance.
		if (payTypeList == null) {
			payTypeList = new PayTypeView(this, selectedPayItem);
			contentLayout.addView(payTypeList);
		}
		switchView(viewHolder, payTypeList);
	}

	/**
	 * 列表里选了一项（返回时为null），回到支付界面
	 */
	public void onPayTypeSelected(ItemInfo item) {
		if (item != null) {
			selectedPayItem = item;
			viewHolder.updateDefaultPayMode(item);
		}
		// Called with null when the user backs out of the list, which keeps the selection and
		// PayView as they were; payTypeList must already exist, so showPayTypeView has to run
		// first.
		switchView(payTypeList, viewHolder);
	}

	private void switchView(View out, View in) {
		out.setVisibility(View.GONE);
		in.setVisibility(View.VISIBLE);
		// The incoming view slides from one full width of itself to the right into place over 200
		// ms; the outgoing view is hidden at once with no animation.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(200);
		animation.setAnimationListener(new ItemClickLockListener(this));
		in.startAnimation(animation);
	}

	/**
	 * 由接入方创建订单
	 */
	public void startPay() {
		// An item with no bussItems is refused as well as no selection, since an order needs a
		// bussItem to pick a pay mode from.
		if (selectedPayItem == null || selectedPayItem.getBussItemList() == null
				|| selectedPayItem.getBussItemList().isEmpty()) {
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		new OrderQueryThread(this).start();
	}

	/**
	 * 用户关闭：结果为取消
	 */
	public void closeRecharge() {
		// 4112 is also the status SWRechargeHelper presets before opening this screen, so a user
		// close leaves that code.
		PaymentManager.getInstance(this).setStatus(4112);
		finishRecharge();
	}

	public void finishRecharge() {
		// Any status must be stored before this point, because the waiting thread reads it as soon
		// as wakeWaiter releases it.
		finish();
		PaymentManager.getInstance(this).wakeWaiter();
	}
}
