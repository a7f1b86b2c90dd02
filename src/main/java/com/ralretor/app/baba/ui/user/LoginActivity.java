/*
 * Login page built on RegisterBindBaseActivity. A register or bind success opens the main view
 * with the message object from the intent and closes this page. The page registers with EventBus
 * in initParams, closes itself on RegisterSuccessEvent or LoginSuccessEvent, and in onDestroy
 * posts LoginPageDestroyEvent before unregistering. Leaving with the back key takes two presses
 * within 2000 ms, and the second posts LoginPageFinishEvent. When the page was opened from the
 * guide page, closing uses a slide-from-top transition.
 */
package com.ralretor.app.baba.ui.user;

import android.app.Activity;
import android.view.KeyEvent;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.events.LoginPageDestroyEvent;
import com.ralretor.app.baba.events.LoginPageFinishEvent;
import com.ralretor.app.baba.events.LoginSuccessEvent;
import com.ralretor.app.baba.events.RegisterSuccessEvent;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.utils.MessageUtils;

import de.greenrobot.event.EventBus;

/**
 * 登录页面
 *
 */
@BindLayout(layout = R.layout.activity_login)
public class LoginActivity extends RegisterBindBaseActivity {
    /**
     * 两次按返回键退出的时间间隔
     */
    private static final int DEFAULT_TIME_LEN = 2000;

    /**
     * 上次按返回键的时间
     */
    private long exitTime = 0;

    /**
     * 是否从引导页过来
     */
    private boolean isFromGuidePage;

    /**
     * Read from the param_message extra in initData and handed to the main view after a register
     * or bind success. It is null when the extra is absent.
     */
    private MessageBaseBo messageBo;

    @Override
    protected void initParams() {
        super.initParams();
        isFromGuidePage = getIntent().getBooleanExtra("param_is_from_guide_page", false);
        // This registration pairs with the unregister in onDestroy, and onEventMainThread receives
        // events only while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        messageBo = (MessageBaseBo)getIntent().getSerializableExtra("param_message");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroy event is posted before unregistering.
        EventBus.getDefault().post(new LoginPageDestroyEvent());
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        topbarLayout.setBackgroudColor(R.color.white);
        topbarLayout.hideBackButton();
        topbarLayout.setCenterTitle(getString(R.string.login));
        topbarLayout.setCenterTitleTextColor(R.color.login_green);
        topbarLayout.setCenterTitleTextSize(18f);
        super.onResume();
    }

    @Override
    public void onRegisterSuccess() {
        // The isFinishing guard keeps a callback that arrives while the page is already closing
        // from opening the main view again.
        if (!isFinishing()) {
            ActivityBuilder.toMainView(this, true, messageBo);
            finish();

            // overridePendingTransition right after finish sets the exit animation when the page
            // came from the guide page.
            if (isFromGuidePage) {
                overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_bottom_out);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // From the guide page, the transition is set on every back press, including one that
            // only shows the hint.
            if (isFromGuidePage) {
                overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_bottom_out);
            }

            // A first press, or one more than 2000 ms after the last, only shows the hint and
            // records the time. A second press within 2000 ms sets RESULT_OK, posts
            // LoginPageFinishEvent and passes the key to the parent. Example: presses at 0 and
            // 1500 ms leave the page, while presses at 0 and 2500 ms just show the hint again.
            if ((System.currentTimeMillis() - exitTime) > DEFAULT_TIME_LEN) {
                MessageUtils.showToast(this, R.string.exit_hint);
                exitTime = System.currentTimeMillis();
            } else {
                setResult(Activity.RESULT_OK);
                EventBus.getDefault().post(new LoginPageFinishEvent());
                retval = super.onKeyDown(keyCode, event);
            }
        } else {
            retval = super.onKeyDown(keyCode, event);
        }
        return retval;
    }

    /**
     * 绑定成功回调
     *
     * @param bo 回调对象
     */
    @Override
    public void onBindSuccess(FollowPrizeBo bo) {
        if (!isFinishing()) {
            ActivityBuilder.toMainView(this, true, messageBo);
            finish();

            if (isFromGuidePage) {
                overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_bottom_out);
            }
        }
    }

    /**
     * 订阅消息
     */
    public void onEventMainThread(Object object) {
        // Register and login success both close the page, and any other event object is ignored.
        if (object instanceof RegisterSuccessEvent) {
            finish();
        } else if (object instanceof LoginSuccessEvent) {
            finish();
        }
    }
}
