/*
 * Shows the confirmation screen after an application is submitted. It reads an optional result
 * object from the launching intent and sets an appeal flag on the current user. It then fills the
 * text views either from that result or from fixed hint strings. The button only closes the
 * screen.
 */
package com.ralretor.app.baba.ui.bind;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UnBindResultBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

@BindLayout(layout = R.layout.activity_apply_bind_complete)
public class ApplyCompleteActivity extends SimpleTopbarActivity {

    @BindView(id = R.id.title)
    private TextView mTitleTv;
    @BindView(id = R.id.content_1)
    private TextView mContent1Tv;
    @BindView(id = R.id.content_2)
    private TextView mContent2Tv;
    @BindView(id = R.id.content_3)
    private TextView mContent3Tv;
    @BindView(id = R.id.i_known, click = true, clickEvent = "onClickIKnown")
    private Button mIKnownBtn;
    private UnBindResultBo mResultBo;

    @Override
    protected void initParams() {
        super.initParams();
        // This is null when the caller put no "param_unbind_result" extra, and initView then falls
        // back to the default hint text.
        mResultBo = (UnBindResultBo) getIntent().getSerializableExtra("param_unbind_result");
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.apply);
    }

    @Override
    protected void initView() {
        super.initView();
        UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
        // Sets the flag on the object returned by getCurrentUser(), so later readers of that
        // object see it; the cast requires the current user to be a UserBo.
        userBo.hasAppeal = 1;

        if (mResultBo != null) {
            mTitleTv.setText(mResultBo.title);
            mContent1Tv.setText(mResultBo.content);
            mContent1Tv.setVisibility(View.VISIBLE);
            mContent2Tv.setVisibility(View.GONE);
            mContent3Tv.setVisibility(View.GONE);
        } else {
            mContent1Tv.setText(R.string.submit_complete_hint1);
            mContent1Tv.setVisibility(View.VISIBLE);
            mContent2Tv.setVisibility(View.VISIBLE);
            mContent3Tv.setVisibility(View.VISIBLE);
        }
        mIKnownBtn.setText(R.string.iknow);
    }

    protected void onClickIKnown(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
