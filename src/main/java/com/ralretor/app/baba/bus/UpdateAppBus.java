/*
 * Checks the server for a newer app version and offers an upgrade. checkUprade runs getNewVersion
 * off the UI thread through BabaLoadDataAsyncTask. On completion it compares the returned version
 * code with the installed one, records the outcome on BabaApplication and shows the upgrade dialog
 * when needed. getNewVersion sends the installed version code to the checkVersion function and
 * binds the reply to UpdateBo.
 */
package com.ralretor.app.baba.bus;

import android.app.Activity;
import android.content.Context;

import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.UpdateBo;
import com.ralretor.app.baba.ui.widget.BabaAppUpgradeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.upgrade.AppUpgradeBo;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本升级接口
 */
public class UpdateAppBus extends BaseBus {

	private static final int WHAT_CHECK = 0x01;

	/**
	 * 检查新版本：有新版本时记到BabaApplication（设置页显示新版本标记）并弹出升级框，强制升级时不能取消
	 *
	 * @param isShowWaiting  是否显示等待框
	 * @param isShowErrorMsg 检查失败时是否提示
	 * @param isShowNewest   已是最新版本时是否提示
	 */
	public static void checkUprade(final Activity activity, boolean isShowWaiting, boolean isShowErrorMsg,
			final boolean isShowNewest) {
		BabaLoadDataAsyncTask.execute(activity, new AsyncLoadDataListener() {

			@Override
			public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
				return getNewVersion(activity, AndroidUtils.getAppVersion(activity));
			}

			@Override
			public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {
				// Stops on a failed request and also when the activity is already finishing, so no
				// dialog or toast is shown for a closing screen; the stored upgrade state is left
				// as it was in both cases.
				if (!ClientHttpResult.isSuccess((ClientHttpResult) result) || activity.isFinishing()) {
					return;
				}
				UpdateBo updateBo = (UpdateBo) ((ClientHttpResult) result).getBo();
				BabaApplication application = (BabaApplication) activity.getApplication();
				// A reply whose version code is not greater than the installed one counts as up to
				// date: with server 12 and installed 12 the stored upgrade is cleared, and only 13
				// or higher shows the dialog.
				if (updateBo == null || updateBo.versionCode <= AndroidUtils.getAppVersion(activity)) {
					// Clearing the stored upgrade removes a stale new-version marker left by an
					// earlier check.
					application.setUpdateBo(null);
					if (isShowNewest) {
						MessageUtils.showToast(activity, "已是最新版本");
					}
					return;
				}
				AppUpgradeBo upgradeBo = updateBo.convert(activity);
				application.setUpdateBo(upgradeBo);
				BabaAppUpgradeDialog dialog = new BabaAppUpgradeDialog(activity, upgradeBo);
				// Only a forceUpdate value of exactly 1 makes the dialog non-cancelable; any other
				// value lets the user dismiss it.
				dialog.setForceUpdate(updateBo.forceUpdate == 1);
				dialog.show();
			}

			@Override
			public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {
			}
		}, new LoadDataAsyncTask.LoadData(WHAT_CHECK), isShowWaiting, isShowErrorMsg);
	}

	/**
	 * 查询最新版本
	 */
	private static ClientHttpResult getNewVersion(Context context, final int versionCode) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("versionCode", versionCode);
			}

			@Override
			public String getFunctionName() {
				return "appUpgrade/checkVersion";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator<UpdateBo>(UpdateBo.class);
			}

			@Override
			public boolean checkParams() {
				// No parameter check here, since the version code is always supplied by the
				// caller.
				return true;
			}
		});
	}
}
