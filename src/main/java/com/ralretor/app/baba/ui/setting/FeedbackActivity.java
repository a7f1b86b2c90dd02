/*
 * Feedback form: the phone field is pre-filled from the signed-in user, and Submit checks the text
 * and optional phone before sending both through OtherBus.feedBack in an async task. A successful
 * result shows a toast and closes the screen. Requests and results with other codes go to the
 * superclass.
 */
package com.ralretor.app.baba.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.activity_feedback)
public class FeedbackActivity extends SimpleTopbarActivity {

    /**
     * Request code that marks feedback submission in both async callbacks.
     */
    protected static final int WHAT_FEEDBACK = 1;

    @BindView(id = R.id.phone_text)
    private InputIconComponent phoneText;

    @BindView(id = R.id.feedback_text)
    private EditText contentText;

    @BindView(click = true, clickEvent = "dealFeedback", id = R.id.submit_btn)
    private Button submitBtn;

    @Override
    protected void initView() {
        super.initView();

        // The pre-fill happens only when a user is present; otherwise the field starts empty.
        if (null != userBo) {
            phoneText.setInputText(userBo.mobile);
        }
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.title_feedback);
    }

    protected void dealFeedback(View v) {
        String content = contentText.getText().toString();
        // The text must pass both the name rule for feedback and the content check before anything
        // is sent.
        if (CheckUtils.checkName(this, content, CheckUtils.NameType.FEEDBACK) && CheckUtils.checkContent(this, content)) {
            String phone = phoneText.getEditText().getText().toString();
            // the phone number is optional, but must be valid when given
            if (StringUtils.isNotBlank(phone)) {
                if (!CheckUtils.checkPhone(this, phone)) {
                    return;
                }
            }
            // The array order is phone then content, and onGetAsyncLoadData reads it in that
            // order; a blank phone is still sent.
            BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_FEEDBACK, new String[]{phone, content}));
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        if (loadData.what == WHAT_FEEDBACK) {
            String[] objs = (String[]) loadData.obj;
            return OtherBus.feedBack(this, objs[0], objs[1]);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, loadData);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object object) {
        // A failed result leaves the form open so the user can try again.
        if (loadData.what == WHAT_FEEDBACK && ClientHttpResult.isSuccess((ClientHttpResult) object)) {
            MessageUtils.showToast(this, R.string.success_feedback);
            finish();
        }
        // The superclass still gets every result, including a feedback success after finish().
        super.onGetAsyncLoadDataCompleted(loadData, object);
    }
}
