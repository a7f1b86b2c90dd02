/*
 * Renews an expired real-name authentication with an SMS code sent to the user's phone. The host
 * calls setPhone, setUserId, setScode and setListener and must be a SimpleTopbarActivity, because
 * the activation request reads its userBo. The code button is limited to one send per 60 seconds
 * by a timestamp in shared preferences. A successful send, or a passed picture captcha, starts a
 * background countdown that posts ticks to countDownHandler to relabel the button. The activate
 * button sends phone, code and scode, and a success calls RealAuthSuccessListener.authSuccess.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.SendCheckCodeBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.widget.PictureCheckCodeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_real_auth_expired)
public class RealAuthExpiredLayout extends RalretorLinearLayout implements
		 AsyncLoadDataListener,PictureCheckCodeDialog.CheckCodeSuccessListener {

	
	/**
	 * Handler message code for one countdown tick.
	 */
	private static final int MSG_COUNTDOWN = 3;

	@BindView(id = R.id.auth_phone_text)
	private TextView auth_phone_text;

	@BindView(id = R.id.yzcode_edit)
	private InputIconComponent yzCodeText;

	@BindView(click = true, clickEvent = "dealAction", id = R.id.yz_btn)
	private Button yz_btn;

	@BindView(click = true, clickEvent = "dealAction", id = R.id.active_btn)
	private Button active_btn;
	
	@BindView(id= R.id.expiredTips)
	private TextView expiredTips;
	
 	private RealAuthSuccessListener listener;
 	
 	private final int VERIFY_CODE_COUNT_DOWN = 60;// 倒计时秒数
 	/**
 	 * Written by the view and read by the countdown thread; volatile makes a false value from
 	 * endCountDown visible to the loop so it stops.
 	 */
 	private volatile boolean isSending = false;
 	private String phone;
 	private String userId;
 	/**
 	 * Kept from the constructor because onGetAsyncLoadData casts it to SimpleTopbarActivity to
 	 * read the logged-in user.
 	 */
 	private Context context;
 	/**
 	 * Sent as the third activation parameter; it stays null unless setScode is called.
 	 */
 	private String scode;
 	
	public RealAuthExpiredLayout(Context context) {
		super(context);
		this.context = context;
	}

	public RealAuthExpiredLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RealAuthExpiredLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void dealAction(View view) {
		switch (view.getId()) {
		case R.id.yz_btn:
			getCode();
			break;
		case R.id.active_btn:
			active();
			break;
		}
	}
	
	private void active(){
		String code = yzCodeText.getEditText().getText().toString();
		// A blank code shows the error and sends nothing.
		if (!CheckUtils.checkNotBlank(getContext(), code,
				R.string.error_checkcode_null)) {
			return;
		}
		// Array order phone, code, scode must match the indexes read in onGetAsyncLoadData.
		LoadDataAsyncTask.LoadData ld = new LoadDataAsyncTask.LoadData(WHAT_ACTIVE, new String[]{phone,code,scode});
		BabaLoadDataAsyncTask.execute(getContext(), RealAuthExpiredLayout.this,
				ld, true, true);
	}
	
	private void getCode(){
		Context context = getContext();
		if (!CheckUtils.checkPhone(context, phone)){
			return;
		}
		
		// The time of the last successful send in milliseconds, where 0 means none has been
		// recorded.
		Long actionTime = (Long) RalretorSharedPreferences.getValue(context, "buind_message_time", "buind_message_time", 0L);
		if (actionTime != 0) {
			long currentTime = System.currentTimeMillis();
			// 60秒内不允许重复获取验证码
			if(currentTime - actionTime < 60000L){
				MessageUtils.showToast(context, R.string.repeat_get_verify_message);
				return;
			}
			
		}
		LoadDataAsyncTask.LoadData ld = new LoadDataAsyncTask.LoadData(WHAT_SENDCHECK, phone);
		BabaLoadDataAsyncTask.execute(context, RealAuthExpiredLayout.this,
				ld, true, false);
	}
	
	public void setPhone(String phone) {
		// Only an 11-character value is accepted; otherwise the earlier phone, initially null, is
		// kept and getCode's checkPhone rejects it.
		if (StringUtils.isNotEmpty(phone) && phone.length() == 11) {
			this.phone = phone;
			auth_phone_text.setText(getContext()
					.getString(R.string.scan_auth_phone, this.phone));
		}
	}
	
	/**
	 * Kept as a string for PictureCheckCodeDialog.
	 */
	public void setUserId(long userId) {
		this.userId = String.valueOf(userId);
	}
	
	public void setScode(String scode) {
		this.scode = scode;
	}
	
	public void setIdCard(String idCard) {
	}

	public void setListener(RealAuthSuccessListener listener) {
		this.listener = listener;
	}

	public interface RealAuthSuccessListener {
		public void authSuccess();
	}

	private static final int WHAT_ACTIVE = 1;
	private static final int WHAT_SENDCHECK = 2;
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData loadData) {
		Object object = null;
		if(loadData.what == WHAT_ACTIVE){
			String[] params = (String[]) loadData.obj;
			// Login type 5 maps to 3 and 6 maps to 2; any other value stays 1, and then an empty
			// bind name is sent.
			int loginType = 1;
			SimpleTopbarActivity activity = (SimpleTopbarActivity)context;
			UserBo userBo = activity.userBo;
			// 将用户登录方式转换为认证接口的登录类型
			switch (userBo.loginType) {
			case 5:
				loginType = 3;
				break;
			case 6:
				loginType = 2;
				break;
			}
			String mac = AndroidUtils.getMac(getContext());
			String imei = AndroidUtils.getDeviceId(getContext());
			String imsi = AndroidUtils.getIMSI(getContext());
			object = AuthenticationBus.activeRealAuth(getContext(), params[0],
					params[1], params[2], loginType,loginType == 1 ? "" : userBo.bindName, mac, imei, imsi);
		}else if(loadData.what == WHAT_SENDCHECK){
			String phone = (String) loadData.obj;
			object = OtherBus.sendCheckCode(getContext(), phone, OtherBus.CheckCodeType.ACTIVEREALAUTH, "", "");
		}
		
		return object;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object data) {
		switch (loadData.what) {
		case WHAT_SENDCHECK:
			ClientHttpResult result = (ClientHttpResult) data;
			if (result.isSuccess(result)) {
				// Recording the send time arms getCode's 60-second guard.
				RalretorSharedPreferences.setValue(getContext(), "buind_message_time", "buind_message_time", System.currentTimeMillis());
				startCountDown();
			} else {
				// When the server asks for a picture captcha, the dialog reports back through
				// checkCodeSuccess, which also starts the countdown.
				if (result.getCode() == ResultEnum.JCAPTCHA_MXANUM) {// 图形校验码
					PictureCheckCodeDialog pv = new PictureCheckCodeDialog(
							getContext(), this, phone, userId,
							OtherBus.CheckCodeType.ACTIVEREALAUTH);
					pv.show();
				} else
					MessageUtils.showToast(getContext(), result.getMessage());
			}
			break;
		case WHAT_ACTIVE:
			ClientHttpResult res = (ClientHttpResult) data;
			if (res.isSuccess(res)) {
				if(listener != null)
					listener.authSuccess();
			} else {
				MessageUtils.showToast(getContext(), res.getMessage());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {

	}

	@Override
	public void checkCodeSuccess(boolean success, SendCheckCodeBo bo) {
		if (success) {
			RalretorSharedPreferences.setValue(getContext(), "buind_message_time", "buind_message_time", System.currentTimeMillis());
			startCountDown();
		}
	}

	/**
	 * Reset by endCountDown; the countdown thread keeps its own counter.
	 */
	private int count = VERIFY_CODE_COUNT_DOWN;

	/**
	 * Called on each tick: 0 ends the countdown and restores the green button, and any other value
	 * shows the seconds left on a gray button.
	 */
	private void changeCheckUI(int time) {
		if (time == 0) {
			endCountDown();
			yz_btn.setBackgroundResource(R.drawable.rounded_button_green);
			yz_btn.setText(R.string.get_verify_code);
		} else {
			yz_btn.setBackgroundResource(R.drawable.rounded_button_gray);
			yz_btn.setText(getContext().getString(R.string.second,
					String.valueOf(time)));
		}
	}

	private void endCountDown() {
		isSending = false;
		count = 60;
	}

	private void startCountDown() {
		isSending = true;
		// The thread posts 61 ticks, 60 down to 0, one second apart, and stops after 0 or as soon
		// as isSending turns false. The 0 tick calls endCountDown through changeCheckUI.
		new Thread(new Runnable() {

			@Override
			public void run() {
				int time = VERIFY_CODE_COUNT_DOWN;
				while (time >= 0 && isSending) {
					Message msg = new Message();
					msg.what = MSG_COUNTDOWN;
					msg.obj = time;
					countDownHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					time--;
					if (time == -1) {
						break;
					}
				}

			}
		}).start();
	}

	/**
	 * A Handler made with no arguments binds to the looper of the thread that builds the view, so
	 * changeCheckUI runs there and not on the countdown thread.
	 */
	private Handler countDownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTDOWN:
				// This local count shadows the field; the tick value comes only from the message.
				int count = (Integer) msg.obj;
				changeCheckUI(count);
				break;
			}
		}

	};

	
}
