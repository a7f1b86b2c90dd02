/*
 * Runs the online check for a scanned activation code whose identify is 102 or 104. initParams
 * reads the ScanDataBo from the intent, initView shows a waiting panel, and initData picks a route
 * from the user's bind flag and mobile number. Requests go through BabaLoadDataAsyncTask:
 * onGetAsyncLoadData builds one from a LoadData tag (WHAT_LOAD, WHAT_BIND_IDCARD or
 * WHAT_APPLY_ONLINE), and onGetAsyncLoadDataCompleted switches on the same tag to show one result
 * panel or open another screen. A successful ID-card bind can chain into an apply-online request,
 * and onStop logs a statistics event once isAuthed has been cleared.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.events.BindStatusChangeEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.RealAuthExpiredLayout;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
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
 * 普通用户扫码在线验证页面
 */
@BindLayout(layout = R.layout.activity_scan_code_online)
public class ScanCodeOnlineActivity extends SimpleTopbarActivity {
	/**
	 * Set once in initParams. identify selects the flow (104 for the activity code), and jsonData,
	 * snbid, scode, set and idcard feed the requests and the screens opened from here.
	 */
	private ScanDataBo scanDataBo;// 扫码信息
	private static final int WHAT_APPLY_ONLINE = 3;// 申请在线
	public static final int WHAT_LOAD = 1;// 正常流程
	private static final int WHAT_BIND_IDCARD = 2;// 提交身份证和真实姓名进行用户绑定
	private static final int WHAT_AUTHENTICATION_ALL_NATION = 6;// 提交启用码
	/**
	 * Starts true and is cleared only when a request for identify 104 is built in
	 * onGetAsyncLoadData. Nothing here sets it back, so every onStop after that logs
	 * CertificationWithNotSubmit.
	 */
	private boolean isAuthed = true;// 是否已提交过启用码

	@BindView(id = R.id.default_layout)
	private LinearLayout default_layout;// 默认提示页面

	@BindView(id = R.id.self_input_idcard_layout)
	private LinearLayout self_input_idcard_layout;// 填写身份证页面
	@BindView(id = R.id.real_name_edit)
	private EditText real_name_edit;// 真实姓名填写
	@BindView(id = R.id.id_card_edit)
	private EditText id_card_edit;// 身份证填写
	@BindView(click = true, clickEvent = "bindIdCard", id = R.id.bind_idcard_btn)
	private Button bind_idcard_btn;// 绑定身份证button

	@BindView(click = true, clickEvent = "unbindIdCard", id = R.id.unbind_text)
	private TextView unbind_text;// 解绑链接

	@BindView(id = R.id.fail_reson_tv)
	private TextView resonTv;// 参与第一次活动失败提示
	@BindView(id = R.id.fail_activity_process_layout)
	private LinearLayout fail_activity_process_layout;// 参与第一次活动失败提示框

	@BindView(id = R.id.fail_scan_layout)
	private LinearLayout fail_scan_layout;// 扫码失败页面
	@BindView(id = R.id.scan_fail_reson)
	private TextView scan_fail_reson;// 扫码失败原因
	@BindView(click = true, clickEvent = "dealIknowFinish", id = R.id.scan_fail_btn)
	private Button scan_fail_btn;// 人品不行button

	@BindView(id = R.id.default_layout_content)
	private TextView default_layout_content;
	@BindView(id = R.id.default_layout_title)
	private TextView default_layout_title;

	@BindView(id = R.id.success_layout_content)
	private TextView success_layout_content;

	@BindView(id = R.id.success_activity_layout)
	private LinearLayout sucess_activity_layout;// 成功页面
	@BindView(click = true, clickEvent = "dealIknowFinish", id = R.id.ok_btn)
	private Button ok_btn;// 知道了（结束页面）

	@BindView(id = R.id.fail_activity_layout)
	private LinearLayout fail_activity_layout;// 参与第2次活动失败页面
	@BindView(click = true, clickEvent = "dealScanAgain", id = R.id.fail_activity_iknow_btn)
	private Button fail_activity_iknow_btn;// 重新扫码
	@BindView(id = R.id.msg_str)
	private TextView msgTv;// 消息内容

	@BindView(id = R.id.expired_layout)
	private RealAuthExpiredLayout expired_layout;

	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the activity. Only
	 * a what of 1, sent after a successful ID bind, posts BindStatusChangeEvent(1) on the default
	 * EventBus; other values are ignored.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				EventBus.getDefault().post(
						new BindStatusChangeEvent(1));
			}
		}
	};

	@Override
	protected void initParams() {
		super.initParams();

		// 判断是扫哪个启用码进来的,处理流程不一样
		scanDataBo = (ScanDataBo) this.getIntent().getSerializableExtra(
				"param_is_from_scan_code");
		// Only identify 102 and 104 are accepted; a missing extra or any other identify closes the
		// screen.
		if (null == scanDataBo
				|| (scanDataBo.identify != 102 && scanDataBo.identify != 104)) {
			finish(); // 二维码不对，结束页面
		}
	}

	@Override
	protected void initView() {
		super.initView();

		// This waiting panel stays up until initData or a completed request hides it.
		default_layout_title.setText(R.string.wait_title);
		default_layout_content.setText(R.string.wait_text_2);
		default_layout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// A null userBo skips every branch and falls through to WHAT_LOAD. For example, an unbound
		// user (bind 0) scanning identify 102 gets fail_scan_layout with active_fail_msg, and no
		// request is sent.
		if (userBo != null) {
			if (userBo.bind != 1) { // 还没有绑定
				default_layout.setVisibility(View.GONE);

				if (scanDataBo.identify == 104) { // 活动启用码
					self_input_idcard_layout.setVisibility(View.VISIBLE); // 提示用户输入身份证进行绑定
					return;
				} else { // 没有绑定，显示失败页面
					scan_fail_reson.setText(R.string.active_fail_msg);
					fail_scan_layout.setVisibility(View.VISIBLE);
					return;
				}
			} else if (userBo.bind == 1) { // 绑定过了。走普通流程。
				// The phone check comes before the identify check, so even a 104 code needs a
				// valid mobile. If idcard is empty, it is filled from the stored value before
				// handing off to phone binding.
				if (!RegexpUtils.checkPhoneContent(userBo.mobile)) {// 没有绑过手机,需要跳到绑定手机页面
					if (scanDataBo != null
							&& StringUtils.isEmpty(scanDataBo.idcard)) {
						scanDataBo.idcard = StatisticsUtils.getInstance()
								.getIdCard(this);
					}
					ActivityBuilder.toScanBindPhoneView(this, scanDataBo,
							1, true);
					this.finish();
					return;
				}
				if (scanDataBo.identify == 104) { // 活动启用码，已绑定，直接申请在线

					default_layout_title.setText(R.string.idcard_bind_success);
					default_layout_content.setText(R.string.wait_text);
					default_layout.setVisibility(View.VISIBLE);

					// The waiting panel shows the bind-success title while the apply request runs.
					BabaLoadDataAsyncTask.execute(ScanCodeOnlineActivity.this,
							ScanCodeOnlineActivity.this, new LoadData(
									WHAT_APPLY_ONLINE), true, false, false);
					return;
				} else if (scanDataBo.set == 1 || scanDataBo.set == -1) {// 直接去个人管理页面
					ActivityBuilder.toSelfPictureView(this,
							1, scanDataBo, null);
					this.finish();
					return;
				}
			}
		}
		// Reached when userBo is null, or when a bound user with a valid mobile scans identify 102
		// with a set other than 1 or -1.
		BabaLoadDataAsyncTask.execute(ScanCodeOnlineActivity.this,
				ScanCodeOnlineActivity.this, new LoadData(WHAT_LOAD), true,
				false, false);
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.scan_code_online_title);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		// Returns the ClientHttpResult for data.what. An unrecognised tag returns null, and the
		// completion callback hands that to dealAuthAllNation, which ignores null.
		ClientHttpResult result = null;
		String mac = AndroidUtils.getMac(this);
		// Only codes other than 104 need a MAC. This FAIL result reaches the default branch of the
		// completion switch, which shows scan_code_mac_fail as the reason.
		if (scanDataBo.identify != 104
				&& StringUtils.isEmpty(mac)) {// 不是参加活动的，并且mac是空的
			result = new ClientHttpResult(ResultEnum.FAIL);
			result.setMessage(getString(R.string.scan_code_mac_fail));
			return result;
		}

		// loginType 5 maps to 3, 6 maps to 2, and anything else, or a null user, maps to 1.
		// bindName is read only when bindType is not 1, and a bindType of 2 or 3 can only come
		// from a non-null userBo.
		int bindType = 1;// 登录类型转换为绑定类型
		switch (userBo == null ? 0 : userBo.loginType) {
		case 5:
			bindType = 3;
			break;
		case 6:
			bindType = 2;
			break;
		default:
			bindType = 1;
			break;
		}

		String DEVI = AndroidUtils.getDeviceId(this);
		String IMSI = AndroidUtils.getIMSI(this);

		switch (data.what) {
		case WHAT_LOAD:
			if (scanDataBo.identify == 104) {// 活动启用码，直接申请在线
				isAuthed = false;
				result = AuthenticationBus.applyOnline(
						this,
						scanDataBo.jsonData,
						bindType,
						(bindType == 1) ? "" : userBo.bindName,
						mac, DEVI, IMSI);
			} else {// 正常流程，绑过手机
				// The last argument is true when set is 0 or more, so -1 gives false. A blank MAC
				// is sent as an empty string.
				result = AuthenticationBus.getActivityIdcardAndOnline(this,
						scanDataBo.jsonData, scanDataBo.snbid, "",
						StringUtils.isEmpty(mac) ? "" : mac,
						scanDataBo.set >= 0);
			}
			break;
		case WHAT_BIND_IDCARD:// 提交身份证进行用户绑定
			BabaApplication babaApp = (BabaApplication) this.getApplication();
			// bindIdCard packs {name, idcard}, and bind receives the ID card (para[1]) before the
			// name (para[0]).
			String[] para = (String[]) data.obj;

			result = UserBus.bind(this, userBo.appUserId, para[1], para[0],
					true, 0l, 1, "", null, StatisticsUtils.getInstance().simNo,
					mac);
			break;
		case WHAT_APPLY_ONLINE:// 直接提交申请在线
			if (scanDataBo.identify == 104) {// 活动启用码
				isAuthed = false;
			}
			result = AuthenticationBus.applyOnline(this, scanDataBo.jsonData,
					bindType,
					(bindType == 1) ? "" : userBo.bindName, mac,
					DEVI, IMSI);
			break;
		default:
			break;
		}
		return result;
	}

	/** 异步请求结果处理 */
	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		// Both online request kinds share this handling.
		if (data.what == WHAT_LOAD || data.what == WHAT_APPLY_ONLINE) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			// The waiting panel is hidden first so that only the chosen result panel stays
			// visible.
			default_layout.setVisibility(View.GONE);
			ResultEnum resultEnum = result.getCode();
			switch (resultEnum) {
			case SUCCESS: // 成功
				sucess_activity_layout.setVisibility(View.VISIBLE);
				StatisticsBus.getInstance().count(this,
						"CertificationWithSuccess_gz");
				break;
			case ACTIVITY_FAIL_SECOND: // 第二次活动失败
			{
				fail_activity_layout.setVisibility(View.VISIBLE);
				msgTv.setText(result.getMessage());
			}
				break;
			case ACTIVITY_FAIL_FIRST: // 第一次活动失败
			{
				fail_activity_process_layout.setVisibility(View.VISIBLE);
				resonTv.setText(result.getMessage());
			}
				break;
			// The expiry panel gets the user's mobile, user id and scode. When its listener
			// reports success, the apply-online request is sent again and the waiting panel
			// returns.
			case EXPIRED_ERROR: // 已过期
				expired_layout.setVisibility(View.VISIBLE);
				expired_layout.setPhone(userBo.mobile);
				expired_layout.setUserId(userBo.userId0013);
				expired_layout.setScode(scanDataBo.scode);
				expired_layout
						.setListener(new RealAuthExpiredLayout.RealAuthSuccessListener() {

							@Override
							public void authSuccess() {
								BabaLoadDataAsyncTask.execute(
										ScanCodeOnlineActivity.this,
										ScanCodeOnlineActivity.this,
										new LoadData(WHAT_APPLY_ONLINE), true,
										false, false);

								expired_layout.setVisibility(View.GONE);
								default_layout_title
										.setText(R.string.active_success_title);
								default_layout_content
										.setText(R.string.wait_text);
								default_layout.setVisibility(View.VISIBLE);

							}
						});
				break;
			case NO_NETWORK: // 处理网络不好
			case CONNECT_TIMEOUT:
				scan_fail_reson.setText(R.string.msg_sg_hint_noconnect);
				fail_scan_layout.setVisibility(View.VISIBLE);
				break;
			// Covers FAIL, including the MAC failure above. If the message is empty, the reason
			// text already in the layout is kept.
			default:// 激活码无效
				if (StringUtils.isNotEmpty(result.getMessage())) {
					scan_fail_reson.setText(result.getMessage());
				}
				fail_scan_layout.setVisibility(View.VISIBLE);
				StatisticsBus.getInstance().count(this,
						"CertificationWithFaild_gz");
				break;
			}
		} else if (data.what == WHAT_BIND_IDCARD) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) { // 绑定成功
				// Sent through the handler, so the bind event is posted after this callback
				// returns rather than inside it.
				myHandler.sendEmptyMessage(1);
				String[] param = (String[]) data.obj;
				StatisticsUtils.getInstance().storeIdCard(this, param[1]);
				StatisticsBus.getInstance()
						.count(ScanCodeOnlineActivity.this, "userBindEvent");
				// The returned user replaces the session through login, and its mobile decides the
				// next step below.
				UserBo newUserBo = (UserBo) result.getBo();
				BabaApplication.getInstance().login(newUserBo, false);
				MessageUtils.showToast(ScanCodeOnlineActivity.this,
						R.string.bindsuccess);

				scanDataBo.idcard = StatisticsUtils.getInstance().getIdCard(
						this);
				ShowPrizeDialog prizeDialog = ShowPrizeDialog.getInstance();
				prizeDialog.initDate(ScanCodeOnlineActivity.this,
						2, true);

				// With a valid mobile, the apply-online request is sent from this screen.
				// Otherwise the flow continues in phone binding, carrying the idcard just stored.
				if (RegexpUtils.checkPhoneContent(newUserBo.mobile)) {// 绑定过手机
					self_input_idcard_layout.setVisibility(View.GONE);

					default_layout_title.setText(R.string.idcard_bind_success);
					default_layout_content.setText(R.string.wait_text);
					default_layout.setVisibility(View.VISIBLE);

					BabaLoadDataAsyncTask.execute(ScanCodeOnlineActivity.this,
							ScanCodeOnlineActivity.this, new LoadData(
									WHAT_APPLY_ONLINE), true, false, false);
				} else {// 没有绑过手机,需要跳到绑定手机页面
					ActivityBuilder.toScanBindPhoneView(this, scanDataBo,
							1, true);
					this.finish();
				}

			} else { // 绑定失败了
				MessageUtils.showToast(ScanCodeOnlineActivity.this,
						result.getMessage());
				// Only IS_BIND reveals the unbind link, whose click runs unbindIdCard.
				if (result.getCode() == ResultEnum.IS_BIND) {// 被绑定了,可以申请解绑
					unbind_text.setVisibility(View.VISIBLE);
				}
			}
		} else {
			dealAuthAllNation((ClientHttpResult) resultData);
		}
	}

	/**
	 * 全国提交启用码回调
	 */
	private void dealAuthAllNation(ClientHttpResult result) {
		// A null result does nothing. SUCCESS and VERIFYING_BIND open the verifying screen.
		// REPEAT_BIND opens the result screen with 0 and counts a success. Any other code opens it
		// with 1 plus the message when that is not blank, and counts a failure.
		if (result != null) {
			switch (result.getCode()) {
			case SUCCESS:
			case VERIFYING_BIND:
				ActivityBuilder.toAuthenticationVerifyingView(this, "", "");
				this.finish();
				break;
			case REPEAT_BIND:
				ActivityBuilder.toAuthenticationResultView(this, 0, "");
				StatisticsBus.getInstance().count(this,
						"CertificationWithSuccess_qg");
				this.finish();
				break;
			default:
				ActivityBuilder
						.toAuthenticationResultView(
								this,
								1,
								(result == null || !StringUtils
										.isNotBlank(result.getMessage())) ? ""
										: result.getMessage());
				StatisticsBus.getInstance().count(this,
						"CertificationWithFaild_qg");
				this.finish();
				break;
			}
		}
	}

	/**
	 * 点击提交身份证 绑定
	 */
	@SuppressWarnings("deprecation")
	protected void bindIdCard(View view) {

		String name = real_name_edit.getText().toString();
		String idname = id_card_edit.getText().toString();

		// 检测真实姓名
		if (!CheckUtils
				.checkName(this, name, CheckUtils.NameType.REAL_NAME)) {
			// A failed name check stops here, before the ID card is checked, so no request is
			// sent.
			return;
		}
		// 校验身份证
		if (!CheckUtils.checkIdcard(this, idname)) {
			return;
		}
		// The array order must match the indexes read in WHAT_BIND_IDCARD and in the bind-success
		// branch.
		BabaLoadDataAsyncTask.execute(ScanCodeOnlineActivity.this,
				ScanCodeOnlineActivity.this, new LoadData(WHAT_BIND_IDCARD,
						new String[] { name, idname }), true, false, false);
	}

	/**
	 * 点解绑时，需要判断用户是否绑定过手机，没有绑定过手机需要提示先绑定
	 */
	@SuppressWarnings("deprecation")
	protected void unbindIdCard(View view) {
		// Unbinding needs a bound phone. Without a valid mobile, the user is sent to phone binding
		// (mode 3); otherwise to phone verification for an ID-card unbind request. Either way this
		// screen closes.
		if (!RegexpUtils.checkPhoneContent(userBo.mobile)) {
			MessageUtils.showToast(ScanCodeOnlineActivity.this, R.string.msg_buindphone_first);
			ActivityBuilder.toBuindPhoneNewView(this, userBo, 3);
		} else {
			ActivityBuilder.toPhoneVerifyActivity(this, userBo, UnbindBus.ApplyBindType.IDCARD_UNBIND_APPLY);
		}
		this.finish();
	}

	/** 点击扫码注册中的按钮，表示参与活动失败，要重新扫描 */
	protected void dealScanAgain(View view) {
		// The scan screen opens with arguments 3 and 0, and this screen closes.
		ActivityBuilder.toScanView(this, 3,
				0);
		this.finish();
	}

	/** 通用的提示知道状态 */
	protected void dealIknowFinish(View view) {
		this.finish();
	}

	@Override
	protected void onStop() {
		// Logs only after an identify-104 request has been built.
		if (!isAuthed) {
			StatisticsBus.getInstance().count(this,
					"CertificationWithNotSubmit");
		}
		super.onStop();
	}
}
