/*
 * Binds a phone number, with a verification code and a password, to the user whose hidden identity
 * card appears in the tip. dealSendCheck requests a code, and a background thread then counts
 * sixty seconds down through countDownHandler to lock the code button. A timestamp in
 * RalretorSharedPreferences also blocks resending within that time, even from a new dialog. When
 * the server requires a picture captcha, PictureCheckCodeDialog takes over and reports back
 * through checkCodeSuccess. bindClick submits the phone, code and password; on success the user
 * record is updated and logged in again, and a real-name request is started before the dialog
 * closes.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.SendCheckCodeBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.baba.utils.Util;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;

@BindLayout(layout = R.layout.dialog_user_bind_phone)
public class UserBinderPhoneDialog extends RalretorDialog implements AsyncLoadDataListener,PictureCheckCodeDialog.CheckCodeSuccessListener{

	/**
	 * These are LoadData what codes; WHAT_CHANGEPWD is the phone bind request.
	 */
	private static final int WHAT_USCAN_REALNAME_AUTH = 3;

	private static final int WHAT_CHANGEPWD = 2;

	private static final int WHAT_SENDCHECK = 1;

	private Context context;

	@BindView(id = R.id.topTips)
	private TextView topTips;
	
	@BindView(id = R.id.phoneEdit)
	private InputIconComponent phoneEdit;
	
	@BindView(id = R.id.identityCodeEdit)
	private InputIconComponent identityCodeEdit;
	
	@BindView(id = R.id.pwdEdit)
	private InputIconComponent pwdEdit;
	
	@BindView(click = true, clickEvent = "dealSendCheck", id = R.id.yz_btn)
	private Button yz_btn;
	
	@BindView(click = true, clickEvent = "bindClick", id = R.id.bind_btn)
	private Button bind_btn;
	
	@BindView(click = true, clickEvent = "closeClick", id = R.id.close_btn)
	private Button close_btn;

	/**
	 * Set from the input when a code is sent or bind is tapped. A successful bind stores it as the
	 * user's mobile, and the captcha dialog receives it.
	 */
	private String phoneNumber;

	//发送验证码相关
	private static final int MSG_COUNTDOWN = 1;
	//是否正在发送倒计时
	private boolean isSending = false;
	//倒计时秒数
	private static final int VERIFY_CODE_COUNT_DOWN = 60;
	//倒计时数值
	private int count = VERIFY_CODE_COUNT_DOWN;
	//倒计时 计时期
	private Handler countDownHandler = new Handler() {
		// Receives the remaining seconds as msg.obj from the countdown thread and updates the
		// button on the thread that created the dialog.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_COUNTDOWN) {
				int currentCount = (Integer) msg.obj;
				changeCheckUI(currentCount);
			}
		}
	};
	
	
	/**
	 * Both values come from the constructor; phone only prefills the input.
	 */
	private UserBo userBo;
	private String phone;
	
	
	public UserBinderPhoneDialog(Context context, UserBo userBo, String phone) {
		// 点击其他位置dialog不消失
		super(context, R.style.baba_bind_dialog);
		this.context = context;
		this.userBo = userBo;
		this.phone = phone;
	}

	@Override
	protected void initView() {
		setCanceledOnTouchOutside(false);
		// Touching outside does not close the dialog. The tip embeds the card as formatted by
		// Util.getHidICard, and a non-empty phone prefills the input.
		topTips.setText(context.getString(R.string.bind_phone_tips, Util.getHidICard(userBo.idcard)));
		if (!TextUtils.isEmpty(phone)) {
			phoneEdit.setInputText(phone);
		}
	}
	
	private void changeCheckUI(int count){
		// A count of 0 is the last tick: endCountDown clears isSending and resets the count, and
		// the button turns blue again. Any other value shows the seconds left on a gray button.
		if (count == 0) {
			endCountDown();
			yz_btn.setBackgroundResource(R.drawable.rounded_button_blue);
			yz_btn.setText(R.string.get_verify_code);
		} else {
			yz_btn.setBackgroundResource(R.drawable.rounded_button_gray);
			yz_btn.setText(context.getString(R.string.second,
					String.valueOf(count)));
		}
	} 
	
	/**
	 * 绑定操作
	 */
	private void dealBindOpertion() {
		LoadDataAsyncTask.LoadData loadData = new LoadDataAsyncTask.LoadData(123457);
		BabaLoadDataAsyncTask.execute(mContext, this, loadData, true, false);
	}
	
	protected void dealCloseDialogClick(View v) {
		StatisticsBus.getInstance().count(mContext, "closeBindDialogEvent");
		dismiss();
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData loadData) {
		ClientHttpResult result = null;
		switch (loadData.what) {
		case WHAT_SENDCHECK:
			// Requests a phone binding code for the number that dealSendCheck placed in
			// loadData.obj.
			result = OtherBus.sendCheckCode(context,(String)loadData.obj,OtherBus.CheckCodeType.BUINDHPONE,"","");
			break;
		case WHAT_CHANGEPWD:
			// The array order (phone, code, password) is fixed by bindClick.
			String params[] = (String[])loadData.obj;
			result = UserBus.buindPhone(context, params[0], params[1], params[2]);
			break;
		case WHAT_USCAN_REALNAME_AUTH://绑定手机成功后不扫码拉取实名身份
			String mac = AndroidUtils.getMac(context);
			String deviceId = AndroidUtils.getDeviceId(context);
			String imsi = AndroidUtils.getIMSI(context);
			// Maps userBo.loginType 5 to 3 and 6 to 2; anything else stays 1. bindName is sent
			// only when the mapped type is not 1, and an empty string otherwise.
			int loginType = 1;
			switch (userBo.loginType) {
			case 5:
				loginType = 3;
				break;
			case 6:
				loginType = 2;
				break;
			}
			result = AuthenticationBus.getUnScanRealAuth(context, loginType, loginType == 1 ? "" : userBo.bindName, mac, deviceId, imsi);
			break;
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object o) {
		ClientHttpResult result = (ClientHttpResult) o;
		switch (loadData.what) {
		case WHAT_SENDCHECK:
			// The send time is stored only on success, so a failed send does not block a retry. A
			// JCAPTCHA_MXANUM failure opens the picture captcha dialog; any other failure shows
			// the server message.
			if (result.isSuccess()) {
				RalretorSharedPreferences.setValue(context, "buind_message_time",
						"buind_message_time", System.currentTimeMillis());
				startCountDown();
			} else {
				if (((ClientHttpResult) o).getCode() == ResultEnum.JCAPTCHA_MXANUM) {
					PictureCheckCodeDialog pictureCheckCodeDialog = new PictureCheckCodeDialog(
							context, this, phoneNumber,
							String.valueOf(userBo.userId0013),
							OtherBus.CheckCodeType.BUINDHPONE);
					pictureCheckCodeDialog.show();
				}else{
					MessageUtils.showToast(context,
							((ClientHttpResult) o).getMessage());
					
				}
			}
			break;
		case WHAT_CHANGEPWD:
			// On success the new number is stored on userBo, saved and logged in again, then the
			// real-name request starts and the dialog closes. A failure does nothing here.
			if (ClientHttpResult.isSuccess(result)) {
				MessageUtils.showToast(context, R.string.scan_code_phone_bound);
				userBo.mobile = phoneNumber;
				UserBus.changeLoginUserBo(context, userBo);
				BabaApplication.getInstance().login(userBo, false);
				BabaLoadDataAsyncTask.execute(context, this, new LoadDataAsyncTask.LoadData(WHAT_USCAN_REALNAME_AUTH), false, false);
				dismiss();
			}
			break;
		}
	}

	private void startCountDown(){
		// The thread counts down a local copy of start, so the field count is only ever reset,
		// never decremented. With start at 60 it sends 60, 59 and so on down to 0, about one
		// second apart, and then stops at -1. Clearing isSending ends the loop early at its next
		// check.
		isSending = true;
		final int start = count;
		new Thread(new Runnable() {

			@Override
			public void run() {
				int count = start;
				while (count >= 0 && isSending) {
					Message msg = new Message();
					msg.what = MSG_COUNTDOWN;
					msg.obj = count;
					countDownHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					count--;

					if (count == -1) {
						break;
					}
				}

			}
		}).start();
	}
	
	private void endCountDown(){
		// Called on the 0 tick; it lets dealSendCheck run again and restores the full 60 seconds
		// for the next countdown.
		isSending = false;
		count = VERIFY_CODE_COUNT_DOWN;
	}
	
	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		// Calls made while the dialog is already showing are ignored.
		if (!isShowing()) {
			super.show();
		}
	}
	
	protected void bindClick(View v) {
		//点绑定按钮调用接口绑定手机
		phoneNumber = phoneEdit.getEditText().getText().toString();
		// The phone, the code and the password are checked in that order, and the request starts
		// only if all three pass.
		if (CheckUtils.checkPhone(context, phoneNumber)) {
			String yzCode = identityCodeEdit.getEditText().getText().toString();
			if (CheckUtils.checkNotBlank(context, yzCode, R.string.error_checkcode_null)) {
				String newPw = pwdEdit.getEditText().getText().toString();
				if (CheckUtils.checkNotBlank(context, newPw, R.string.error_newpassword_null)) {
				    BabaLoadDataAsyncTask.execute(context, this, new LoadDataAsyncTask.LoadData(WHAT_CHANGEPWD, new String[]{phoneNumber,yzCode,newPw}), true, true);
				}
			}
		}
	}
	
	protected void dealSendCheck(View v) {
		// Taps are ignored while a countdown runs. For a code sent at time T and a tap at T + 45
		// s, 45000 < 60000, so a toast replaces the request; a stored 0 means no code has been
		// sent yet.
		if (isSending) {
			return;
		}
		// 发送验证码
		phoneNumber = phoneEdit.getEditText().getText().toString();
		if (CheckUtils.checkPhone(context, phoneNumber)) {
			long time = (Long) RalretorSharedPreferences.getValue(context,
					"buind_message_time", "buind_message_time", 0l);
			if (time != 0
					&& System.currentTimeMillis() - time < VERIFY_CODE_COUNT_DOWN * 1000) {
				MessageUtils.showToast(context,
						R.string.repeat_get_verify_message);
				return;
			}
			BabaLoadDataAsyncTask.execute(context, this, new LoadDataAsyncTask.LoadData(WHAT_SENDCHECK, phoneNumber), true, false);
		}
	}
	
	protected void closeClick(View v) {
		dismiss();
	}
	
	@Override
	public void checkCodeSuccess(boolean isSuccess,SendCheckCodeBo sendCheckCodeBo) {
		// Called by PictureCheckCodeDialog; records the send time and starts the countdown
		// whatever isSuccess holds.
		RalretorSharedPreferences.setValue(context,
				"buind_message_time", "buind_message_time",
				System.currentTimeMillis());
		startCountDown();
	}
}
