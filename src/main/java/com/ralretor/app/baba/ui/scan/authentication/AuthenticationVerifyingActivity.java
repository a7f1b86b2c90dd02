/*
 * Result page shown after an authentication step. initView fills the title and body from intent
 * extras or from default strings. Its single button closes the activity through dealFinish.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;

/**
 * 实名认证提交后的提示页：标题和内容由调用方给出，为空时显示审核中的提示
 */
@BindLayout(layout = R.layout.activity_authentication_verifying)
public class AuthenticationVerifyingActivity extends SimpleTopbarActivity {

    @BindView(id = R.id.verifying_title)
    private TextView titleText;
    @BindView(id = R.id.verifying_content)
    private TextView contentText;
    /**
     * clickEvent names dealFinish as a string, so renaming that method also means changing this
     * attribute.
     */
    @BindView(click = true, clickEvent = "dealFinish", id = R.id.verifying_btn)
    private Button okBtn;

    @Override
    public String getTopBarTitle() {
        return getString(R.string.authentication_title);
    }

    @Override
    protected void initView() {
        super.initView();
        // Either extra may be absent; getStringExtra then returns null, which the blank checks
        // below treat like empty text.
        String title = getIntent().getStringExtra("param_comment");
        String content = getIntent().getStringExtra("param_activity_content");
        // Blank or missing title falls back to result_verifying_bind, and blank or missing content
        // falls back to submit_complete_hint1.
        titleText.setText(StringUtils.isNotBlank(title) ? title : getString(R.string.result_verifying_bind));
        contentText.setText(StringUtils.isNotBlank(content) ? content : getString(R.string.submit_complete_hint1));
    }

    /**
     * Finishing returns to whichever activity launched this page.
     */
    protected void dealFinish(View view) {
        finish();
    }
}
