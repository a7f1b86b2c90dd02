/*
 * Checks the user's phone with an SMS code before moving on to the bind-application screen.
 * Tapping the get-code button requests a code in a background task, but only if at least 60
 * seconds have passed since the send time stored in shared preferences. After a successful
 * request, or after the picture captcha dialog reports back, the send time is saved and a worker
 * thread posts one countdown message per second to a main-thread handler that relabels the button.
 * The top-bar send button submits the typed code; a successful check opens the apply-bind screen
 * and closes this one. onDestroy stops the thread and drops queued messages.
 */
package com.ralretor.app.baba.ui.bind;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.SendCheckCodeBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.ui.widget.PictureCheckCodeDialog;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.MessageUtils;

@BindLayout(layout = R.layout.activity_phone_verify)
public class PhoneVerifyActivity extends SimpleTopbarActivity implements PictureCheckCodeDialog.CheckCodeSuccessListener {

    /**
     * Length of the countdown in seconds; endCountDown resets mCount back to this value.
     */
    private static final int VERIFY_CODE_COUNT_DOWN = 60;
    private static final int WHAT_GET_VERIFY_CODE = 0;
    private static final int WHAT_VERIFY_PHONE = 1;
    private static final int MSG_COUNTDOWN = 2;

    private UserBo mUserBo;
    @BindView(id = R.id.verify_phone)
    private TextView mVerifyPhoneTv;
    @BindView(id = R.id.verify_code)
    private InputIconComponent mVerifyMessageEdit;
    /**
     * Remaining seconds; it is decremented by the countdown thread and reset on the UI thread, so
     * it is volatile.
     */
    private volatile int mCount;
    private UnbindBus.ApplyBindType mApplyBindType;

    /**
     * Set by startCountDown and cleared when the countdown reaches zero; while it is true,
     * onGetVerifyCode ignores taps.
     */
    private volatile boolean mIsSending;
    /**
     * The thread that is currently counting; each loop checks that it is still this field's value,
     * so replacing or nulling the field stops older threads.
     */
    private volatile Thread mCountDownThread;
    private String mPhoneNum;
    private String mVerifyCode;
    @BindView(id = R.id.get_verify_btn, click = true, clickEvent = "onGetVerifyCode")
    private Button mGetVerifyBtn;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * changeCountDownUI runs there and can touch the button.
     */
    private Handler countDownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                changeCountDownUI((Integer) msg.obj);
            }
        };
    };

    @Override
    protected void initParams() {
        super.initParams();
        mUserBo = (UserBo) getIntent().getSerializableExtra("param_user");
        mApplyBindType = (UnbindBus.ApplyBindType) getIntent().getSerializableExtra("param_apply_bind_type");
        // Both extras are required; if either is missing, the screen finishes.
        if (mUserBo == null || mApplyBindType == null) {
            finish();
        } else {
            mCount = VERIFY_CODE_COUNT_DOWN;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topbarLayout.changeSendButton(getString(R.string.next_page));
        topbarLayout.setSendPadding(0);

        mPhoneNum = mUserBo.mobile;
        // The formatted text from BabaHelper.getMobileInfo is only displayed; the raw number stays
        // in mPhoneNum for both requests.
        String phone = BabaHelper.getMobileInfo(mPhoneNum);
        mVerifyPhoneTv.setText(phone);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.phone_verify_title);
    }

    @Override
    public void onOperateClick(int tag) {
        super.onOperateClick(tag);
        switch (tag) {

        case R.id.send_btn:
            mVerifyCode = mVerifyMessageEdit.getEditText().getText().toString();
            // Blank input goes to checkNotBlank along with the error string resource, and no
            // request is started.
            if (CheckUtils.checkNotBlank(this, mVerifyCode, R.string.error_checkcode_null)) {
                BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_VERIFY_PHONE), true, true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Receives each value posted by the countdown thread; for example, 60 shows the "second"
     * string with 60 on the bordered button, while 0 ends the countdown and restores the green
     * get-code button.
     */
    private void changeCountDownUI(int count) {
        if (count == 0) {
            endCountDown();
            mGetVerifyBtn.setBackgroundResource(R.drawable.rounded_button_green);
            mGetVerifyBtn.setText(R.string.get_verify_code);
            mGetVerifyBtn.setTextColor(getResources().getColor(com.ralretor.app.baba.R.color.white));
        } else {
            mGetVerifyBtn.setBackgroundResource(R.drawable.rounded_green_border_button);
            mGetVerifyBtn.setText(getString(R.string.second, String.valueOf(count)));
            mGetVerifyBtn.setTextColor(getResources().getColor(com.ralretor.app.baba.R.color.coupon_green));
        }
    }

    private void endCountDown() {
        mIsSending = false;
        mCount = VERIFY_CODE_COUNT_DOWN;
    }

    protected void onGetVerifyCode(View view) {
        if (!mIsSending) {
            long lastSendTime = (Long) RalretorSharedPreferences.getValue(
                    this, "verify_message_time",
                    "verify_message_time", 0L);
            // Example: with a last send at time T, a tap at T+45000 ms gives 45000 < 60000, so a
            // toast is shown instead of a request; at T+60000 the request goes out. A stored 0
            // means no earlier send is recorded.
            if (lastSendTime == 0
                    || (System.currentTimeMillis() - lastSendTime) >= 60000) {
                BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_GET_VERIFY_CODE, mPhoneNum), true, false);
            } else {
                MessageUtils.showToast(this, R.string.repeat_get_verify_message);
            }
        }
    }

    /**
     * The old thread is interrupted and the field is replaced, so the earlier thread exits either
     * through the interrupt during sleep or through the identity check after it.
     */
    private void startCountDown() {
        mIsSending = true;
        if (mCountDownThread != null) {
            mCountDownThread.interrupt();
        }
        mCountDownThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Posts mCount, sleeps one second, then decrements; starting from 60 this posts
                // 60, 59, down to 0. The loop also ends once mIsSending is cleared or this thread
                // is no longer mCountDownThread.
                while (mCount >= 0 && mIsSending && mCountDownThread == Thread.currentThread()) {
                    Message msg = new Message();
                    msg.what = MSG_COUNTDOWN;
                    msg.obj = mCount;
                    countDownHandler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Checked again after sleeping, because onDestroy or a new startCountDown may
                    // have replaced the field while this thread slept.
                    if (mCountDownThread != Thread.currentThread()) {
                        return;
                    }
                    mCount--;
                    if (mCount == -1) {
                        return;
                    }
                }
            }
        });
        mCountDownThread.start();
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        // Runs in the background task; the code request uses the phone number carried in
        // LoadData.obj, while the check uses mPhoneNum and the code captured in onOperateClick.
        if (data.what == WHAT_GET_VERIFY_CODE) {
            return OtherBus.sendCheckCode(this,
                    (String) data.obj, OtherBus.CheckCodeType.BINDAPPLY, "", "");
        } else if (data.what == WHAT_VERIFY_PHONE) {
            return UnbindBus.validMobile(this, mPhoneNum, mVerifyCode);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_GET_VERIFY_CODE) {
            if (ClientHttpResult.isSuccess((ClientHttpResult) resultData)) {
                startCount();
            } else {
                // When the server answers JCAPTCHA_MXANUM, a picture captcha dialog is shown
                // instead of a toast; the dialog calls back through checkCodeSuccess.
                if (((ClientHttpResult) resultData).getCode() == ResultEnum.JCAPTCHA_MXANUM) {
                    PictureCheckCodeDialog dialog = new PictureCheckCodeDialog(
                            this, this, mUserBo.mobile,
                            String.valueOf(mUserBo.userId0013), OtherBus.CheckCodeType.BINDAPPLY);
                    dialog.show();
                } else {
                    MessageUtils.showToast(this, ((ClientHttpResult) resultData).getMessage());
                }
            }
        } else if (data.what == WHAT_VERIFY_PHONE) {
            // A failed check has no branch here, so the screen stays open.
            if (ClientHttpResult.isSuccess((ClientHttpResult) resultData)) {
                ActivityBuilder.toApplyBindActivity(this, mApplyBindType);
                finish();
            }
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
        super.onGetAsyncLoadDataCanceled(data);
    }

    @Override
    protected void onDestroy() {
        // The field is copied to a local and set to null first, so the running thread's identity
        // check fails even if the interrupt arrives outside sleep.
        Thread thread = mCountDownThread;
        mCountDownThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        // Removes countdown messages still in the queue so the handler does not update views after
        // destroy.
        countDownHandler.removeMessages(MSG_COUNTDOWN);
        super.onDestroy();
    }

    @Override
    public void checkCodeSuccess(boolean isSuccess, SendCheckCodeBo sendCheckCodeBo) {
        // Called by the picture captcha dialog; it records the send time and starts the countdown
        // just as a successful direct request does.
        startCount();
    }

    /**
     * The timestamp is saved before counting starts, and it is the value onGetVerifyCode compares
     * against the 60-second gap.
     */
    private void startCount() {
        RalretorSharedPreferences.setValue(this, "verify_message_time",
                "verify_message_time", System.currentTimeMillis());
        startCountDown();
    }
}
