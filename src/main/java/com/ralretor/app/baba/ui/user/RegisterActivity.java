/*
 * Registration screen: it validates the phone, SMS code and password, requests an SMS code with a
 * resend cooldown, and submits the registration, logging the new user in on success. Each network
 * call is posted to BabaLoadDataAsyncTask with a what code; onGetAsyncLoadData performs the
 * request for that code and onGetAsyncLoadDataCompleted handles its result. After a code is sent,
 * a worker thread posts one countdown message per second to countDownHandler, which relabels the
 * send button. The volatile isSending flag, shared between them, both blocks new requests and
 * stops the thread. The screen registers with EventBus in initData, unregisters in onDestroy, and
 * closes itself when a LoginSuccessEvent arrives.
 */
package com.ralretor.app.baba.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.SendCheckCodeBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.events.LoginSuccessEvent;
import com.ralretor.app.baba.events.RegisterSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.user.register.RegisterIFace;
import com.ralretor.app.baba.ui.view.NewInputIconComponent;
import com.ralretor.app.baba.ui.view.NewPasswordInputIconComponent;
import com.ralretor.app.baba.ui.widget.LoadDataDialog;
import com.ralretor.app.baba.ui.widget.PictureCheckCodeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

@BindLayout(layout = R.layout.activity_register)
public class RegisterActivity extends SimpleTopbarActivity implements PictureCheckCodeDialog.CheckCodeSuccessListener {

	@BindView(id = R.id.phone_edit)
	private NewInputIconComponent phoneText;

	@BindView(id = R.id.yzcode_edit)
	private NewInputIconComponent yzCodeText;

	@BindView(id = R.id.pwd_edit)
	private NewPasswordInputIconComponent pwdText;

	@BindView(click = true, clickEvent = "dealRegister", id = R.id.submit_btn)
	private Button submitBtn;

	@BindView(click = true, clickEvent = "dealSendCheck", id = R.id.yz_btn)
	private Button yzBtn;

	@BindView(click = true, clickEvent = "dealToProtocolView", id = R.id.protocol_text)
	private TextView protocolText;

	@BindView(click = true, clickEvent = "dealToFastLogin", id = R.id.fast_login_text)
	private TextView fastLogin;

	@BindView(id = R.id.all_layout)
	private LinearLayout allLayout;

	private LoadDataDialog loadDataDialog;

	/**
	 * Request codes passed in LoadData.what and matched again in both load callbacks.
	 */
	private static final int WHAT_SENDCHECK = 1;
	private static final int WHAT_SUBMIT = 2;

	/**
	 * Set from the launching intent; when true, every exit path plays the slide-from-top and
	 * slide-out transition.
	 */
	private boolean isFromGuidePage;

	/**
	 * Countdown start in seconds; each step lasts one second, so a send locks the button for about
	 * a minute.
	 */
	private static final int VERIFY_CODE_COUNT_DOWN = 60;

	/**
	 * Read by the countdown thread and written on the main thread, hence volatile; true from
	 * startCountDown until the count reaches zero or the screen is destroyed.
	 */
	private volatile boolean isSending = false;

	/**
	 * Starting value for the next countdown; endCountDown restores it to VERIFY_CODE_COUNT_DOWN.
	 */
	private int count = VERIFY_CODE_COUNT_DOWN;

	/**
	 * Number the last code was requested for; the picture-captcha dialog reuses it if the server
	 * asks for one.
	 */
	private String phone;
	private static final int MSG_COUNTDOWN = 3;

	@Override
	protected void initData() {
		// Paired with the unregister in onDestroy; without it onEventMainThread would never
		// receive LoginSuccessEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView() {
		super.initView();
		// Tapping anywhere on the outer layout dismisses the keyboard, whichever of the three
		// fields owns it.
		allLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.hideSoftInput(RegisterActivity.this,
						phoneText.getEditText());
				AndroidUtils.hideSoftInput(RegisterActivity.this,
						yzCodeText.getEditText());
				AndroidUtils.hideSoftInput(RegisterActivity.this,
						pwdText.getEditText());
			}
		});
	}

	@Override
	protected void onResume() {
		topbarLayout.setBackgroudColor(R.color.white);
		topbarLayout.setCenterTitleTextColor(R.color.login_green);
		topbarLayout.setCenterTitle(getString(R.string.register));
		topbarLayout.setCenterTitleTextSize(18);
		topbarLayout.setBackBtnDrawable(R.drawable.icon_back_btn_register);
		topbarLayout.fillTitle("");
		super.onResume();
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Defaults to false when the extra is absent, so exits then use the default animation.
		isFromGuidePage = getIntent().getBooleanExtra(
				"param_is_from_guide_page", false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Clearing the flag ends the countdown thread's loop within a second, and removing queued
		// MSG_COUNTDOWN messages stops them from reaching changeCheckUI after destruction.
		isSending = false;
		countDownHandler.removeMessages(MSG_COUNTDOWN);

	}

	/**
	 * Validates the phone, then a non-blank code, then the password, and stops at the first
	 * failure; the request array order {phone, code, password} must match the arg[0..2] unpacking
	 * in onGetAsyncLoadData.
	 */
	protected void dealRegister(View view) {
		String phone = phoneText.getEditText().getText().toString();
		if (CheckUtils.checkPhone(this, phone)) {
			String yz = yzCodeText.getEditText().getText().toString();
			if (CheckUtils.checkNotBlank(this, yz, R.string.error_checkcode_null)) {
				String pwd = pwdText.getEditText().getText().toString();
				if (CheckUtils.checkPassword(this, pwd)) {
					BabaLoadDataAsyncTask.execute(this, this,
							new LoadDataAsyncTask.LoadData(WHAT_SUBMIT,
									new String[] { phone, yz, pwd }), true, true);
				}
			}
		}
	}

	protected void dealSendCheck(View view) {
		// Taps are ignored while a countdown runs, so no code can be resent mid-countdown.
		if (!isSending) {
			phone = phoneText.getEditText().getText().toString();
			if (CheckUtils.checkPhone(this, phone)) {
				// Time of the last successful send in epoch milliseconds, or 0 if none was stored.
				long lastSendTime = (Long) RalretorSharedPreferences.getValue(
						this, "verify_message_time", "verify_message_time",
						0l);
				// A resend is allowed only after 60000 ms: a send recorded 30 s ago shows the
				// repeat toast, while one recorded 61 s ago sends again.
				if (lastSendTime == 0
						|| (System.currentTimeMillis() - lastSendTime) >= 1 * 60 * 1000) {
					BabaLoadDataAsyncTask.execute(this, this,
							new LoadDataAsyncTask.LoadData(WHAT_SENDCHECK,
									phone), true, false);
				} else {
					MessageUtils.showToast(this,
							R.string.repeat_get_verify_message);
				}
			}
		}
	}

	private void startCountDown() {
		// isSending is set before the thread starts, so a second tap is rejected immediately.
		isSending = true;
		final int startCount = count;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The loop posts current and then sleeps, so with count 60 the button shows 60
				// down to 1 and then 0 resets it: 61 messages about one second apart. The loop
				// also exits early once isSending turns false.
				int current = startCount;
				while (current >= 0 && isSending) {
					Message msg = new Message();
					msg.what = MSG_COUNTDOWN;
					msg.obj = Integer.valueOf(current);
					countDownHandler.sendMessage(msg);
					try {
						// An interrupt only prints the trace; the loop then keeps counting.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					current--;
					if (current == -1) {
						break;
					}
				}
			}
		}).start();
	}

	/**
	 * Runs on the main thread via countDownHandler. A count of 0 restores the green get-code
	 * button and re-enables sending through endCountDown; any other value shows the gray
	 * remaining-seconds label.
	 */
	private void changeCheckUI(int countTime) {
		if (countTime == 0) {
			endCountDown();
			yzBtn.setBackgroundResource(R.drawable.rounded_button_green);
			yzBtn.setText(R.string.get_verify_code);
		} else {
			yzBtn.setBackgroundResource(R.drawable.rounded_button_gray);
			yzBtn.setText(getString(R.string.second,
					String.valueOf(countTime)));
		}

	}

	private void endCountDown() {
		isSending = false;
		count = VERIFY_CODE_COUNT_DOWN;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, so
	 * changeCheckUI runs on the main thread, where touching yzBtn is allowed.
	 */
	private Handler countDownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_COUNTDOWN) {
				changeCheckUI((Integer) msg.obj);
			}
		}
	};

	/**
	 * Performs the request selected by data.what and returns its ClientHttpResult, or null for an
	 * unknown code; the result is passed on to onGetAsyncLoadDataCompleted.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {

		ClientHttpResult result = null;
		if (data.what == WHAT_SENDCHECK) {
			result = OtherBus.sendCheckCode(this, (String) data.obj,
					OtherBus.CheckCodeType.REGISTER, "", "");
		} else if (data.what == WHAT_SUBMIT) {
			String arg[] = (String[]) data.obj;
			result = UserBus.register(this, arg[0], arg[1], arg[2]);
		} else if (data.what == 123322) {
			String arg[] = (String[]) data.obj;
			// barId stays 0 unless this activity implements RegisterIFace.
			long barId = 0;
			if (this instanceof RegisterIFace) {
				barId = ((RegisterIFace) this).getBarId();
			}
			result = UserBus.loginByOther(this, arg[0], arg[1], arg[2], barId,
					StatisticsUtils.getInstance().simNo,
					StatisticsUtils.getInstance().phoneMac);
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data,
			Object resultData) {

		if (data.what == WHAT_SENDCHECK) {
			// The send time is stored only on success, so a failed send does not start the
			// cooldown checked in dealSendCheck.
			if (ClientHttpResult.isSuccess((ClientHttpResult) resultData)) {
				RalretorSharedPreferences.setValue(this,
						"verify_message_time", "verify_message_time",
						System.currentTimeMillis());
				startCountDown();
			} else{
				// This result code replaces the error toast with a picture-captcha dialog; its
				// success comes back through checkCodeSuccess.
				if(((ClientHttpResult) resultData).getCode() == ResultEnum.JCAPTCHA_MXANUM){
					PictureCheckCodeDialog dialog = new PictureCheckCodeDialog(this, this, phone,
							StringUtils.getField(), OtherBus.CheckCodeType.REGISTER);
					dialog.show();
				}else{
					MessageUtils.showToast(this,
							((ClientHttpResult) resultData).getMessage());
				}
			}
		} else if (data.what == WHAT_SUBMIT) {
			// Only a successful registration is handled here.
			if (ClientHttpResult.isSuccess((ClientHttpResult) resultData)) {
				MessageUtils.showToast(this, R.string.msg_register_success);
				EventBus.getDefault().post(new RegisterSuccessEvent());
				UserBo userBo = (UserBo) ((ClientHttpResult) resultData)
						.getBo();
				// The returned user is marked with loginType 3 before login(userBo, true); the
				// 123322 branch below passes false and leaves loginType unchanged.
				userBo.loginType = 3;
				BabaApplication.getInstance().login(userBo, true);
				ActivityBuilder.toMainView(this, true, null);
				// overridePendingTransition must directly follow finish to replace the default
				// exit animation.
				finish();
				if (isFromGuidePage) {
					overridePendingTransition(R.anim.slide_in_from_top,
							R.anim.slide_bottom_out);
				}
				
			}
		} else if (data.what == 123322) {
			// Follows the same steps as registration success, but shows the login-success toast
			// and calls login(userBo, false).
			if (ClientHttpResult.isSuccess((ClientHttpResult) resultData)) {
				MessageUtils.showToast(this, R.string.msg_login_success);
				EventBus.getDefault().post(new RegisterSuccessEvent());
				UserBo userBo = (UserBo) ((ClientHttpResult) resultData)
						.getBo();
				BabaApplication.getInstance().login(userBo, false);
				ActivityBuilder.toMainView(this, true, null);
				finish();
				if (isFromGuidePage) {
					overridePendingTransition(R.anim.slide_in_from_top,
							R.anim.slide_bottom_out);
				}
			}
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
	}

	@Override
	public void checkCodeSuccess(boolean isSuccess,SendCheckCodeBo sendCheckCodeBo) {
		// Does the same bookkeeping as a successful direct send: it records the cooldown timestamp
		// and starts the countdown.
		RalretorSharedPreferences.setValue(this, "verify_message_time",
				"verify_message_time", System.currentTimeMillis());
		startCountDown();
	}

	protected void dealToProtocolView(View view) {
		// The URL is the API host resource, then "/", then the protocol path resource.
		String url = (getResources().getString(R.string.app_api_host) + "/" + getResources()
				.getString(R.string.app_register_protocol));
		ActivityBuilder.toWebView(this, url);
	}

	@Override
	public void onBackClick(View v) {
		super.onBackClick(v);
		// Finishes explicitly after the superclass handler so the guide-page animation can be
		// applied.
		finish();
		if (isFromGuidePage) {
			overridePendingTransition(R.anim.slide_in_from_top,
					R.anim.slide_bottom_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the guide-page animation, then the event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (isFromGuidePage) {
				overridePendingTransition(R.anim.slide_in_from_top,
						R.anim.slide_bottom_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * EventBus calls this on the main thread for every posted object; only a LoginSuccessEvent
	 * closes the screen.
	 */
	public void onEventMainThread(Object object) {
		if (object instanceof LoginSuccessEvent) {
			finish();
		}
	}

	private void cancelDialog() {
		if (loadDataDialog != null)
			loadDataDialog.cancel();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(RegisterActivity.this,
						"用户信息已存在，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				String msg2 = (String) msg.obj;
				Toast.makeText(RegisterActivity.this, msg2,
						Toast.LENGTH_SHORT).show();
				System.out.println("---------------");
				break;
			case 3:
				cancelDialog();
				MessageUtils.showToast(RegisterActivity.this,
						R.string.msg_login_cancel);
				break;
			case 4:
				cancelDialog();
				MessageUtils.showToast(RegisterActivity.this,
						R.string.msg_login_faile);
				break;
			case 5:
				cancelDialog();
				Bundle bundle = msg.getData();
				String openId = bundle.getString("msg_openid");
				String accessToken = bundle.getString("msg_access_token");
				String type = bundle.getString("msg_type");
				if (StringUtils.isNotEmpty(openId)
						&& StringUtils.isNotEmpty(accessToken)
						&& StringUtils.isNotEmpty(type)) {
					BabaLoadDataAsyncTask.execute(RegisterActivity.this,
							RegisterActivity.this,
							new LoadDataAsyncTask.LoadData(
									123322, new String[] {
											openId, accessToken, type }));

				}
				break;

			default:
				break;
			}
		};
	};

	protected void dealToFastLogin(View view) {
		ActivityBuilder.toLoginView(this,0,false);
	}

}
