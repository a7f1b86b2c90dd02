/*
 * Lets the user change their password. dealChangePassword runs from the done button or from the
 * send action on the confirm field. It checks the three fields in order, hides the keyboard and
 * starts a BabaLoadDataAsyncTask tagged WHAT_CHANGEPWD that carries the old and new password.
 * onGetAsyncLoadData sends that request through UserBus.modifyPassword, and
 * onGetAsyncLoadDataCompleted shows a toast and closes the page on success. Other tags are passed
 * to the parent class in both callbacks.
 */
package com.ralretor.app.baba.ui.user;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;

/**
 * 修改密码页面
 *
 */
@BindLayout(layout = R.layout.activity_changepwd)
public class ChangePasswordActivity extends SimpleTopbarActivity {

    /**
     * WHAT：提交修改密码
     */
    private static final int WHAT_CHANGEPWD = 1;

    /**
     * 原密码
     */
    @BindView(id = R.id.old_pw)
    private EditText oldPwText;

    /**
     * 新密码
     */
    @BindView(id = R.id.new_pw1)
    private EditText newPwText;

    /**
     * 确认新密码
     */
    @BindView(id = R.id.new_pw2)
    private EditText newPwConfirmText;

    /**
     * 完成
     */
    @BindView(id = R.id.done, click = true, clickEvent = "dealChangePassword")
    private Button doneBtn;

    @Override
    public String getTopBarTitle() {
        return getString(R.string.title_changepwd);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initView() {
        super.initView();
        // Treats the keyboard's send action on the confirm field like a click on the done button,
        // so the same checks run. Only IME_ACTION_SEND returns true, which leaves every other
        // action to default handling.
        newPwConfirmText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    dealChangePassword(doneBtn);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 点击提交修改密码
     *
     * @param view 组件
     */
    protected void dealChangePassword(View view) {
        // Each check returns at its first failure, so only one problem is reported at a time.
        // CheckUtils.checkNotBlank is passed the error resource for that field.
        String oldPw = oldPwText.getText().toString();
        // 验证原始密码是否为空
        if (!CheckUtils.checkNotBlank(this, oldPw, R.string.error_oldpassword_null)) {
            return;
        }

        String newPw = newPwText.getText().toString();
        // 验证新密码是否为空
        if (!CheckUtils.checkNotBlank(this, newPw, R.string.error_newpassword_null)) {
            return;
        }

        String newPwConfirm = newPwConfirmText.getText().toString();
        // 验证确认密码是否为空
        if (!CheckUtils.checkNotBlank(this, newPwConfirm, R.string.error_newpasswordconfirm_null)) {
            return;
        }

        // 验证新密码一致
        if (!newPw.equals(newPwConfirm)) {
            // Equality is tested before the format check, so a mismatch is reported even when both
            // entries are malformed. Once they match, checking newPwConfirm is the same as
            // checking newPw.
            MessageUtils.showToast(this, R.string.error_password_new_not_same);
            return;
        }

        // 验证新密码格式
        if (!CheckUtils.checkPassword(this, newPwConfirm)) {
            return;
        }

        // The keyboard is hidden before the request starts. The passwords go in a two-element
        // array, old at index 0 and new at index 1, which onGetAsyncLoadData unpacks in that
        // order.
        hideSoftInput();
        BabaLoadDataAsyncTask.execute(this, this,
                new LoadDataAsyncTask.LoadData(WHAT_CHANGEPWD, new String[] {oldPw, newPw}));
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        Object obj = null;

        // Relies on the array order built in dealChangePassword: strs[0] is the old password and
        // strs[1] the new one.
        if (data.what == WHAT_CHANGEPWD) {// 提交修改密码
            String[] strs = (String[]) data.obj;
            obj = UserBus.modifyPassword(this, strs[0], strs[1]);

        } else {
            // Any other tag is delegated so the parent's own loads still get their data.
            obj = super.onGetAsyncLoadData(loadAsyncTask, data);
        }

        return obj;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_CHANGEPWD) {// 提交修改密码
            ClientHttpResult retval = (ClientHttpResult) resultData;
            // Only success is acted on here; on failure the page stays open with no message from
            // this method.
            if (ClientHttpResult.isSuccess(retval)) {
                MessageUtils.showToast(this, R.string.msg_changepwd_success);
                finish();
            }

        }

        // Runs for every tag, including after finish() on a successful change.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        AndroidUtils.hideSoftInput(this, oldPwText);
        AndroidUtils.hideSoftInput(this, newPwText);
        AndroidUtils.hideSoftInput(this, newPwConfirmText);
    }
}
