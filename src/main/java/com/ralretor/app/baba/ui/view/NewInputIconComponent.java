/*
 * An input field with a 20 dp clear button that is shown only while the field has focus and holds
 * text. The constructor wires a text watcher, a clear-button click, a touch handler and a focus
 * handler onto the EditText. It then reads the InputAttrs styleable for the hint, the input type,
 * the maximum length and the clear button's right margin. Text changes, focus changes and clearing
 * all go through showCleanButton and hideCleanButton, which are the only places the button's
 * visibility is set. An optional external focus listener is called after the built-in focus
 * handling.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.component_new_edit_text)
public class NewInputIconComponent extends RalretorLinearLayout {

    /**
     * Values of the InputAttrs input-type attribute at index 0. Any other value leaves the
     * EditText's input type unchanged.
     */
    private static final int PASSWORD = 0;
    private static final int NUMBER = 1;

    @BindView(id = R.id.input)
    private EditText editText;

    private OnFocusChangeListener focusListener;

    @BindView(click = true, id = R.id.clean, clickEvent = "dealCleanEditText")
    private Button cleanText;

    /**
     * Right margin in pixels for the clear button. Zero keeps the layout's own placement.
     */
    private int cleanPadding = 0;

    public NewInputIconComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        // tw is an instance field initializer, so it has already been assigned when the
        // constructor body runs.
        editText.addTextChangedListener(tw);
        // setOnClickListener replaces any earlier click listener on the button. Setting empty text
        // also fires afterTextChanged with length 0.
        cleanText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setText("");
                hideCleanButton();
            }
        });
        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editText.setCursorVisible(true);
                // Returning false lets the touch go on to normal EditText handling, such as focus
                // and cursor placement.
                return false;
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // showCleanButton still checks that the text is non-empty, so focusing an
                    // empty field keeps the button hidden.
                    showCleanButton();
                } else {
                    hideCleanButton();
                }
                if (focusListener != null) {
                    focusListener.onFocusChange(v, hasFocus);
                }
            }
        });
        setResource(context, attrs);
    }

    public NewInputIconComponent(Context context) {
        this(context, null);
    }

    private void setResource(Context context, AttributeSet attrs) {
        Theme theme = context.getTheme();
        // The TypedArray is recycled at the end of this method and must not be used after that.
        TypedArray array = theme.obtainStyledAttributes(attrs, R.styleable.InputAttrs, 0, 0);

        int resId = 0;
        int inputType = -1;
        int maxLength = 0;

        // 提示文字
        resId = array.getResourceId(3, 0);
        // Each attribute is read in two ways. A resource reference is resolved through Resources,
        // otherwise the literal value is used. An absent hint gives null.
        String hint = resId > 0 ? array.getResources().getString(resId) : array
                .getString(3);
        editText.setHint(hint);

        // 输入类型
        resId = array.getResourceId(0, 0);
        // An absent attribute gives -1, which matches neither case.
        inputType = resId > 0 ? array.getResources().getInteger(resId) : array
                .getInteger(0, -1);
        switch (inputType) {
            case PASSWORD:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
        // 最大长度
        resId = array.getResourceId(2, 0);
        // Zero or an absent value applies no length limit.
        maxLength = resId > 0 ? array.getResources().getInteger(resId) : array.getInteger(
                2, 0);
        if (maxLength > 0) {
            setInputMaxLength(maxLength);
        }

        // 清除按钮右边距
        resId = array.getResourceId(1, 0);
        // A dimension value is read here as whole pixels.
        cleanPadding = resId > 0 ? array.getResources().getDimensionPixelSize(resId) : array
                .getDimensionPixelSize(1, 0);
        if (cleanPadding > 0) {
            setCleanPadding(cleanPadding);
        }

        array.recycle();
    }

    protected void dealCleanEditText(View view) {
    }

    /**
     * Shows or hides the clear button after every edit, including edits made in code.
     */
    TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                hideCleanButton();
            } else {
                showCleanButton();
            }
        }
    };

    public void setInputStyle(int resId) {
        editText.setTextAppearance(getContext(), resId);
    }

    public void setInputSingleLine(boolean flag) {
        editText.setSingleLine(flag);
    }

    private void setInputMaxLength(int maxLength) {
        // setFilters replaces every filter already on the EditText with this single length filter.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
    }

    private void setCleanPadding(int padding) {
        // The button becomes 20 by 20 dp, centred vertically and aligned to the parent's right
        // edge. These rules need the button's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(getContext(), 20), AndroidUtils.dip2px(
                getContext(), 20));
        lp.rightMargin = padding;
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        cleanText.setLayoutParams(lp);
    }

    private void hideCleanButton() {
        // Only changes visibility when the button is not already gone.
        if (cleanText.getVisibility() != GONE) {
            cleanText.setVisibility(GONE);
        }
    }

    private void showCleanButton() {
        // isShown is also false when an ancestor is hidden. The button appears only when the field
        // has focus and its text is non-empty.
        if (!cleanText.isShown() && editText.isFocused() && editText.getText().length() > 0) {
            cleanText.setVisibility(VISIBLE);
        }
    }

    public void setInputHint(int resId) {
        // A resId of zero or less is ignored, and the current hint stays.
        if (resId > 0) {
            editText.setHint(resId);
        }
    }

    public void setInputText(int resId) {
        // A resId of zero or less is ignored, and the current text stays.
        if (resId > 0) {
            editText.setText(resId);
        }
    }

    public void setInputText(String inputText) {
        editText.setText(inputText);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        // The listener is called after the clear button has been toggled. Passing null stops the
        // forwarding.
        this.focusListener = focusChangeListener;
    }
}
