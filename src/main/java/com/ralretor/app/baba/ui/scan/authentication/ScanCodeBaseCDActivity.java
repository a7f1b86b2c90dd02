/*
 * Handles a scanned ID-card QR payload for the signed-in user, deciding between binding that ID
 * card, reporting a mismatch with the already bound card, or continuing to real-name
 * authentication or phone binding. initParams reads and checks the ScanDataBo extra into
 * scanDataBo, and initView then picks the panel or starts a request, so initParams must run first.
 * Network work goes through BabaLoadDataAsyncTask with a LoadData code (3, 4 or 100).
 * onGetAsyncLoadData makes the call for that code, and onGetAsyncLoadDataCompleted hands the
 * ClientHttpResult to the matching deal method. A successful bind re-enters the same decision path
 * as an already bound user.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.CheckCodeSwitchBo;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.events.BindStatusChangeEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.baba.utils.Util;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * Each click-enabled field names in clickEvent a method of this class taking a View, and that
 * method handles the click.
 */
@BindLayout(layout = R.layout.activity_scan_code_idcard)
public class ScanCodeBaseCDActivity extends SimpleTopbarActivity {
	/** 实名认证  **/
	private static final int WHAT_AUTHENTICATION_ALL_NATION = 3;
	
	/** 绑定 **/
	private static final int WHAT_SM_BIND = 4;

	/** 绑定的样式 */
	@BindView(id = R.id.bind_layout)
	private LinearLayout bind_layout;
	
	/**
	 * Shows the masked scanned ID number in the unbound panel.
	 */
	@BindView(id = R.id.idcard_text)
	private TextView idcard_text;
	
	@BindView(click = true, clickEvent = "dealBindIdcard", id = R.id.bind_card_btn)
	private Button bindIDCardBtn;
	
	/** 已绑定的样式  */
	@BindView(id = R.id.fail_idcard_layout)
	private LinearLayout fail_idcard_layout;
	
	/**
	 * Leads to dealScanAgain, which reopens the scanner and closes this screen.
	 */
	@BindView(click = true, clickEvent = "dealScanAgain", id = R.id.iknow_btn)
	private Button iknow_btn;
	
	/** 身份证与绑定身份证不一致提示  */
	@BindView(id = R.id.fail_idcard_difference_layout)
	private LinearLayout fail_idcard_difference_layout;
	@BindView(id = R.id.fail_msg_text)
	private TextView fail_msg_text;

	/**
	 * The clickable span in fail_msg_text calls onApplyBind as well, so the button and the link do
	 * the same thing.
	 */
	@BindView(click = true, clickEvent = "onApplyBind", id = R.id.idcard_fial_btn)
	private Button idcard_fial_btn;
	
	/** 绑定失败的样式*/
	@BindView(id = R.id.bind_fail_layout)
	private LinearLayout bind_fail_layout;
	@BindView(id = R.id.bind_fail_msg_text)
	private TextView bind_fail_msg_text;
	
	/**
	 * The OK button and bind_fail_iknow_btn both only close the screen.
	 */
	@BindView(click = true, clickEvent = "dealFinish", id = R.id.ok_btn)
	private Button ok_btn;

	@BindView(click = true, clickEvent = "dealFinish", id = R.id.bind_fail_iknow_btn)
	private Button bind_fail_iknow_btn;
	
	/**
	 * Set in initParams. Whenever initView gets past its isFinishing check, it is non-null, has
	 * identify 100 and has a non-empty idcard.
	 */
	private ScanDataBo scanDataBo;
	
    /**
     * Only message 1 is handled, and dealBind is the only sender. Sending through the handler
     * queues the event, so it is posted after dealBind returns, when the new user has already been
     * logged in.
     */
    private Handler myHandler=new Handler(){ 
        @Override 
        public void handleMessage(Message msg) { 
           if (msg.what==1) {
            	EventBus.getDefault().post(new BindStatusChangeEvent(1));
			}
        } 
    }; 
    

	@Override
	protected void initParams() {
		super.initParams();
		scanDataBo = (ScanDataBo) getIntent().getSerializableExtra("param_is_from_scan_code");
		// finish() does not stop the lifecycle calls that follow, so initView checks isFinishing
		// before using scanDataBo.
		if (scanDataBo == null || scanDataBo.identify != 100 || StringUtils.isEmpty(scanDataBo.idcard)) {
			finish();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		if (isFinishing()) {
			return;
		}
		BabaApplication babaApplication = (BabaApplication) getApplication();
		UserBo userBo = (UserBo) babaApplication.getCurrentUser();
		// With no current user, no panel is made visible.
		if (userBo != null) {
			// 如果绑定,判断与当前二维码扫描的身份证是否一致
			if (userBo.bind == 1) {
				// 如果绑定的身份证与扫描出来的身份证不一致
				if (!scanDataBo.idcard.equalsIgnoreCase(userBo.idcard)) {
					String text = getString(R.string.scan_code_idcard_fail_difference);
					SpannableString spannableString = new SpannableString(text);
					// The span covers the last two characters. For a 20-character string that is
					// indices 18 and 19, the tappable part of the message.
					spannableString.setSpan(new MyClickAble(), text.length() - 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					fail_msg_text.append(spannableString);  
					// Without LinkMovementMethod the TextView would not pass touches to the
					// ClickableSpan.
					fail_msg_text.setMovementMethod(LinkMovementMethod.getInstance()); 
					
					fail_idcard_difference_layout.setVisibility(View.VISIBLE);
				} else {  // 检查手机号是否绑定，未绑定页面跳转,
					if (RegexpUtils.checkPhoneContent(userBo.mobile)) {
						// 如果要求查看图片,则跳转到查看图片页面
						if (scanDataBo.set == 1 || scanDataBo.set == -1) {
							ActivityBuilder.toSelfPictureView(ScanCodeBaseCDActivity.this, 1, scanDataBo, null);
							finish();
						}else  {// 没有要求查看图片，则开始获取数据
							BabaLoadDataAsyncTask.execute(ScanCodeBaseCDActivity.this, this, new LoadData(WHAT_AUTHENTICATION_ALL_NATION), true, false, false);
						}
					} else {
						
						// A mobile that fails the phone check leads to the check-code switch
						// query, and its result chooses the phone-binding screen.
						queryCheckCodeSwitch();
					}
				}
			} else {
				// Unbound user: show the masked scanned ID and offer binding.
				idcard_text.setText(getString(R.string.scan_code_current_idcard, Util.getHidICard(scanDataBo.idcard)));
				bind_layout.setVisibility(View.VISIBLE);
			} 
		}
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.scan_code_title);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		Object result = null;
		// Every request here needs the MAC. If it is blank, the user gets a toast and the
		// superclass result is returned instead.
		String mac = AndroidUtils.getMac(this);
		if (StringUtils.isBlank(mac)) {
			MessageUtils.showToast(ScanCodeBaseCDActivity.this, "无法获取手机mac地址，请确保打开0013网咖的相应权限");
			return  super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		
		switch (data.what) {
		case WHAT_AUTHENTICATION_ALL_NATION:
			// The last argument is true unless set is negative.
			result = AuthenticationBus.authAllNation(this, scanDataBo.jsonData, scanDataBo.snbid, mac, AndroidUtils.getDeviceId(this), AndroidUtils.getIMSI(this), "", 0, userBo.mobile, scanDataBo.set >= 0);
			break;
		case 100: // 查询是否允许免短信验证码
			result = UserBus.queryCheckCodeSwitch(this, scanDataBo.scode, mac);
			break;
		case WHAT_SM_BIND:
			// With no break, this case runs into default, which only breaks.
			result = UserBus.bind(this, userBo.appUserId, scanDataBo.idcard, "", true, 0, 1, "", null, StatisticsUtils.getInstance().simNo,mac);
		default:
			break;
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		// A null result changes nothing on screen.
		if (resultData != null) {
			ClientHttpResult clientHttpResult = (ClientHttpResult) resultData;
			switch (data.what) {
			case WHAT_AUTHENTICATION_ALL_NATION: // 实名认证
				dealAuthAllNation(clientHttpResult);
				break;
				
			case WHAT_SM_BIND: // 绑定
				dealBind(clientHttpResult);
				break;
				
			case 100:
				// Runs into default, which only breaks.
				dealCheckCodeSwitch(clientHttpResult);
			default:
				break;
			}
		}
	}
	
	private class MyClickAble extends ClickableSpan {  
        @Override  
        public void onClick(View widget) {
        	onApplyBind(widget);
        }  
  
        @Override  
        public void updateDrawState(TextPaint ds) {  
            super.updateDrawState(ds);
            // Link colour from the superclass stays, but the underline is removed.
            ds.setUnderlineText(false);
        }  
    }  
	
	// 点击申请绑定身份证
	protected void onApplyBind(View v) {
		// A user without a valid phone is sent to bind one first (mode 3). Otherwise they go to
		// phone verification for an ID-card unbind request. The screen closes in both cases.
		if (!RegexpUtils.checkPhoneContent(userBo.mobile)) {
			MessageUtils.showToast(this, R.string.msg_buindphone_first);
			ActivityBuilder.toBuindPhoneNewView(this,userBo,3); 
		} else {
			ActivityBuilder.toPhoneVerifyActivity(this, userBo, UnbindBus.ApplyBindType.IDCARD_UNBIND_APPLY);
		}
		finish();
	}

	/** 绑定 */
	protected void dealBindIdcard(View v) {
		BabaLoadDataAsyncTask.execute(ScanCodeBaseCDActivity.this, this, new LoadData(WHAT_SM_BIND), true, false);
	}
	
	// 重新扫描
	protected void dealScanAgain(View v) {
		// Reopens the scanner with mode 3.
		ActivityBuilder.toScanView(this, 3, 0);
		finish();
	}
	
	protected void dealFinish(View v) {
		finish();
	}
	
	private void dealAuthAllNation(ClientHttpResult clientHttpResult) {
		if (clientHttpResult != null) {
			switch (clientHttpResult.getCode()) {
			case SUCCESS: // 实名制认证成功跳转到等待审核界面
				// The result object is an Integer state. 0 shows the "completed" title with the
				// server message, and any other value opens the view with empty texts.
				int state = (Integer) clientHttpResult.getBo();
				if (state == 0) {
					ActivityBuilder.toAuthenticationVerifyingView(ScanCodeBaseCDActivity.this, "您已完成实名认证", clientHttpResult.getMessage());
				} else {
					ActivityBuilder.toAuthenticationVerifyingView(ScanCodeBaseCDActivity.this, "", "");
				}
				finish();
				break;
			case REPEAT_BIND:
				ActivityBuilder.toAuthenticationVerifyingView(ScanCodeBaseCDActivity.this, "恭喜，您已完成实名认证", clientHttpResult.getMessage());
				// 用户实名制认证成功
				StatisticsBus.getInstance().count(this, "CertificationWithSuccess_qg");
				finish();
				break;
				
			case VERIFYING_BIND:
				ActivityBuilder.toAuthenticationVerifyingView(ScanCodeBaseCDActivity.this, "审核中", clientHttpResult.getMessage());
				finish();
				break;
			
			// The screen stays open and only the server message is shown.
			case PHONE_IS_BINDED:
				MessageUtils.showToast(ScanCodeBaseCDActivity.this, clientHttpResult.getMessage());
				break;
			case AUTH_PHONE_ISBIND: // 手机号未绑定跳转到认证页面, 
				// Opens phone binding without finishing, so returning lands back here.
				ActivityBuilder.toScanBindPhoneView(this, scanDataBo,"",0);
				break;
			default:
				// Every other code counts as a failed authentication: the failure title with the
				// server message, a statistics count, then close.
				ActivityBuilder.toAuthenticationVerifyingView(ScanCodeBaseCDActivity.this, "认证失败", clientHttpResult.getMessage());
				// 用户实名制认证失败
				StatisticsBus.getInstance().count(this, "CertificationWithFaild_qg");
				finish();
				break;
			}
		}
	}
	
	private void dealBind(ClientHttpResult clientHttpResult) {
		if (ClientHttpResult.isSuccess(clientHttpResult)) { // 绑定成功
			// Stores the scanned ID and counts a bind event before re-login.
			StatisticsUtils.getInstance().storeIdCard(this, scanDataBo.idcard);
			StatisticsBus.getInstance().count(this, "userBindEvent");
			// 重新登陆
			Object data = clientHttpResult.getBo();
			myHandler.sendEmptyMessage(1);
			if (data != null && data instanceof UserBo) {
				UserBo userBo = (UserBo) clientHttpResult.getBo();
				// Logging in with the returned UserBo replaces the current user held by the
				// application.
				BabaApplication.getInstance().login(userBo,false);
				MessageUtils.showToast(ScanCodeBaseCDActivity.this, R.string.bindsuccess);
			}
			
			// Shows the prize dialog with type 2.
			ShowPrizeDialog.getInstance().initDate(this, 2, true);
			
			
			// 检查手机号是否绑定，未绑定页面跳转,
			if (RegexpUtils.checkPhoneContent(userBo.mobile)) {
				// 如果要求查看图片,则跳转到查看图片页面
				if (scanDataBo.set == 1 || scanDataBo.set == -1) {
					ActivityBuilder.toSelfPictureView(ScanCodeBaseCDActivity.this, 1, scanDataBo, null);
				}else  {// 没有要求查看图片，则开始获取数据
					BabaLoadDataAsyncTask.execute(ScanCodeBaseCDActivity.this, this, new LoadData(WHAT_AUTHENTICATION_ALL_NATION, null), true, false);
				}
			} else {
				queryCheckCodeSwitch();
			}
		}else {
			switch (clientHttpResult.getCode()) {
			// The ID card is already bound: hide the bind panel and show the panel whose button
			// rescans.
			case IS_BIND:
				bind_layout.setVisibility(View.GONE);
				fail_idcard_layout.setVisibility(View.VISIBLE);
				break;
			// Network errors replace the bind panel with the no-connection message and an OK
			// button that closes the screen.
			case CONNECT_TIMEOUT: // 网络连接超时
			case NO_NETWORK:
				bind_layout.setVisibility(View.GONE);
				bind_fail_msg_text.setText(R.string.msg_sg_hint_noconnect);
				bind_fail_layout.setVisibility(View.VISIBLE);
				break;

			default:
				// Any other failure only shows the server message and keeps the bind panel.
				MessageUtils.showToast(ScanCodeBaseCDActivity.this, clientHttpResult.getMessage());
				break;
			}
		}
	}
	
	// 处理查询免短信验证码的开关
	private void dealCheckCodeSwitch(ClientHttpResult result) {
		if (ClientHttpResult.isSuccess(result)) {
			CheckCodeSwitchBo checkCodeSwitchBo = (CheckCodeSwitchBo) result.getBo();
			// The no-check-code screen opens only when closeCheckCode and status are both 1.
			// Otherwise the normal screen opens with the returned phone prefilled.
			if (checkCodeSwitchBo.closeCheckCode == 1 &&
					checkCodeSwitchBo.status == 1) {
				ActivityBuilder.toScanBindPhoneNoCheckCodeView(this, scanDataBo);
				
			} else {
				ActivityBuilder.toScanBindPhoneView(this, scanDataBo,checkCodeSwitchBo.phone,0);
			}
			// The screen closes only on success. A failed query leaves it as it was.
			finish();
		} 
	}
	
	//查询免短信验证码的开关
	private void queryCheckCodeSwitch() {
		// Code 100 routes to UserBus.queryCheckCodeSwitch in onGetAsyncLoadData and to
		// dealCheckCodeSwitch on completion.
		BabaLoadDataAsyncTask.execute(ScanCodeBaseCDActivity.this, this, new LoadData(100, null), true, false);
	}
}
