/*
 * Resets a forgotten password by phone. dealToGetVerifyCode checks the phone number and a
 * 60-second send interval stored in shared preferences, then loads WHAT_SENDCHECK. Its result
 * either starts the button countdown, opens a picture check-code dialog, or shows the server
 * message. dealToConfirm checks the phone, code and new password and loads
 * WHAT_SUBMIT_NEW_PASSWORD; on success it shows a toast and closes the page. The countdown runs on
 * its own thread and posts one message per second to countDownHandler, and countDownId lets only
 * the newest countdown change the button.
 */
package com.ralretor.app.baba.ui.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.SendCheckCodeBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.NewInputIconComponent;
import com.ralretor.app.baba.ui.view.NewPasswordInputIconComponent;
import com.ralretor.app.baba.ui.widget.PictureCheckCodeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * 找回密码页面
 */
@BindLayout(layout = R.layout.activity_find_password)
public class FindPasswordActivity extends SimpleTopbarActivity implements PictureCheckCodeDialog.CheckCodeSuccessListener {

    /**
     * WHAT：发送手机验证码
     */
    private static final int WHAT_SENDCHECK = 1;

    /**
     * WHAT：提交
     */
    private static final int WHAT_SUBMIT_NEW_PASSWORD = 2;

    /**
     * MSG：倒计时
     */
    private static final int MSG_COUNTDOWN = 3;

    @BindView(id = R.id.all_layout)
    private LinearLayout allLayout;

    /**
     * 手机号
     */
    @BindView(id = R.id.phone_edit)
    private NewInputIconComponent phoneEdit;

    /**
     * 验证码输入框
     */
    @BindView(id = R.id.yzcode_edit)
    private NewInputIconComponent yzCodeText;

    /**
     * 获取验证码按钮
     */
    @BindView(id = R.id.yz_btn, click = true, clickEvent = "dealToGetVerifyCode")
    private Button getVerifyCodeBtn;

    /**
     * 新密码
     */
    @BindView(id = R.id.new_password_edit)
    private NewPasswordInputIconComponent newPasswordEdit;

    /**
     * 确定按钮
     */
    @BindView(click = true, clickEvent = "dealToConfirm", id = R.id.confirm_btn)
    private Button confirmBtn;

    /**
     * 快速登录
     */
    @BindView(click = true, clickEvent = "dealToFastLogin", id = R.id.fast_login_text)
    private TextView fastLoginTxt;

    /**
     * Seconds each countdown starts from: 60, and endCountDown resets it to 60 afterwards. The
     * seconds left are counted in the countdown thread.
     */
    private int count = 60;
    /**
     * True from startCountDown until the countdown reaches zero. While it is true,
     * dealToGetVerifyCode returns at once and the countdown thread keeps looping.
     */
    private boolean isSending;
    /**
     * Generation number for countdowns. startCountDown takes the incremented value as its thread's
     * id and stamps it on every message, so an older thread stops and its messages are ignored
     * once the value moves on. It is volatile so the worker thread sees increments made on the
     * main thread, including the one in onDestroy.
     */
    private volatile int countDownId;

    /**
     * Set by dealToGetVerifyCode before the phone check, so it can hold an invalid number. It is
     * read again when the picture check-code dialog is built; dealToConfirm reads the field anew
     * instead of using it.
     */
    private String phone;

    /**
     * 处理handler
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any message whose arg1 is not the current countDownId, so a replaced or
            // destroyed countdown cannot touch the button. The seconds left arrive boxed in
            // msg.obj.
            if (msg.what == MSG_COUNTDOWN && msg.arg1 == countDownId) {
                changeCheckUI((Integer) msg.obj);
            }
        }
    };

    @Override
    protected void initParams() {
        super.initParams();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread and drops its pending messages.
        countDownId++;
    }

    @Override
    protected void initView() {
        super.initView();
        // Tapping the background layout hides the keyboard for all three inputs.
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.hideSoftInput(FindPasswordActivity.this, phoneEdit.getEditText());
                AndroidUtils.hideSoftInput(FindPasswordActivity.this, yzCodeText.getEditText());
                AndroidUtils.hideSoftInput(FindPasswordActivity.this, newPasswordEdit.getEditText());
            }
        });
    }

    @Override
    protected void onResume() {
        // The top bar is restyled on every resume, before the parent's onResume runs.
        topbarLayout.setBackgroudColor(R.color.white);
        topbarLayout.setCenterTitleTextSize(18f);
        topbarLayout.setCenterTitleTextColor(R.color.login_green);
        topbarLayout.setCenterTitle(getString(R.string.find_password));
        topbarLayout.setBackBtnDrawable(R.drawable.icon_back_btn_register);
        topbarLayout.fillTitle("");
        super.onResume();
    }

    /**
     * 点击提交
     *
     * @param view 组件
     */
    protected void dealToConfirm(View view) {
        // 验证手机号
        String phone = phoneEdit.getEditText().getText().toString();
        // Checks run in field order and stop at the first failure. The phone is read from the
        // input here rather than from the phone field.
        if (!CheckUtils.checkPhone(this, phone)) {
            return;
        }

        // 验证验证码
        String verifyCode = yzCodeText.getEditText().getText().toString();
        if (!CheckUtils.checkNotBlank(this, verifyCode, R.string.error_checkcode_null)) {
            return;
        }

        // 验证新密码是否符合规范
        String newPassword = newPasswordEdit.getEditText().getText().toString();
        // The new password gets only the format check. The array passed next holds phone, code and
        // password in the order onGetAsyncLoadData hands them to UserBus.findPassword.
        if (!CheckUtils.checkPassword(this, newPassword)) {
            return;
        }

        // 提交
        BabaLoadDataAsyncTask.execute(this, this,
                new LoadDataAsyncTask.LoadData(WHAT_SUBMIT_NEW_PASSWORD, new String[] { phone, verifyCode, newPassword }), true, true);
    }

    /**
     * 点击去快速登录
     *
     * @param view 组件
     */
    protected void dealToFastLogin(View view) {
        ActivityBuilder.toLoginView(this, 0, false);
    }

    /**
     * 获取验证码
     */
    protected void dealToGetVerifyCode(View view) {

        // 判断是正在发送验证短信
        if (isSending) {
            return;
        }

        // 验证手机号
        phone = phoneEdit.getEditText().getText().toString();
        if (!CheckUtils.checkPhone(this, phone)) {
            return;
        }

        // 间隔控制
        long lastSendTime = (Long) RalretorSharedPreferences.getValue(this, "verify_message_time",
                "verify_message_time", Long.valueOf(0L));
        // Refuses a new code within 60 s of the stored send time, and a stored 0 means no send has
        // been recorded. Example: a send stored at T followed by a tap at T + 45 000 ms is
        // rejected, while a tap at T + 60 000 ms goes through. The time is stored only after a
        // send succeeds.
        if (lastSendTime != 0 && System.currentTimeMillis() - lastSendTime < 60 * 1000) {
            MessageUtils.showToast(this, R.string.repeat_get_verify_message);
            return;
        }

        // 发送短信
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_SENDCHECK, phone), true, false);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        // Any tag other than these two yields null, without the parent's handling.
        ClientHttpResult result = null;
        if (data.what == WHAT_SENDCHECK) { // 发送短信验证码
            String phone = (String) data.obj;
            result = OtherBus.sendCheckCode(this, phone, OtherBus.CheckCodeType.FINDPWD, "", "");
        } else if (data.what == WHAT_SUBMIT_NEW_PASSWORD) { // 提交
            String[] params = (String[]) data.obj;
            result = UserBus.findPassword(this, params[0], params[1], params[2]);
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        // 发送短信验证码
        if (data.what == WHAT_SENDCHECK) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // The send time is saved before the countdown starts, so the 60-second check in
            // dealToGetVerifyCode covers this send.
            if (ClientHttpResult.isSuccess(result)) {// 发送验证码成功
                RalretorSharedPreferences.setValue(this, "verify_message_time", "verify_message_time",
                        Long.valueOf(System.currentTimeMillis()));
                startCountDown();
            } else {
                // 需要输入图形验证码
                if (((ClientHttpResult) resultData).getCode() == ResultEnum.JCAPTCHA_MXANUM) {
                    // A JCAPTCHA_MXANUM code opens the picture check-code dialog for the stored
                    // phone. This activity is its listener, so checkCodeSuccess takes over from
                    // here.
                    PictureCheckCodeDialog dialog = new PictureCheckCodeDialog(this, this, phone, StringUtils.getField(),
                            OtherBus.CheckCodeType.FINDPWD);
                    dialog.show();
                } else {
                    // Any other failure shows the result's message as a toast.
                    MessageUtils.showToast(this, ((ClientHttpResult) resultData).getMessage());
                }
            }
        }

        // 提交
        if (data.what == WHAT_SUBMIT_NEW_PASSWORD) {
            // A failed submit leaves the page open, and this method shows nothing for it.
            if (ClientHttpResult.isSuccess((ClientHttpResult) resultData)) {
                MessageUtils.showToast(this, R.string.msg_set_new_password_success);
                finish();
            }
        }

    }

    /**
     * 图形验证码回调
     *
     * @param isSuccess 是否成功
     * @param data 回调数据
     */
    @Override
    public void checkCodeSuccess(boolean isSuccess, SendCheckCodeBo data) {
        // 图形验证码验证成功
        if (isSuccess) {
            // Mirrors the success branch of onGetAsyncLoadDataCompleted; a false isSuccess leaves
            // the button unchanged.
            RalretorSharedPreferences.setValue(this, "verify_message_time", "verify_message_time",
                    Long.valueOf(System.currentTimeMillis()));
            startCountDown();
        }
    }

    /**
     * 根据倒计时改变验证码按钮
     */
    private void changeCheckUI(int count) {
        // Zero ends the countdown and restores the green button, and any other value shows the
        // seconds left on a gray button. Starting from 60, the button reads 60 down to 1, then
        // resets when 0 arrives.
        if (count == 0) {
            endCountDown();
            getVerifyCodeBtn.setBackgroundResource(R.drawable.rounded_button_green);
            getVerifyCodeBtn.setText(R.string.get_verify_code);
        } else {
            getVerifyCodeBtn.setBackgroundResource(R.drawable.rounded_button_gray);
            getVerifyCodeBtn.setText(getString(R.string.second, String.valueOf(count)));
        }
    }

    /**
     * 开始验证码按钮倒计时
     */
    private void startCountDown() {
        // isSending is set before the thread starts so that a second tap returns at once. The id
        // captured here ends the loop when countDownId changes.
        isSending = true;
        final int id = ++countDownId;
        // The thread counts down its own local copy, so the count field itself stays at 60.
        final int start = count;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = start;
                // Sends one message per second for start, start-1 and so on down to 0, which is 61
                // messages when start is 60. The loop stops early if isSending turns false or a
                // newer id appears.
                while (count >= 0 && isSending == true && id == countDownId) {
                    Message msg = new Message();
                    msg.what = MSG_COUNTDOWN;
                    msg.arg1 = id;
                    msg.obj = count;
                    countDownHandler.sendMessage(msg);

                    // An interrupt only logs the trace, and the loop moves on to the next second.
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count--;
                    if (count == -1) {
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 结束倒计时
     */
    private void endCountDown() {
        // Called from changeCheckUI on the main thread when 0 arrives. Clearing isSending also
        // stops any thread still looping, and count is reset for the next start.
        isSending = false;
        count = 60;
    }
}
