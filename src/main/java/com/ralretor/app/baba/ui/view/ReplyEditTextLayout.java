/*
 * A reply input bar whose reply button is enabled only while the text field holds non-blank
 * content. Pressing the button passes the current text to the OnReplyListener. Tapping the
 * surrounding layout focuses the field, or shows the keyboard if the field is already focused.
 * dealClearFocus drops focus and hides the keyboard, and changeHint clears the text and sets a new
 * hint.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_replyedittext)
public class ReplyEditTextLayout extends RalretorRelativeLayout {

    /**
     * clickEvent names dealReply, the handler below that takes the clicked View.
     */
    @BindView(click = true, clickEvent = "dealReply", id = R.id.reply_btn)
    private Button replyBtn;

    @BindView(id = R.id.reply_text)
    private EditText replyEditText;


    @BindView(id = R.id.reply_layout)
    private RelativeLayout replyLayout;

    /**
     * 软键盘是否显示
     **/
    private boolean isShownKeyBoard;

    private OnReplyListener listener;

    public interface OnReplyListener {
        public void onReplyComment(String text);
    }

    public ReplyEditTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReplyEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyEditTextLayout(Context context) {
        super(context);
    }


    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // The watcher runs on every change to the text, including setText("") in changeHint, which
        // disables the button again.
        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtils.isBlank(s.toString())) {
                    replyBtn.setBackgroundResource(R.drawable.rounded_button_gray);
                    // Both branches set the same text color, so only the background and the
                    // enabled state differ.
                    replyBtn.setTextColor(context.getResources().getColor(R.color.reply_btn_notnull));
                    replyBtn.setEnabled(false);
                } else {
                    replyBtn.setBackgroundResource(R.drawable.rounded_button_orange);
                    replyBtn.setTextColor(context.getResources().getColor(R.color.reply_btn_notnull));
                    replyBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping anywhere on the surrounding layout goes through dealRequestFocus.
        replyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dealRequestFocus();
            }
        });
    }

    /**
     * Sends the text exactly as typed, without trimming or clearing the field. Nothing happens if
     * no listener is set.
     */
    protected void dealReply(View view) {

        if (listener != null) {
            listener.onReplyComment(this.replyEditText.getText().toString());

        }
    }

    /**
     * If the field is not focused, a tap only requests focus. The keyboard is shown here only when
     * the field already has focus.
     */
    public void dealRequestFocus() {
        if (!replyEditText.hasFocus()) {
            replyEditText.requestFocus();
        } else {
            AndroidUtils.showSoftInput(this.getContext(), replyEditText);
        }
    }

    /**
     * Clears focus first and then hides the keyboard bound to the field.
     */
    public void dealClearFocus() {
        replyEditText.clearFocus();
        AndroidUtils.hideSoftInput(this.getContext(), replyEditText);
    }

    /**
     * Clearing the text triggers the watcher, so the reply button ends up disabled.
     */
    public void changeHint(String str){
        replyEditText.setText("");
        replyEditText.setHint(str);
    }

    public void setListener(OnReplyListener listener) {
        this.listener = listener;
    }

    public void showDefaultLayout() {
    }

    /**
     * Callers that change the returned field directly still go through the text watcher.
     */
    public EditText getReplyEditText() {
        return this.replyEditText;
    }

}
