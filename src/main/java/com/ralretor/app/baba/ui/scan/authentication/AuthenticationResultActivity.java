/*
 * Shows the outcome of an identity authentication. An integer result type and optional text are
 * read from the launching intent in initParams and then applied to the views in initView. A failed
 * result shows its text when present. A successful result shows a fixed hint and, when any text
 * was passed, turns a two-character word in a second line into a link. Both the result button and
 * the top bar back action open the main view.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.activity_authentication_result)
public class AuthenticationResultActivity extends SimpleTopbarActivity {

    /**
     * These are the values of the "param_authentication_result_type" extra; any other value leaves
     * every view as the layout defines it.
     */
    public static final int AUTHENTICATION_SUCCESS = 0;
    public static final int AUTHENTICATION_FAILED = 1;

    @BindView(click = true, clickEvent = "onResultBtnClick", id = R.id.result_btn)
    private Button resultBtn;
    @BindView(id = R.id.result_title)
    private TextView resultTitle;
    @BindView(id = R.id.result_content)
    private TextView resultContent;
    @BindView(id = R.id.result_content2)
    private TextView resultContent2;
    @BindView(id = R.id.result_img)
    private ImageView resultImg;

    private int type;
    private String content;

    /**
     * Opens the main view with two empty arguments; this handler does not finish the activity
     * itself.
     */
    protected void onResultBtnClick(View v) {
        ActivityBuilder.toMainView(AuthenticationResultActivity.this, "", "");
    }

    @Override
    public void onBackClick(View v) {
        // The inherited back handling runs first, and then the main view is opened as well.
        super.onBackClick(v);
        ActivityBuilder.toMainView(AuthenticationResultActivity.this, "", "");
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.authentication_title);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initView() {
        super.initView();
        // This relies on initParams having run before initView, because type and content are only
        // set there.
        if (type == AUTHENTICATION_FAILED) {
            resultContent2.setVisibility(View.GONE);
            resultImg.setImageResource(R.drawable.icon_authentication_failed);
            resultTitle.setText(R.string.authentication_failed);
            // Failure text is shown only when it is not blank; otherwise the first content line is
            // hidden.
            if (StringUtils.isNotBlank(content)) {
                resultContent.setText(content);
                resultContent.setVisibility(View.VISIBLE);
            } else {
                resultContent.setVisibility(View.GONE);
            }
        } else if (type == AUTHENTICATION_SUCCESS) {
            resultImg.setImageResource(R.drawable.icon_authentication_success);
            resultTitle.setText(R.string.authentication_success);
            resultContent.setText(R.string.authentication_success_hint);
            resultContent.setVisibility(View.VISIBLE);
            // On success the passed text is never displayed; it only decides whether the second
            // line appears, and this check is isNotEmpty rather than the not-blank check used for
            // failure.
            if (StringUtils.isNotEmpty(content)) {
                String result = resultContent2.getText().toString();
                SpannableStringBuilder style = new SpannableStringBuilder(result);
                // The span covers two characters starting at the first occurrence of this word in
                // the text the layout already gave the second line, so that text must contain the
                // word.
                int start = result.indexOf("我的");
                style.setSpan(new Clickable(), start, start + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultContent2.setText(style);
                // Without LinkMovementMethod the TextView would not pass touches to the
                // ClickableSpan.
                resultContent2.setMovementMethod(LinkMovementMethod.getInstance());
                resultContent2.setVisibility(View.VISIBLE);
            } else {
                resultContent2.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void initParams() {
        super.initParams();
        // A missing extra counts as AUTHENTICATION_FAILED.
        type = this.getIntent().getIntExtra("param_authentication_result_type", AUTHENTICATION_FAILED);
        content = this.getIntent().getStringExtra("param_authentication_content");
    }

    /**
     * Link span for the second line: ClickableSpan.onClick is the method that fires, and it opens
     * the main view with the argument 3.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ActivityBuilder.toMainView(AuthenticationResultActivity.this, 3);
        }


        /**
         * Draws the link in text_color_2 and removes the default underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            int color = getResources().getColor(R.color.text_color_2);
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
