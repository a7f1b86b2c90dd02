/*
 * Four callbacks without arguments, so a payment outcome is carried only by which method is
 * called.
 */
package com.evredex.rechargesdk.pay.callback;

/**
 * 支付渠道返回的结果
 */
public interface PayResultListener {

	void onPaySuccess();

	void onPayFailed();

	void onPayCancelled();

	void onPayConfirming();
}
