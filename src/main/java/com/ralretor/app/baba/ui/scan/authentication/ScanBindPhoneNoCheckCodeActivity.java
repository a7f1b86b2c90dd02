/*
 * Collects a phone number for a scanned code and then takes one of two paths. It either hands the
 * number to a self-photo step or submits a scan authentication through the load task, routing to a
 * result screen by response code. initParams reads the current user and the scanned data, which
 * initView uses to show an ID card number. Tapping done validates the number, stores it in phone
 * and starts the WHAT_BIND_PHONE load. onGetAsyncLoadData builds the request, and
 * onGetAsyncLoadDataCompleted passes its result to dealAuthAllNation, where most outcomes open
 * another screen and finish this one.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.events.TabMyRedPointEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

@BindLayout(layout = R.layout.activity_scan_bindphone_no_checkcode)

public class ScanBindPhoneNoCheckCodeActivity extends SimpleTopbarActivity {

    private boolean isAuthed = true;
    private static final int WHAT_BIND_PHONE = 1;

    @BindView(id = R.id.idcard_text)
    private TextView idcardText;

    @BindView(id = R.id.scroll_view)
    private ScrollView sv;

    @BindView(id = R.id.transition_layout)
    private LinearLayout transition_layout;

    @BindView(id = R.id.phone_number_text)
    private InputIconComponent phoneView;

    @BindView(click = true, clickEvent = "dealBindPhone", id = R.id.done)
    private Button doneBtn;

    private ScanDataBo scanDataBo;
    private String phone;
    private static final int WHAT_AUTHENTICATION_ALL_NATION = 6;

    @BindView(click = true, clickEvent = "dealOkAction", id = R.id.iknow_btn)
    private Button iknow_btn;

    @Override
    protected void initParams() {
        super.initParams();
        BabaApplication app = ((BabaApplication) getApplication());
        // Stored in the inherited userBo field; initView falls back to its idcard when the scanned
        // data has none.
        this.userBo = (UserBo) app.getCurrentUser();
        scanDataBo = (ScanDataBo) getIntent().getSerializableExtra(
                "param_scan_data");
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.scan_code_title);
    }

    @Override
    protected void initView() {
        super.initView();
        // Prefers the ID card number from the scanned data and uses the current user's number when
        // the scanned data is missing or its number is empty.
        idcardText
                .setText(getString(
                        R.string.scan_code_current_idcard,
                        scanDataBo != null
                                && StringUtils.isNotEmpty(scanDataBo.idcard) ? scanDataBo.idcard
                                : userBo.idcard));

        // The form scroll view is shown and the transition layout hidden, so only the phone entry
        // is visible when the screen opens.
        sv.setVisibility(View.VISIBLE);
        transition_layout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * The handler is created on the activity's thread, so message 100 posts TabMyRedPointEvent(1)
     * to the default EventBus only after the current callback returns, even though finish() has
     * already been called by then.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100)
                EventBus.getDefault().post(new TabMyRedPointEvent(1));

        }

        ;
    };

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     LoadData data) {
        // Device identifiers are read on every load and passed to whichever request is chosen.
        String mac = AndroidUtils.getMac(this);
        String phoneImei = AndroidUtils.getDeviceId(this);
        String imsi = AndroidUtils.getIMSI(this);
        Object httpResult = null;
        switch (data.what) {

            case WHAT_BIND_PHONE:
                /**
                 * 根据条形码信息进行扫描认证
                 */
                boolean allNation = false;
                // Only identify codes 100, 101 and 102 take the all-nation request; a null
                // scanDataBo or any other code uses authNoQRCode. dealBindPhone sends set 1 and -1
                // elsewhere, so here the set >= 0 flag is true for set 0 or above and false only
                // for set below -1.
                if (scanDataBo != null
                        && (scanDataBo.identify == 100
                        || scanDataBo.identify == 101
                        || scanDataBo.identify == 102)) {
                    allNation = true;
                }
                if (allNation) {
                    httpResult = AuthenticationBus.authAllNation(this,
                            scanDataBo.jsonData, scanDataBo.snbid, mac,
                            phoneImei, imsi, "", 1, phone, scanDataBo.set >= 0);
                } else {
                    // allNation is false in this branch, so the final argument is always 0.
                    httpResult = AuthenticationBus.authNoQRCode(this, mac, "",
                            phoneImei, imsi, allNation ? 1 : 0);
                }

                break;
            default:
                // Any other load code is left to the inherited handler.
                httpResult = super.onGetAsyncLoadData(
                        loadAsyncTask, data);
                break;
        }
        return httpResult;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        // Only WHAT_BIND_PHONE results reach dealAuthAllNation, and the inherited completion
        // handling runs afterwards for every code.
        ClientHttpResult result = (ClientHttpResult) resultData;
        switch (data.what) {

            case WHAT_BIND_PHONE:
                dealAuthAllNation(result);
                break;

        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    /**
     * 处理认证结果
     */
    private void dealAuthAllNation(ClientHttpResult result) {
        // A null result leaves the screen as it is, with no message.
        if (result != null) {
            switch (result.getCode()) {
                case SUCCESS:
                    // 认证成功
                    int approveType = (int) result.getBo();
                    if (approveType == 0) {
                        // 不需要审核,直接通过
                        ActivityBuilder.toAuthenticationVerifyingView(
                                ScanBindPhoneNoCheckCodeActivity.this,
                                "您已完成实名认证", result.getMessage());
                        myHandler.sendEmptyMessage(100);// 认证成功，需要刷新我的爸爸卡，因为有红点
                    } else {
                        // 需要审核
                        ActivityBuilder.toAuthenticationVerifyingView(
                                ScanBindPhoneNoCheckCodeActivity.this, "", "");
                    }
                    finish();
                    break;
                // An identity that is already bound is shown as completed and counted as a success
                // event.
                case REPEAT_BIND:
                    ActivityBuilder.toAuthenticationVerifyingView(
                            ScanBindPhoneNoCheckCodeActivity.this, "恭喜，您已完成实名认证",
                            result.getMessage());
                    StatisticsBus.getInstance().count(this,
                            "CertificationWithSuccess_qg");
                    finish();
                    break;
                case VERIFYING_BIND:
                    ActivityBuilder.toAuthenticationVerifyingView(
                            ScanBindPhoneNoCheckCodeActivity.this, "审核中",
                            result.getMessage());
                    finish();
                    break;
                // Only a toast is shown; the activity stays open so another number can be entered.
                case PHONE_IS_BINDED:
                    // 手机号已绑定
                    MessageUtils.showToast(this, result.getMessage());
                    break;

                case AUTH_PHONE_ISBIND:
                    // Reopens the phone binding screen with the scan data, the entered number, the
                    // server message and 0.
                    ActivityBuilder.toScanBindPhoneView(this, scanDataBo, phone,
                            result.getMessage(), 0);
                    finish();
                    break;

                // Any other code is shown as an authentication failure and counted as a failure
                // event.
                default:
                    ActivityBuilder.toAuthenticationVerifyingView(
                            ScanBindPhoneNoCheckCodeActivity.this, "认证失败",
                            result.getMessage());
                    StatisticsBus.getInstance().count(this,
                            "CertificationWithFaild_qg");
                    finish();
                    break;
            }
        }
    }

    protected void dealOkAction(View view) {
        finish();
    }

    protected void dealBindPhone(View view) {
        // Kept in the field so that onGetAsyncLoadData and the AUTH_PHONE_ISBIND route can reuse
        // it.
        phone = phoneView.getEditText().getText().toString();
        // Nothing happens when checkPhone rejects the number.
        if (CheckUtils.checkPhone(this, phone)) {
            // Scans with set 1 or -1 go to the self-photo screen with the number, instead of being
            // submitted here.
            if (scanDataBo != null
                    && (scanDataBo.set == 1 || scanDataBo.set == -1))
            {
                ActivityBuilder.toSelfPictureView(this, 3, scanDataBo, phone);
                finish();
            } else {
                // The number also travels in the LoadData, although onGetAsyncLoadData reads the
                // phone field instead.
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(
                        WHAT_BIND_PHONE, phone), true, false);
            }

        }

    }

    @Override
    protected void onStop() {
        // Counts a not-submitted event only while isAuthed is false; the field starts as true.
        if (!isAuthed) {
            StatisticsBus.getInstance().count(
                    ScanBindPhoneNoCheckCodeActivity.this,
                    "CertificationWithNotSubmit");
        }
        super.onStop();
    }

}
