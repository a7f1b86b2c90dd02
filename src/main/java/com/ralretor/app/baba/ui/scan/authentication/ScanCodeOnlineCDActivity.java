/*
 * Runs the online check for a scanned code whose identify is 102. initParams reads the ScanDataBo,
 * initView shows a waiting panel, and initData chooses between a failure panel, a
 * check-code-switch query and a direct online submit. Requests go through BabaLoadDataAsyncTask,
 * tagged 100 for the switch query and WHAT_ONLINE for the submit. onGetAsyncLoadData builds them,
 * and onGetAsyncLoadDataCompleted routes the reply to dealCheckCodeSwitch or dealOnline. Without a
 * device MAC, a tag-100 request submits online instead, and completion reads the MAC again to tell
 * which reply arrived.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.CheckCodeSwitchBo;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * 普通用户扫码在线验证页面
 */
@BindLayout(layout = R.layout.activity_scan_code_online_cd)
public class ScanCodeOnlineCDActivity extends SimpleTopbarActivity {
	private ScanDataBo scanDataBo;// 扫码信息
	/**
	 * The switch query uses the literal tag 100 rather than a constant.
	 */
	private static final int WHAT_ONLINE = 6;// 提交启用码


	@BindView(id = R.id.default_layout)
	private LinearLayout default_layout;// 默认提示页面

	@BindView(id = R.id.default_layout_content)
	private TextView default_layout_content;
	@BindView(id = R.id.default_layout_title)
	private TextView default_layout_title;

	@BindView(id = R.id.fail_scan_layout)
	private LinearLayout fail_scan_layout;// 扫码失败页面
	@BindView(id = R.id.scan_fail_reson)
	private TextView scan_fail_reson;// 扫码失败原因
	@BindView(click = true, clickEvent = "dealOk", id = R.id.scan_fail_btn)
	private Button scan_fail_btn;// 人品不行button

	@BindView(id = R.id.success_activity_layout)
	private LinearLayout sucess_activity_layout;// 成功页面
	
	@BindView(click = true, clickEvent = "dealOk", id = R.id.ok_btn)
	private Button okBtn;// 知道了（结束页面）

	@BindView(id = R.id.fail_activity_layout)
	private LinearLayout failActivityLayout;// 流程失败
	
	@BindView(click = true, clickEvent = "turnToScanView", id = R.id.fail_activity_iknow_btn)
	private Button turnToScanBtn;// 流程失败，扫一扫

	@Override
	protected void initParams() {
		super.initParams();

		// 判断是扫哪个启用码进来的,处理流程不一样
		scanDataBo = (ScanDataBo) this.getIntent().getSerializableExtra(
				"param_is_from_scan_code");
		// Only identify 102 is accepted; a missing extra or any other value closes the screen.
		if (null == scanDataBo
				|| (scanDataBo.identify != 102)) {
			finish(); // 二维码不对，结束页面
		}
	}

	@Override
	protected void initView() {
		super.initView();

		default_layout_title.setText(R.string.wait_title);
		default_layout_content.setText(R.string.wait_text_2);
		default_layout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// An unbound user gets the failure panel with no request. A bound user without a valid
		// mobile triggers the switch query. A bound user with a mobile, or a null userBo, submits
		// online directly.
		if (userBo != null) {
			if (userBo.bind != 1) { // 还没有绑定
				default_layout.setVisibility(View.GONE);
				failActivityLayout.setVisibility(View.VISIBLE);
				return;
			} else if (userBo.bind == 1
					&& !RegexpUtils.checkPhoneContent(userBo.mobile)) {// 绑定了,需要先验证绑定手机,同时判断是否需要校验验证码
				queryCheckCodeSwitch();
				return;
			}
		}
		BabaLoadDataAsyncTask.execute(ScanCodeOnlineCDActivity.this,
				ScanCodeOnlineCDActivity.this, new LoadData(WHAT_ONLINE), true,
				false, false);
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.scan_code_online_title);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		ClientHttpResult result = null;
		switch (data.what) {
		case 100:
			// Completion is dispatched on data.what and the MAC, so a fallen-through online result
			// is passed to dealOnline.
			if (StringUtils.isNotBlank(AndroidUtils.getMac(this))) {
				result = UserBus.queryCheckCodeSwitch(this, scanDataBo.scode,
						AndroidUtils.getMac(this));
				break;
			}
			// mac 为空时继续提交启用码
		case WHAT_ONLINE:
			// When this is reached by falling through from tag 100, the MAC passed here is blank.
			// The last argument is true when set is 0 or more.
			result = AuthenticationBus.getActivityIdcardAndOnline(this,
					scanDataBo.jsonData, scanDataBo.snbid,
					AndroidUtils.getMac(this), scanDataBo.scode,
					scanDataBo.set >= 0);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {

		// A null result is ignored, and the waiting panel stays up.
		if (resultData != null) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			switch (data.what) {
			case WHAT_ONLINE:
				dealOnline(result);
				break;
			case 100:
				// The same non-blank MAC test as in onGetAsyncLoadData decides whether tag 100 ran
				// the switch query or fell through to the online submit.
				if (StringUtils.isNotBlank(AndroidUtils.getMac(this))) {
					dealCheckCodeSwitch(result);
				} else {
					dealOnline(result);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 判断是否需要校验验证码
	 */
	private void dealCheckCodeSwitch(ClientHttpResult result) {
		// Only a successful reply is acted on. Status 1 shows the failure panel. Status 2 either
		// submits online with the waiting panel still showing (closeCheckCode 1) or opens phone
		// binding with the returned phone. Any other status leaves the screen unchanged.
		if (ClientHttpResult.isSuccess(result)) {
			CheckCodeSwitchBo codeSwitchBo = (CheckCodeSwitchBo) result
					.getBo();
			switch (codeSwitchBo.status) {
			case 1:// 认证失败，提示需要进行流程触发
				default_layout.setVisibility(View.GONE);
				failActivityLayout.setVisibility(View.VISIBLE);
				break;
			case 2://进行在线流程验证
				if (codeSwitchBo.closeCheckCode == 1) {// 不需要验证绑定手机
					BabaLoadDataAsyncTask.execute(
							ScanCodeOnlineCDActivity.this,
							ScanCodeOnlineCDActivity.this, new LoadData(
									WHAT_ONLINE), true, false, false);
				} else {// 需要验证绑定手机
					ActivityBuilder.toScanBindPhoneView(this, null,
							codeSwitchBo.phone, 0,
							3);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 网络验证回调
	 */
	private void dealOnline(ClientHttpResult result) {
		// A null result does nothing. ACTIVITY_FAIL_SECOND shows the panel whose button goes back
		// to scanning. For other failures, an empty message keeps the layout's own reason text.
		if (result != null) {
			default_layout.setVisibility(View.GONE);
			ResultEnum resultEnum = result.getCode();
			switch (resultEnum) {
			case SUCCESS: // 成功
				sucess_activity_layout.setVisibility(View.VISIBLE);
				StatisticsBus.getInstance().count(this,
						"CertificationWithSuccess_qg");
				break;
			case NO_NETWORK: // 处理网络不好
			case CONNECT_TIMEOUT:
				scan_fail_reson.setText(R.string.msg_sg_hint_noconnect);
				fail_scan_layout.setVisibility(View.VISIBLE);
				break;
			case ACTIVITY_FAIL_SECOND:// 流程失败
				failActivityLayout.setVisibility(View.VISIBLE);
				break;
			default:// 激活码无效
				if (StringUtils.isNotEmpty(result.getMessage())) {
					scan_fail_reson.setText(result.getMessage());
				}
				fail_scan_layout.setVisibility(View.VISIBLE);
				StatisticsBus.getInstance().count(this,
						"CertificationWithFaild_qg");
				break;
			}
		}
	}

	/**
	 * 判断是否需要校验验证码
	 */
	private void queryCheckCodeSwitch() {
		// The obj is null because the query reads scode and the MAC itself when it runs.
		BabaLoadDataAsyncTask.execute(ScanCodeOnlineCDActivity.this,
				ScanCodeOnlineCDActivity.this, new LoadData(
						100, null), true, false);
	}

	/** 返回扫一扫页面 */
	protected void turnToScanView(View view) {
		// The scan screen opens with arguments 3 and 0, and this screen closes.
		ActivityBuilder.toScanView(this, 3,
				0);
		this.finish();
	}

	/** 通用的提示知道状态 */
	protected void dealOk(View view) {
		this.finish();
	}

}
