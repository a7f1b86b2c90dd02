/*
 * Binds the current user to an identity taken from a scanned code, and leaves the bind type to
 * subclasses. Request code 123457 runs in the background. Its identity fields come from either a
 * QrCodeIdCardBo or a BindingQRBo and are sent to UserBus.bind along with the bar id and device
 * details. On success the returned user is logged in, and the prize data goes to the host's
 * onBindSuccess.
 */
package com.ralretor.app.baba.ui.user.register;

import android.app.Activity;
import android.view.View;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BindingQRBo;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.QrCodeIdCardBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.MessageUtils;

/**
 * 身份证注册
 * 
 */
public abstract class RegisterIdcardFragment extends RalretorFragment implements AsyncLoadDataListener {

	/**
	 * Stays 0 when the host activity is not a RegisterIFace.
	 */
	private long barId = 0;

	@Override
	protected void initView(Activity activity, View sourceView) {
		if (activity instanceof RegisterIFace) {
			barId = ((RegisterIFace) activity).getBarId();
		}
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		Activity activity = getActivity();
		// Returns null for any other request code, or when the fragment is no longer attached to
		// an activity.
		if (data.what == 123457 && null != activity) {
			String idcard = null;
			String realname = null;
			String snbid = null;
			String ip = null;
			// A QrCodeIdCardBo supplies only the id card and real name, so snbid and ip stay null;
			// a BindingQRBo supplies all four; any other type leaves all four null.
			if (data.obj instanceof QrCodeIdCardBo) {
				QrCodeIdCardBo qrCodeUserBo = (QrCodeIdCardBo) data.obj;
				idcard = qrCodeUserBo.idcard;
				realname = qrCodeUserBo.realname;
			} else if (data.obj instanceof BindingQRBo) {
				BindingQRBo qrCodeUserBo = (BindingQRBo) data.obj;
				idcard = qrCodeUserBo.getAccount();
				realname = qrCodeUserBo.getName();
				snbid = qrCodeUserBo.getSnbId();
				ip = qrCodeUserBo.getIp();
			}
			return UserBus.bind(activity, BabaConfigurationFactory.getSetting(activity).getUserId(), idcard, realname, true, barId, getBindType(), snbid,
					ip,StatisticsUtils.getInstance().simNo,StatisticsUtils.getInstance().phoneMac);
		}
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		Activity activity = getActivity();
		if (data.what == 123457 && null != activity) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				UserBo userBo = (UserBo) result.getBo();
				BabaApplication.getInstance().login(userBo, false);
				// Built from the prize fields of the returned user plus the bar id.
				FollowPrizeBo prizeBo = new FollowPrizeBo(userBo.hasPrize, userBo.prizeUnit, userBo.prizeContent, barId);

				if (activity instanceof RegisterIFace) {
					((RegisterIFace) activity).onBindSuccess(prizeBo);
					// The toast appears after the host is notified, and only when the server
					// message is not empty.
					String message = result.getMessage();
					if (message != null && !"".equals(message)) {
						MessageUtils.showToast(activity, message);
					}
				}
			}
		}
	}
	
	protected abstract int getBindType();
	
	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
		
	}
}
