/*
 * Wraps a password EditText with a clear button and a show/hide toggle that always appear and
 * vanish together. The constructor wires listeners on the bound views and then applies XML
 * attributes through setResource. The text watcher tw and the focus listener share one visibility
 * rule: the buttons show only while the field is focused and non-empty, and hide when it empties
 * or loses focus. The isHidden flag records whether the text is masked. The toggle click flips it
 * and setIsHidden sets it, and it must stay in step with the transformation method and the
 * toggle's icon.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

/**
 * 密码输入控件
 */
@BindLayout(layout = R.layout.component_new_password_edit_text)
public class NewPasswordInputIconComponent extends RalretorLinearLayout {

    @BindView(id = R.id.input)
    private EditText editText;

    @BindView(id = R.id.clean, click = true)
    private Button cleanBtn;

    @BindView(id = R.id.look_password, click = true)
    private Button lookPasswordBtn;

    private View.OnFocusChangeListener focusListener;

    /**
     * True while the text is masked by PasswordTransformationMethod; the toggle click reads it to
     * choose the opposite state, so it must match what is on screen.
     */
    private boolean isHidden;

    public NewPasswordInputIconComponent(Context context) {
        this(context, null);
        isHidden = true;
    }

    public NewPasswordInputIconComponent(Context context, AttributeSet attrs) {
        // The @BindView fields are used right after super(), so they must already be filled during
        // the superclass constructor, or each call below throws NullPointerException.
        super(context, attrs);
        isHidden = true;
        editText.addTextChangedListener(tw);
        
        cleanBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also runs tw, whose empty branch hides both buttons as well.
                editText.setText("");
                hideCleanButton();
            }
        });
        
        lookPasswordBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: starting masked (isHidden true), a click shows plain text with the "on"
				// icon and leaves isHidden false; the next click masks again.
				if (isHidden) {
					lookPasswordBtn.setBackgroundResource(R.drawable.icon_look_password_on);
					editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					lookPasswordBtn.setBackgroundResource(R.drawable.icon_look_password);
					editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				isHidden = !isHidden;
				editText.postInvalidate();
				// 切换后将EditText光标置于末尾  
				CharSequence charSequence = editText.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
        
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch to the EditText's own handling, so focus and
                // cursor placement still happen; this only makes the cursor visible again.
                editText.setCursorVisible(true);
                return false;
            }
        });
        
        // This is the EditText's only focus listener; callers needing focus events must use
        // setFocusChangeListener, because setting one on getEditText() would replace this one and
        // stop the button updates.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCleanButton();
                } else {
                    hideCleanButton();
                }
                // The outside listener runs after the buttons are updated, and only when one has
                // been set.
                if (focusListener != null) {
                    focusListener.onFocusChange(v, hasFocus);
                }
            }
        });
        setResource(context, attrs);
    }

    private void setResource(Context context, AttributeSet attrs) {
        // Load attributes
        final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InputAttrs, 0, 0);
        
        int tmpRID = 0;
        int tmpRID1 = 0;
        
        // index 3: input hint
        tmpRID = array.getResourceId(3, 0);
        // getResourceId is non-zero when the attribute points at a string resource, which is then
        // resolved; otherwise the literal is used, and a missing attribute yields null, leaving no
        // hint.
        editText.setHint(tmpRID > 0 ? array.getResources().getString(tmpRID) : array.getString(3));
        
        // Applied regardless of XML, so the field always starts as masked password text; the
        // toggle later swaps only the transformation method, not this input type.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        
        // index 2: max length
        tmpRID1 = array.getResourceId(2, 0);
        // Example: maxLength="20" carries no resource id, so getInteger gives 20 and a
        // 20-character filter is installed; without the attribute the result is 0 and no filter is
        // added.
        int maxLength = tmpRID1 > 0 ? array.getResources().getInteger(tmpRID1) : array.getInteger(2, 0);
        if (maxLength > 0) {
            setInputMaxLength(maxLength);
        }
        // The TypedArray must be recycled after the last read and not touched afterwards.
        array.recycle();
    }

    public void setInputStyle(int resId) {
        editText.setTextAppearance(getContext(), resId);
    }

    public void setInputSingleLine(boolean isSingleLine) {
        editText.setSingleLine(isSingleLine);
    }

    /**
     * Sets max length of input
     * @param maxLength
     */
    private void setInputMaxLength(int maxLength) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        // setFilters replaces the whole filter array, so any filter set earlier on editText is
        // dropped.
        editText.setFilters(filterArray);
    }

    /**
     * tran true means show plain text, so isHidden becomes its negation: setIsHidden(true) leaves
     * isHidden false, the same state a toggle click from masked reaches.
     */
    public void setIsHidden(boolean tran) {
        if (tran) {
            lookPasswordBtn.setBackgroundResource(R.drawable.icon_look_password_on);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            lookPasswordBtn.setBackgroundResource(R.drawable.icon_look_password);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        isHidden = !tran;
        editText.postInvalidate();
        // 切换后将EditText光标置于末尾  
        CharSequence charSequence = editText.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * Hides clean button when there is no text in the input text
     */
    private void hideCleanButton() {
        // isShown also needs every ancestor visible, so while the component itself is hidden this
        // does nothing and the buttons keep their current visibility.
        if (cleanBtn.isShown()) {
            cleanBtn.setVisibility(View.GONE);
            lookPasswordBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows clean button when there is text then input text has focus
     */
    private void showCleanButton() {
        // All three checks must hold, so text set while another view has focus leaves the buttons
        // hidden until the field gains focus.
        if ( !cleanBtn.isShown() && editText.isFocused() && editText.getText().length() > 0) {
            lookPasswordBtn.setVisibility(View.VISIBLE);
            cleanBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setInputHint(int resResid) {
        // Ids of 0 or below are ignored, keeping the current hint.
        if (resResid > 0) {
            editText.setHint(resResid);
        }
    }

    public void setInputText(int resResid) {
        if (resResid > 0) {
            editText.setText(resResid);
        }
    }
    
    
    public void setInputText(String text) {
        // Runs tw, so the buttons follow the new text under the focus rule of showCleanButton.
        editText.setText(text);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Registered in the constructor; only afterTextChanged acts, mapping empty text to hide and
     * any other length to a show attempt.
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

    public void setFocusChangeListener(OnFocusChangeListener listener) {
        // Stored for the internal focus listener to forward to; null turns forwarding off.
        focusListener = listener;
    }
}
