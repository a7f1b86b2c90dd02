/*
 * Sends a scanned code with identify 101 to the activity request and shows the outcome by
 * switching between four layouts: default, success, scan failure and activity failure. initParams
 * takes the scanned data from the intent and closes the screen for any other code. initData then
 * does one of three things: it shows the activity failure directly, queries a check-code switch
 * first, or starts the WHAT_LOAD request. Both request kinds go through onGetAsyncLoadData and
 * come back in onGetAsyncLoadDataCompleted. There, load code 100 is handed to dealSwitch, which
 * may restart WHAT_LOAD or pass the user on to phone binding.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.CheckCodeSwitchBo;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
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

@BindLayout(layout = R.layout.activity_scan_code_activity_idcard)
public class ScanCodeActivationActivity extends SimpleTopbarActivity {

    public static final int WHAT_LOAD = 1;

    @BindView(id = R.id.fail_reson)
    private TextView fail_reson;
    @BindView(id = R.id.scan_content)
    private TextView failResonTv;

    /**
     * scan_again_btn and sueess_iknow_btn both only close the screen; the button bound to
     * fail_activity_iknow_btn is the one that opens the scanner again.
     */
    @BindView(click = true, clickEvent = "dealIknowFinish", id = R.id.scan_again_btn)
    private Button scan_again_btn;
    @BindView(click = true, clickEvent = "dealIknowFinish", id = R.id.sueess_iknow_btn)
    private Button sueess_iknow_btn;
    @BindView(click = true, clickEvent = "dealScanAgain", id = R.id.fail_activity_iknow_btn)
    private Button fail_activity_iknow_btn;

    @BindView(id = R.id.default_layout)
    private LinearLayout default_layout;

    @BindView(id = R.id.sueess_layout)
    private LinearLayout sueess_layout;
    @BindView(id = R.id.fail_scan_layout)
    private LinearLayout fail_scan_layout;
    @BindView(id = R.id.fail_activity_layout)
    private LinearLayout fail_activity_layout;

    private ScanDataBo scanDataBo; // 前链接传参

    @Override
    protected void initParams() {
        super.initParams();
        scanDataBo = (ScanDataBo) getIntent().getSerializableExtra(
                "param_is_from_scan_code");
        // A missing scan, or any identify other than 101, closes the screen.
        if (scanDataBo == null
                || scanDataBo.identify != 101) {
            finish();
        }

    }

    @Override
    protected void initView() {
        super.initView();
        // The default layout stays visible until a result layout replaces it.
        default_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // initData does not call super.initData; when there is no user at all, WHAT_LOAD starts
        // directly.
        if (userBo != null) {
            // Any bind value other than 1 goes straight to activity failure without a request.
            if (userBo.bind != 1) {
                default_layout.setVisibility(View.GONE);
                fail_activity_layout.setVisibility(View.VISIBLE);
            } else {
                // A bound user with an invalid phone queries the check-code switch first; a valid
                // phone starts WHAT_LOAD.
                if (userBo.bind == 1
                        && !RegexpUtils.checkPhoneContent(userBo.mobile)) { // 手机号无效时先查询验证码开关
                    queryCheckCodeSwitch();
                } else {
                    BabaLoadDataAsyncTask.execute(ScanCodeActivationActivity.this,
                            ScanCodeActivationActivity.this, new LoadData(
                                    WHAT_LOAD), true, false, false);
                }
            }
        } else {
            BabaLoadDataAsyncTask.execute(ScanCodeActivationActivity.this,
                    ScanCodeActivationActivity.this, new LoadData(WHAT_LOAD),
                    true, false, false);
        }
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.scan_code_activity_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     LoadData data) {
        ClientHttpResult result = null;
        String mac = AndroidUtils.getMac(this);
        // Without a MAC address no request is sent and a FAIL result carrying the
        // scan_code_mac_fail text is returned. For WHAT_LOAD this ends in the scan failure layout,
        // while dealSwitch ignores it for code 100.
        if (StringUtils.isEmpty(mac)) {
            result = new ClientHttpResult(ResultEnum.FAIL);
            result.setMessage(getString(R.string.scan_code_mac_fail));
            return result;
        }

        if (data.what == WHAT_LOAD) {
            // The final flag is true for set 0 or above, so set -1 sends false.
            result = AuthenticationBus.getActivityIdcard(this, scanDataBo.jsonData,
                    scanDataBo.snbid, mac, scanDataBo.scode, scanDataBo.set < 0 ? false
                            : true);
        } else if (data.what == 100) {
            result = UserBus.queryCheckCodeSwitch(this, scanDataBo.scode, mac);
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        // A null result leaves the default layout showing.
        if (resultData == null) {
            return;
        }
        if (data.what == WHAT_LOAD) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // The default layout is hidden first so that only one result layout shows.
            default_layout.setVisibility(View.GONE);
            if (ClientHttpResult.isSuccess(result)) { // 领取成功
                sueess_layout.setVisibility(View.VISIBLE);
            } else {
                // The second-failure code uses the activity failure layout and puts the message in
                // the scan_content view rather than in fail_reson.
                if (result != null && result.getCode() != null
                        && result.getCode() == ResultEnum.ACTIVITY_FAIL_SECOND) { // 第二次提示语句
                    fail_activity_layout.setVisibility(View.VISIBLE);
                    failResonTv.setText(result.getMessage());
                } else {
                    if (result != null
                            && StringUtils.isNotEmpty(result.getMessage())) {
                        fail_reson.setText(result.getMessage());
                    }
                    // No-network and timeout codes replace any server message with the
                    // no-connection hint.
                    if (result.getCode() == ResultEnum.NO_NETWORK
                            || result.getCode() == ResultEnum.CONNECT_TIMEOUT) {
                        fail_reson.setText(R.string.msg_sg_hint_noconnect);
                    }
                    fail_scan_layout.setVisibility(View.VISIBLE);
                }
            }
        } else if (data.what == 100) {
            dealSwitch((ClientHttpResult) resultData);
        }
    }

    /**
     * 查询验证码开关
     */
    private void queryCheckCodeSwitch() {
        // Queued with load code 100 and no payload; the answer arrives in dealSwitch.
        BabaLoadDataAsyncTask.execute(ScanCodeActivationActivity.this, this,
                new LoadData(100, null), true, false);
    }

    private void dealSwitch(ClientHttpResult result) {
        // A failed or null switch query leaves the default layout showing.
        if (result != null && ClientHttpResult.isSuccess(result)) {
            CheckCodeSwitchBo returnBo = (CheckCodeSwitchBo) result.getBo();
            // Status 1 shows activity failure. Status 2 with closeCheckCode 1 repeats WHAT_LOAD.
            // Any other status 2 opens phone binding with the response phone, no scan data, 0 and
            // 2, then closes. Any other status changes nothing.
            switch (returnBo.status) {
                case 1:
                    default_layout.setVisibility(View.GONE);
                    fail_activity_layout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (returnBo.closeCheckCode == 1) { // 验证码已关闭，直接再次请求
                        BabaLoadDataAsyncTask.execute(ScanCodeActivationActivity.this,
                                ScanCodeActivationActivity.this, new LoadData(
                                        WHAT_LOAD), true, false, false);
                    } else {
                        // 绑定手机号
                        ActivityBuilder.toScanBindPhoneView(ScanCodeActivationActivity.this, null,
                                returnBo.phone, 0, 2);
                        finish();
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 确定
     */
    protected void dealIknowFinish(View view) {
        finish();
    }

    /**
     * 再扫一次
     */
    protected void dealScanAgain(View view) {
        // Reopens the scanner with 3 and 0, then closes this screen.
        ActivityBuilder.toScanView(this,
                3, 0);
        finish();
    }
}
