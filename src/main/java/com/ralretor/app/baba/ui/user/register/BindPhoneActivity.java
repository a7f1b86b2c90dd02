/*
 * Binds a phone number to the user passed in the intent: the user requests an SMS code, then
 * submits it with a new password. Both background requests share the async-task callbacks and are
 * told apart by WHAT_SENDCHECK and WHAT_CHANGEPWD. Sending is held back by a timestamp in shared
 * preferences and by isSending, which stays set while a background thread posts one countdown
 * message per second to countDownHandler; the handler redraws the code button and clears the flag
 * at zero. After a successful bind the user record gets the new number, is saved and logged in
 * again, and the screen either moves on or returns the number to its caller.
 */
package com.ralretor.app.baba.ui.user.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.SendCheckCodeBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.ui.view.PasswordInputIconComponent;
import com.ralretor.app.baba.ui.widget.PictureCheckCodeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * 绑定手机
 * 
 *
 */
@BindLayout(layout = R.layout.activity_buindphone)
public class BindPhoneActivity extends SimpleTopbarActivity implements PictureCheckCodeDialog.CheckCodeSuccessListener {

	/**
	 * Request codes for submitting the bind and for sending the code; both async callbacks branch
	 * on them.
	 */
	private static final int WHAT_CHANGEPWD = 1;
	private static final int WHAT_SENDCHECK = 2;

	private static final int MSG_COUNTDOWN = 3;
	/**
	 * Seconds the code button stays disabled after a send, matching the 60,000 ms window that
	 * dealSendCheck enforces.
	 */
	private static final int VERIFY_CODE_COUNT_DOWN = 60;

	@BindView(id = R.id.phone_number_text)
	private InputIconComponent phoneNumberText;
	@BindView(click = true, clickEvent = "dealSendCheck", id = R.id.yz_btn)
	private Button yzBtn;
	@BindView(id = R.id.yzcode_edit)
	private InputIconComponent yzCodeText;
	@BindView(id = R.id.new_pw1)
	private PasswordInputIconComponent newPwText;
	@BindView(click = true, clickEvent = "dealChangePassword", id = R.id.done)
	private Button doneBtn;

	@BindView(id = R.id.bindContentView)
	private LinearLayout bindContentView;
	@BindView(id = R.id.successView)
	private LinearLayout successView;
	@BindView(id = R.id.tipsView)
	private TextView tipsView;
	@BindView(id = R.id.successTips)
	private TextView successTips;
	@BindView(click = true, clickEvent = "knowBtnClick", id = R.id.knowBtn)
	private TextView knowBtn;

	private int pageType;
	private String phoneNumber;
	private String idCard;
	/**
	 * Volatile because the countdown thread reads it in its loop while the UI thread sets and
	 * clears it; while it is true, dealSendCheck ignores clicks.
	 */
	private volatile boolean isSending = false;

	/**
	 * The value each countdown starts from; the countdown thread runs its own copy down to 0.
	 * endCountDown puts it back to 60.
	 */
	private int count = VERIFY_CODE_COUNT_DOWN;

	/**
	 * Created on the UI thread, so changeCheckUI updates the button on that thread even though the
	 * messages come from the countdown thread.
	 */
	private Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_COUNTDOWN) {
				changeCheckUI((Integer) msg.obj);
			}
		}
	};

	@Override
	protected void initParams() {
		super.initParams();
		// userBo is assigned without a local declaration here, so it is a field inherited from the
		// parent class.
		userBo = (UserBo) getIntent().getSerializableExtra("param_user");
		if (userBo == null) {
			finish();
		}
		// A pageType of 3 moves on to the apply-bind screen after success; any other value returns
		// the number to the caller through setResult.
		pageType = getIntent().getIntExtra("param_buind_type", 0);
		phoneNumber = getIntent().getStringExtra("param_buind_phone");
		idCard = getIntent().getStringExtra("param_id_card");
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.bind_phone_title);
	}

	@Override
	protected void initView() {
		super.initView();
		newPwText.setIsHidden(true);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	/**
	 * Checks run in order and stop at the first failure, with each CheckUtils call showing its own
	 * message: phone format, code not blank, password not blank, then password rules.
	 */
	protected void dealChangePassword(View view) {
		phoneNumber = phoneNumberText.getEditText().getText().toString();
		if (!CheckUtils.checkPhone(this, phoneNumber)) {
			return;
		}
		String yzCode = yzCodeText.getEditText().getText().toString();
		if (!CheckUtils.checkNotBlank(this, yzCode, R.string.error_checkcode_null)) {
			return;
		}
		String newPw = newPwText.getEditText().getText().toString();
		if (!CheckUtils.checkNotBlank(this, newPw, R.string.error_newpassword_null)) {
			return;
		}
		if (!CheckUtils.checkPassword(this, newPw)) {
			return;
		}
		// The three strings travel as one array in the fixed order phone, code, password, and
		// onGetAsyncLoadData reads them back by index 0, 1 and 2.
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_CHANGEPWD, (Object) new String[] { phoneNumber, yzCode, newPw }));
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		// Any other request code is passed to the parent class.
		return (data.what == WHAT_CHANGEPWD) ? UserBus.buindPhone(this, ((String[]) data.obj)[0], ((String[]) data.obj)[1], ((String[]) data.obj)[2])
				: data.what == WHAT_SENDCHECK ? OtherBus.sendCheckCode(this, (String) data.obj, OtherBus.CheckCodeType.BUINDHPONE, "",
						"") : super.onGetAsyncLoadData(loadAsyncTask, data);

	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == WHAT_CHANGEPWD) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			// The server message is shown whether or not the bind succeeded.
			if (StringUtils.isNotEmpty(result.getMessage())) {
				MessageUtils.showToast(this, result.getMessage());
			}
			if (ClientHttpResult.isSuccess(result)) {
				// Updates the user record, saves it and logs in again, so the rest of the app sees
				// the new mobile number.
				userBo.mobile = phoneNumber;
				UserBus.changeLoginUserBo(this, userBo);
				BabaApplication.getInstance().login(userBo, false);
				if (pageType == 3) {
					ActivityBuilder.toApplyBindActivity(this, UnbindBus.ApplyBindType.REGISTER_APPLY);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("param_buind_phone", phoneNumber);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		} else if (data.what == WHAT_SENDCHECK) {
			if (ClientHttpResult.isSuccess((ClientHttpResult) resultData)) {
				RalretorSharedPreferences.setValue(this, "buind_message_time",
						"buind_message_time", System.currentTimeMillis());
				startCountDown();
			} else if (((ClientHttpResult) resultData).getCode() == ResultEnum.JCAPTCHA_MXANUM) {

				PictureCheckCodeDialog dialog = new PictureCheckCodeDialog(this, this, phoneNumber, String.valueOf(userBo.userId),
						OtherBus.CheckCodeType.BUINDHPONE);
				dialog.show();
			} else {
				MessageUtils.showToast(this, ((ClientHttpResult) resultData).getMessage());
			}
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	@Override
	public void checkCodeSuccess(boolean isSuccess, SendCheckCodeBo sendCheckCodeBo) {
		// Does the same bookkeeping as a direct successful send: it stores the time and starts the
		// countdown.
		if (isSuccess) {
			RalretorSharedPreferences.setValue(this, "buind_message_time", "buind_message_time",
					System.currentTimeMillis());
			startCountDown();
		}
	}

	protected void dealSendCheck(View view) {
		if (isSending) {
			return;
		}
		phoneNumber = phoneNumberText.getEditText().getText().toString();
		if (!CheckUtils.checkPhone(this, phoneNumber)) {
			return;
		}
		// Returns 0 when no send has been recorded, and the next check treats 0 as never sent.
		long lastSendTime = (Long) RalretorSharedPreferences.getValue(this, "buind_message_time",
				"buind_message_time", 0l);
		// Example: after a send at time T, a click at T+45,000 ms gives 45,000 < 60,000, so the
		// toast shows and no request goes out; from T+60,000 the send proceeds.
		if (lastSendTime != 0 && System.currentTimeMillis() - lastSendTime < 60000L) {
			MessageUtils.showToast(this, R.string.repeat_get_verify_message);
			return;
		}
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_SENDCHECK, phoneNumber), true, false);
	}

	protected void knowBtnClick(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag ends the countdown thread's loop after its current sleep, and removing
		// queued messages keeps changeCheckUI from running after the activity is destroyed.
		isSending = false;
		countDownHandler.removeMessages(MSG_COUNTDOWN);
		super.onDestroy();
	}

	private void startCountDown() {
		isSending = true;
		// The thread works on its own copy, so it counts down from 60 without changing the field.
		final int start = count;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int left = start;
				// Posts start, start-1, down to 0, one per second, which is 61 messages for a
				// start of 60, and the final 0 re-enables the button; the loop exits early if
				// isSending turns false.
				while (left >= 0 && isSending) {
					Message msg = new Message();
					msg.what = MSG_COUNTDOWN;
					msg.obj = left;
					countDownHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					left--;
					if (left == -1)
						break;
				}
			}
		}).start();
	}

	private void changeCheckUI(int count) {
		// At zero the countdown ends, isSending is cleared so a new code can be requested, and the
		// green button returns; any other value shows the seconds left on a gray button.
		if (count == 0) {
			endCountDown();
			yzBtn.setBackgroundResource(R.drawable.rounded_button_green);
			yzBtn.setText(R.string.get_verify_code);
		} else {
			yzBtn.setBackgroundResource(R.drawable.rounded_button_gray);
			yzBtn.setText(getString(R.string.second, String.valueOf(count)));
		}
	}

	private void endCountDown() {
		isSending = false;
		count = VERIFY_CODE_COUNT_DOWN;
	}
}
