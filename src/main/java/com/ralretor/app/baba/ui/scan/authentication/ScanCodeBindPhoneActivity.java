/*
 * Phone step of scan-code real-name authentication. initParams resolves the scode, taken from the
 * scan data or from preferences, and initView fills the tips and the phone number. dealGetCode
 * opens a picture check-code dialog that sends the SMS code and reports back through
 * checkCodeSuccess, which starts a countdown. The countdown also blocks further code requests.
 * dealAuth validates the input and runs a WHAT_AUTH background task that calls
 * AuthenticationBus.activeRealAuth. On success the page opens the result view and finishes.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bo.SendCheckCodeBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.events.TabMyRedPointEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.ui.widget.PictureCheckCodeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 扫码实名认证时验证手机：向手机发送短信验证码（先过图形验证码），再以手机号、验证码和扫码得到的scode提交认证
 */
@BindLayout(layout = R.layout.activity_scan_bind_phone)
public class ScanCodeBindPhoneActivity extends SimpleTopbarActivity implements PictureCheckCodeDialog.CheckCodeSuccessListener {

    /**
     * Tag of the only background request this activity runs.
     */
    private static final int WHAT_AUTH = 1;
    /**
     * Fallback countdown length in seconds, used when the server gives no positive wait time.
     */
    private static final int VERIFY_CODE_COUNT_DOWN = 60;

    @BindView(id = R.id.bind_phone_tips)
    private TextView tipsText;
    @BindView(id = R.id.bind_phone_edit)
    private InputIconComponent phoneView;
    @BindView(id = R.id.bind_phone_code_edit)
    private InputIconComponent codeView;
    @BindView(click = true, clickEvent = "dealGetCode", id = R.id.bind_phone_code_btn)
    private Button codeBtn;
    @BindView(click = true, clickEvent = "dealAuth", id = R.id.bind_phone_done)
    private Button doneBtn;

    private ScanDataBo scanDataBo;
    private String scode;
    /**
     * Non-null exactly while a countdown runs; dealGetCode treats a non-null value as "code
     * already sent" and refuses, and onFinish resets it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public String getTopBarTitle() {
        return getString(R.string.phone_verify_title);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The cast result is null when the extra is absent. In the fallback the preference key is
        // built from the user, for example userId0013 123 gives "shared_preference_scode_pre_123",
        // or only the prefix when there is no user. The default is "" when nothing was saved.
        scanDataBo = (ScanDataBo) getIntent().getSerializableExtra("param_scan_data");
        // 没有扫码数据时用最近一次扫码保存的scode
        scode = scanDataBo != null && StringUtils.isNotBlank(scanDataBo.scode) ? scanDataBo.scode
                : (String) RalretorSharedPreferences.getValue(this, "shared_preference_scode",
                        "shared_preference_scode_pre" + (userBo != null ? "_" + userBo.userId0013 : ""), "");
    }

    @Override
    protected void initView() {
        super.initView();
        String message = getIntent().getStringExtra("param_message");
        // Precedence: an explicit message first, then the fixed verify text if param_is_show_tips
        // is true, otherwise the tips line is hidden.
        if (StringUtils.isNotBlank(message)) {
            tipsText.setText(message);
        } else if (getIntent().getBooleanExtra("param_is_show_tips", false)) {
            tipsText.setText(R.string.verify_phone_number);
        } else {
            tipsText.setVisibility(View.GONE);
        }
        codeView.setInputHint(R.string.error_checkcode_null);
        String phone = getIntent().getStringExtra("param_phone_number");
        // A phone number passed in the intent wins over the ph value from the scan data.
        if (StringUtils.isBlank(phone) && scanDataBo != null) {
            phone = scanDataBo.ph;
        }
        // 号码后可能带有“|”分隔的内容
        if (StringUtils.isNotBlank(phone)) {
            // split takes a regex, so the pipe is escaped; for example "123|abc" fills in "123",
            // and a value without a pipe is used whole.
            phoneView.setInputText(phone.split("\\|")[0]);
        }
    }

    protected void dealGetCode(View view) {
        String phone = phoneView.getEditText().getText().toString();
        // Returns silently while a countdown is running, so a second tap cannot request another
        // code.
        if (countDownTimer != null || !CheckUtils.checkPhone(this, phone)) {
            return;
        }
        // Prefers the ID number from the scan data and falls back to the one on the user.
        String idcard = scanDataBo != null ? scanDataBo.idcard : userBo.idcard;
        // The activity is passed as the CheckCodeSuccessListener, so the dialog's outcome comes
        // back through checkCodeSuccess.
        new PictureCheckCodeDialog(this, this, phone, String.valueOf(userBo.userId0013),
                OtherBus.CheckCodeType.ACTIVEREALAUTH, true, scode, idcard).show();
    }

    @Override
    public void checkCodeSuccess(boolean success, SendCheckCodeBo bo) {
        // On failure no timer is created, so the user can request a code again at once.
        if (!success) {
            return;
        }
        if (bo != null && StringUtils.isNotBlank(bo.openMsg)) {
            MessageUtils.showToast(this, bo.openMsg);
        }
        // 服务器给出下次可发送的秒数时按它倒计时
        int seconds = bo != null && bo.second > 0 ? bo.second : VERIFY_CODE_COUNT_DOWN;
        // For example, bo.second 90 counts 90000 ms in 1000 ms ticks, while a null bo or 0 gives
        // 60 s. The 1000L keeps the product in long.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59.9 s left shows as 59.
                codeBtn.setText(getString(R.string.second, String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Clearing the field is what lets dealGetCode send again.
                countDownTimer = null;
                codeBtn.setText(R.string.get_verify_code);
            }
        }.start();
    }

    protected void dealAuth(View view) {
        String phone = phoneView.getEditText().getText().toString();
        String code = codeView.getEditText().getText().toString();
        // The && short-circuits, so the code is only checked after the phone number passes.
        if (CheckUtils.checkPhone(this, phone) && CheckUtils.checkNotBlank(this, code, R.string.error_checkcode_null)) {
            // Phone and code travel in this array in that order, and onGetAsyncLoadData reads them
            // back as params[0] and params[1].
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_AUTH, new String[] { phone, code }), true, false);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        String[] params = (String[]) data.obj;
        // 按登录方式确定认证类型：微信3，QQ2，其余1
        int loginType = userBo.loginType == 5 ? 3 : userBo.loginType == 6 ? 2 : 1;
        // For type 1 an empty string replaces bindName, so only the mapped types 3 and 2 send the
        // user's bind name. The scode is the one resolved in initParams.
        return AuthenticationBus.activeRealAuth(this, params[0], params[1], scode, loginType,
                loginType == 1 ? "" : userBo.bindName, AndroidUtils.getMac(this), AndroidUtils.getDeviceId(this),
                AndroidUtils.getIMSI(this));
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        ClientHttpResult result = (ClientHttpResult) resultData;
        // The server message of the success result becomes the content of the result page, while
        // the title is fixed to authentication_success.
        if (ClientHttpResult.isSuccess(result)) {
            // 认证成功，刷新我的页面的红点
            EventBus.getDefault().post(new TabMyRedPointEvent(1));
            ActivityBuilder.toAuthenticationVerifyingView(this, getString(R.string.authentication_success), result.getMessage());
            // Finishing here keeps Back from returning to the already submitted form.
            finish();
        } else if (result != null) {
            MessageUtils.showToast(this, result.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
