/*
 * Owns at most one loading dialog at a time. Showing a new one first dismisses the previous one.
 * Cancelling with back routes through onCancel to dismiss it and clear the reference.
 */
package com.ralretor.app.baba.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.widget.LoadDataDialog;

public class WaitingDialogUtils implements DialogInterface.OnCancelListener {

	private Dialog progressDialog = null;

	/**
	 * 显示等待对话框
	 * 
	 * @param hint
	 *            等待提示信息
	 * @param outSideEnable
	 *            是否可取消
	 */
	public void showLoadingProgress(Context context, String hint, boolean outSideEnable) {
		// The old dialog is dismissed before the field is overwritten, so it cannot be left
		// showing with no reference.
		dismissLoadingProgress();
		// 初始化进度条对话框
		progressDialog = onCreateProgressDialog(context, hint);

		if (progressDialog != null) {
			// 点击对话框外部不取消
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(this);
			// outSideEnable only controls back-key cancelling; touches outside never cancel,
			// because of the line above.
			progressDialog.setCancelable(outSideEnable);

			progressDialog.show();
		}
	}

	/**
	 * 销毁加载中提示
	 * 
	 */
	public void dismissLoadingProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The reference is cleared even when dismiss throws, so the next show starts fresh.
		progressDialog = null;
	}

	/**
	 * 创建自定义对话框
	 * 
	 * @param info
	 *            对话框的提示信息
	 * @return 创建的对话框
	 */
	protected LoadDataDialog onCreateProgressDialog(Context context, String info) {
		if (context instanceof Activity) {
			LoadDataDialog dialog = new LoadDataDialog(context,
					TextUtils.isEmpty(info) ? context.getString(R.string.loading_dot) : info);
			return dialog;
		}

		// A non-Activity context yields null, and showLoadingProgress then shows nothing.
		return null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dismissLoadingProgress();
	}
}
