/*
 * Handles the screen shown after an ID-card code is scanned, choosing between binding the card,
 * querying real-name status, running the all-nation authentication or moving to another screen.
 * initParams reads scanDataBo and viewId from the intent and finishes early on bad input, so
 * initView must check isFinishing before using them. initView then picks a panel from the current
 * user's bind flag, ID card and phone. Each network step is queued as a LoadData with a what code.
 * onGetAsyncLoadData makes the matching request, and onGetAsyncLoadDataCompleted passes its result
 * to a deal method that toggles layouts, navigates away or finishes.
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
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.events.BindStatusChangeEvent;
import com.ralretor.app.baba.events.BindSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.RealAuthExpiredLayout;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.baba.utils.Util;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

@BindLayout(layout = R.layout.activity_scan_code_idcard)
public class ScanCodeBaseActivity extends SimpleTopbarActivity {

    /**
     * Serves three roles: load code for the bind request, message code for myHandler, and the
     * value carried by BindStatusChangeEvent.
     */
    public static final int WHAT_SM_BIND = 1;
    private static final int WHAT_GET_AUTHENTICATION_STATUS = 2;//获取认证状态
    private static final int WHAT_AUTHENTICATION_ALL_NATION = 3;//全国认证

    @BindView(id = R.id.idcard_text)
    private TextView idcard_text;
    //当前用户未绑定用户
    @BindView(id = R.id.bind_layout)
    private LinearLayout bind_layout;
    //认证状态成功
    @BindView(id = R.id.success_layout)
    private LinearLayout success_layout;
    //绑定失败layout
    @BindView(id = R.id.bind_fail_layout)
    private LinearLayout bind_fail_layout;
    //绑定失败文本信息
    @BindView(id = R.id.bind_fail_msg_text)
    private TextView bind_fail_msg_text;
    /**
     * 默认的layout
     */
    @BindView(id = R.id.default_layout)
    private LinearLayout default_layout;
    //当前用户认证失败,身份证与绑定的不符合
    @BindView(id = R.id.fail_idcard_difference_layout)
    private LinearLayout fail_idcard_difference_layout;
    // 当前用户认证失败
    @BindView(id = R.id.fail_idcard_layout)
    private LinearLayout fail_idcard_layout;
    //认证成功文本信息
    @BindView(id = R.id.success_text)
    private TextView success_text;
    //认证失败文本信息
    @BindView(id = R.id.fail_msg_text)
    private TextView fail_msg_text;
    //实名认证过期layout
    @BindView(id = R.id.expired_layout)
    private RealAuthExpiredLayout expired_layout;

    /**
     * Each clickEvent string names a method in this class that runs on click, so renaming one of
     * those methods breaks its button.
     */
    @BindView(id = R.id.bind_card_btn, click = true, clickEvent = "dealBindIdcard")
    private Button bind_card_btn;
    //认证成功之后的确定按钮
    @BindView(id = R.id.ok_btn, click = true, clickEvent = "dealFinish")
    private Button ok_btn;
    //已绑定其他身份证接口
    @BindView(id = R.id.idcard_fial_btn, click = true, clickEvent = "onApplyBind")
    private Button idcard_fial_btn;
    //认证失败的按钮,重新扫一扫
    @BindView(id = R.id.iknow_btn, click = true, clickEvent = "dealScanAgain")
    private Button iknow_btn;
    //绑定失败按钮
    @BindView(id = R.id.bind_fail_iknow_btn, click = true, clickEvent = "dealFinish")
    private Button bind_fail_iknow_btn;

    /**
     * Set only in initParams; once initView passes its isFinishing check, it is non-null, its
     * identify is 100 or 103, and its idcard is non-empty.
     */
    private ScanDataBo scanDataBo;
    /**
     * Comes from the "param_id" extra and defaults to 0; a value of VIEW_ID_EXPIRED skips every
     * other check and opens the expired panel.
     */
    private int viewId;
    public static final int VIEW_ID_EXPIRED= 1;

    private boolean authSuccess;

    /**
     * 初始化页面参数
     */
    @Override
    protected void initParams() {
        super.initParams();
        // A missing ScanDataBo, an identify other than 100 or 103, or an empty idcard each finish
        // the activity, so later code can use scanDataBo.idcard without a null check.
        scanDataBo = (ScanDataBo) getIntent().getSerializableExtra("param_is_from_scan_code");
        viewId = getIntent().getIntExtra("param_id",0);
        if (scanDataBo == null ||
                (scanDataBo.identify != 100
                        && scanDataBo.identify != 103)) {
            finish();
            return;
        }
        if (StringUtils.isEmpty(scanDataBo.idcard)) {
            finish();
            return;
        }
    }

    /**
     * 初始化页面内容
     */
    @Override
    protected void initView() {
        super.initView();
        // finish() does not stop the rest of the setup callbacks, so this guard keeps a rejected
        // scanDataBo from being read below.
        if (isFinishing()) {
            return;
        }
        BabaApplication babaApp = (BabaApplication) getApplication();
        UserBo userBo = (UserBo) babaApp.getCurrentUser();

        if(viewId == VIEW_ID_EXPIRED){
            showExpiredView();
        }else {
            // With no current user, no panel is made visible here.
            if (userBo != null) {
                if (userBo.bind == 1) {//已经绑定了身份证
                    //判断是不是当前用户自己的身份证
                    if (!scanDataBo.idcard.equalsIgnoreCase(userBo.idcard)) {
                        //提示身份证与当前绑定的不一致
                        String s = getString(R.string.scan_code_idcard_fail_difference);
                        SpannableString spannableString = new SpannableString(s);
                        MyClickAble myClickAble = new MyClickAble();
                        // Turns only the last two characters of the message into a link, e.g. a
                        // 20-character string gets a span over indexes 18 to 20; tapping it calls
                        // onApplyBind.
                        spannableString.setSpan(myClickAble, s.length() - 2, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        fail_msg_text.append(spannableString);
                        fail_msg_text.setMovementMethod(LinkMovementMethod.getInstance());
                        fail_idcard_difference_layout.setVisibility(View.VISIBLE);
                    } else {//身份证一致则进行认证,这里要判断用户有没有绑定手机号
                        // The card matches the bound one, but authentication also needs a valid
                        // phone; without one the user is sent to bind a phone and this screen
                        // closes.
                        if (RegexpUtils.checkPhoneContent(userBo.mobile)) {
                            // identify 103 queries the real-name status. Otherwise set 1 or -1
                            // opens the selfie screen in mode 1 and closes this one, and any other
                            // set value runs the all-nation authentication.
                            if (scanDataBo.identify == 103) {
                                BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_GET_AUTHENTICATION_STATUS), true, false);
                            } else {//全国扫一扫
                                if(scanDataBo.set == 1 || scanDataBo.set == -1){
                                    ActivityBuilder.toSelfPictureView(this,1,scanDataBo,null);
                                    finish();
                                }else{
                                    BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_AUTHENTICATION_ALL_NATION), true, false, false);
                                }
                            }
                        } else {
                            ActivityBuilder.toScanBindPhoneView(this, scanDataBo, 0,true);
                            finish();
                        }
                    }
                } else {//需要进行绑定操作
                    // The user has no card bound yet, so the masked card number and the bind
                    // button are shown; binding starts from dealBindIdcard.
                    idcard_text.setText(getString(R.string.scan_code_current_idcard, Util.getHidICard(scanDataBo.idcard)));
                    bind_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 初始化页面的数据
     */
    @Override
    protected void initData() {

    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.scan_code_title);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        // Stays null when no case runs a request, for example a status query without a user; the
        // completion callback then ignores it.
        ClientHttpResult resultHttp = null;
        BabaApplication babaApp = (BabaApplication) getApplication();
        UserBo userBo = (UserBo) babaApp.getCurrentUser();
        switch (loadData.what) {
            case WHAT_SM_BIND:
                resultHttp = UserBus.bind(this, userBo.appUserId, scanDataBo.idcard, "", true, 0L, 1, "", null,
                        StatisticsUtils.getInstance().simNo,StatisticsUtils.getInstance().phoneMac);
                break;
            case WHAT_GET_AUTHENTICATION_STATUS:
                if (userBo != null && scanDataBo.identify == 103) {
                    String macAddress = AndroidUtils.getMac(this);
                    String deviceId = AndroidUtils.getDeviceId(this);
                    String imsi = AndroidUtils.getIMSI(this);
                    // 按登录方式确定认证类型,默认为1
                    int bindType = 1;
                    // Maps login type to the request's bind type: loginType 5 gives 3, 6 gives 2,
                    // anything else keeps 1. Only a non-1 type sends userBo.bindName; type 1 sends
                    // an empty string.
                    switch (userBo.loginType) {
                        case 5:
                            bindType = 3;
                            break;
                        case 6:
                            bindType = 2;
                            break;
                    }
                    resultHttp = AuthenticationBus.getRealAuth(this,
                            scanDataBo.jsonData, bindType, bindType == 1 ? "" : userBo.bindName, macAddress, deviceId, imsi);
                }
                break;
            case WHAT_AUTHENTICATION_ALL_NATION:
                // The last argument is true when set is zero or more, e.g. set 0 gives true and -2
                // gives false. Sets 1 and -1 are routed to the selfie screen before this request
                // is made.
                resultHttp = AuthenticationBus.authAllNation(this, scanDataBo.jsonData, scanDataBo.snbid, AndroidUtils.getMac(this),
                        AndroidUtils.getDeviceId(this), AndroidUtils.getIMSI(this), "", 0, userBo.mobile, scanDataBo.set >= 0);
                break;
        }
        return resultHttp;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {
        // A null result means no request was made, so the screen stays as it was.
        if (result != null) {
            ClientHttpResult resultHttp = (ClientHttpResult) result;
            switch (loadData.what) {
                case WHAT_SM_BIND:
                    dealBind(resultHttp);
                    break;
                case WHAT_GET_AUTHENTICATION_STATUS:
                    dealAuthGuiZhou(resultHttp);
                    break;
                case WHAT_AUTHENTICATION_ALL_NATION:
                    dealAuthAllNation(resultHttp);
                    break;
            }
        }
    }

    //绑定处理
    private void dealBind(ClientHttpResult resultHttp) {
        if (ClientHttpResult.isSuccess(resultHttp)) {//绑定成功
            // Queues the BindStatusChangeEvent on myHandler instead of posting it here; it goes
            // out when the handler processes the message.
            myHandler.sendEmptyMessage(WHAT_SM_BIND);
            //如果统计身份证，存储身份证
            StatisticsUtils.getInstance().storeIdCard(this, scanDataBo.idcard);
            StatisticsBus.getInstance().count(this, "userBindEvent");
            Object obj = resultHttp.getBo();
            // The stored login is refreshed only when the server returns a UserBo, so the phone
            // check below reads the updated user in that case.
            if (obj != null && obj instanceof UserBo) {
                UserBo sgUserBo = (UserBo) resultHttp.getBo();
                BabaApplication.getInstance().login(sgUserBo, false);
                MessageUtils.showToast(this, R.string.bindsuccess);//绑定成功
            }
            ShowPrizeDialog showPrizeDialog = ShowPrizeDialog.getInstance();
            showPrizeDialog.initDate(this,2, true);
            //判断刚才是否绑定过手机了,是否需要自拍认证
            BabaApplication babaApp = (BabaApplication) getApplication();
            UserBo userBo = (UserBo) babaApp.getCurrentUser();
            if (RegexpUtils.checkPhoneContent(userBo.mobile)) {
                if (scanDataBo.identify == 103) {
                    bind_layout.setVisibility(View.GONE);
                    // The default panel stays visible while the status query runs; dealAuthGuiZhou
                    // hides it again when the result arrives.
                    default_layout.setVisibility(View.VISIBLE);
                    BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_GET_AUTHENTICATION_STATUS, scanDataBo.jsonData), true, false);
                } else {//全国扫一扫
                    if(scanDataBo.set == 1 || scanDataBo.set == -1){
                        // Selfie mode 2 marks the path after a fresh bind. Unlike initView, this
                        // activity is not finished here.
                        ActivityBuilder.toSelfPictureView(this,2,scanDataBo,null);
                    }else {
                        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_AUTHENTICATION_ALL_NATION,null), true, false);
                    }
                }
            } else {
                ActivityBuilder.toScanBindPhoneView(this, scanDataBo, 0,true);
                finish();
            }
        } else {
            // On failure, IS_BIND shows the already-bound panel and a lost or timed-out connection
            // shows the bind-failure panel. Any other code only shows a toast and leaves
            // bind_layout visible, so the user can press bind again.
            default_layout.setVisibility(View.GONE);
            switch (resultHttp.getCode()) {
                case IS_BIND: {//已被绑定
                    bind_layout.setVisibility(View.GONE);
                    fail_idcard_layout.setVisibility(View.VISIBLE);
                    break;
                }
                case NO_NETWORK:
                case CONNECT_TIMEOUT: { //没网络
                    bind_layout.setVisibility(View.GONE);
                    bind_fail_msg_text.setText(R.string.msg_sg_hint_noconnect);
                    bind_fail_layout.setVisibility(View.VISIBLE);
                    break;
                }
                default: {//绑定错误,走此方法
                    MessageUtils.showToast(ScanCodeBaseActivity.this, resultHttp.getMessage());
                    break;
                }
            }
        }
    }

    /**
     * Clears the waiting and bind panels first, so exactly one result panel (network failure,
     * success, expired or failure) ends up visible.
     */
    private void dealAuthGuiZhou(ClientHttpResult resultHttp) {
        default_layout.setVisibility(View.GONE);
        bind_layout.setVisibility(View.GONE);

        switch (resultHttp.getCode()) {
            case CONNECT_TIMEOUT:
            case NO_NETWORK: { //没网络
                bind_layout.setVisibility(View.GONE);
                bind_fail_msg_text.setText(R.string.msg_sg_hint_noconnect);
                bind_fail_layout.setVisibility(View.VISIBLE);
                break;
            }
            case SUCCESS:
                success_text.setText(R.string.authentication_success);
                success_layout.setVisibility(View.VISIBLE);
                StatisticsBus.getInstance().count(this, "CertificationWithSuccess_gz");
                break;
            // An expired real-name result is handed to the same expired panel that viewId 1 opens
            // directly.
            case EXPIRED_ERROR:
                showExpiredView();
                break;
            default://认证失败

                bind_fail_layout.setVisibility(View.VISIBLE);
                bind_fail_msg_text.setText(resultHttp.getMessage());
                StatisticsBus.getInstance().count(this, "CertificationWithFaild_gz");
                break;
        }
    }

    /**
     * Fills the expired panel with the user's phone and user id plus the scanned scode and card.
     * When that panel reports success, it is replaced by the success panel and a
     * BindSuccessEvent(true) is posted so other listeners can react.
     */
    @SuppressWarnings("ConstantConditions")
    private void showExpiredView(){
        BabaApplication babaApp = (BabaApplication) getApplication();
        UserBo userBo = (UserBo) babaApp.getCurrentUser();
        expired_layout.setVisibility(View.VISIBLE);
        expired_layout.setPhone(userBo.mobile);
        expired_layout.setUserId(userBo.userId0013);
        expired_layout.setScode(scanDataBo.scode);
        expired_layout.setIdCard(scanDataBo.idcard);
        expired_layout.setListener(new RealAuthExpiredLayout.RealAuthSuccessListener() {
            @Override
            public void authSuccess() {
                expired_layout.setVisibility(View.GONE);
                success_layout.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new BindSuccessEvent(true));
            }
        });
    }

    /**
     * case WHAT_AUTHENTICATION_ALL_NATION:全国
     */
    private void dealAuthAllNation(ClientHttpResult resultHttp) {
        if (resultHttp != null) {
            // Every branch opens a follow-up screen and then finishes. VERIFYING_BIND and SUCCESS
            // both open the verifying screen, REPEAT_BIND opens the result screen with 0, and any
            // other code opens it with 1 and the server message, or an empty string when the
            // message is blank.
            switch (resultHttp.getCode()) {
                case VERIFYING_BIND:
                case SUCCESS:
                    ActivityBuilder.toAuthenticationVerifyingView(ScanCodeBaseActivity.this, "", "");
                    finish();
                    break;
                case REPEAT_BIND: {
                    ActivityBuilder.toAuthenticationResultView(ScanCodeBaseActivity.this, 0, "");
                    StatisticsBus.getInstance().count(this, "CertificationWithSuccess_qg");
                    finish();
                    break;
                }
                default: {
                    ActivityBuilder.toAuthenticationResultView(ScanCodeBaseActivity.this, 1,
                            ((resultHttp != null && StringUtils.isNotBlank(resultHttp.getMessage())) ? resultHttp.getMessage() : ""));
                    StatisticsBus.getInstance().count(this, "CertificationWithFaild_qg");
                    finish();
                    break;
                }
            }
        }
    }

    @SuppressWarnings("UnusedParameters")
    protected void dealBindIdcard(View view) {
        // Sends the scanned card to the bind request; dealBind then handles the result.
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_SM_BIND), true, false);
    }

    @SuppressWarnings("UnusedParameters")
    protected void onApplyBind(View v) {
        BabaApplication babaApp = (BabaApplication) getApplication();
        UserBo userBo = (UserBo) babaApp.getCurrentUser();
        // Applying to bind this card needs a verified phone. Without one the user gets a toast and
        // the bind-phone screen (type 3). This activity closes either way.
        if (RegexpUtils.checkPhoneContent(userBo.mobile)) {
            ActivityBuilder.toPhoneVerifyActivity(ScanCodeBaseActivity.this, userBo, UnbindBus.ApplyBindType.IDCARD_UNBIND_APPLY);
        } else {
            MessageUtils.showToast(ScanCodeBaseActivity.this, R.string.msg_buindphone_first);
            ActivityBuilder.toBuindPhoneNewView(ScanCodeBaseActivity.this, userBo, 3);
        }
        finish();
    }

    @SuppressWarnings("UnusedParameters")
    protected void dealScanAgain(View v) {
        // Reopens the scanner and closes this screen, so returning from the scanner does not land
        // back on this failed result.
        ActivityBuilder.toScanView(this, 3, 0);
        finish();
    }

    @SuppressWarnings("UnusedParameters")
    protected void dealFinish(View v) {
        finish();
    }

    /**
     * Only WHAT_SM_BIND messages do anything here, posting the bind status change on the default
     * EventBus; other codes are ignored.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SM_BIND:
                    EventBus.getDefault().post(new BindStatusChangeEvent(WHAT_SM_BIND));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A link span drawn without an underline; tapping it runs onApplyBind, the same action as
     * idcard_fial_btn.
     */
    private class MyClickAble extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            onApplyBind(widget);
        }
    }
}
