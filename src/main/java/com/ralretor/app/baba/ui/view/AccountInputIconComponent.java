/*
 * Text input row with a clear button and an expand icon. The hint, input type and maximum length
 * are read from InputAttrs layout attributes. A TextWatcher shows or hides the clear button as the
 * text goes between empty and non-empty, and the show/hide methods keep a login type that can
 * suppress the button. Touch, focus and expand events are forwarded to optional listeners, and
 * callers may set any of them as null.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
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
import android.widget.ImageView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.component_account_edit_text)
public class AccountInputIconComponent extends RalretorLinearLayout {
	@BindView(id = R.id.input)
	private EditText editText;
	@BindView(id = R.id.clean, click = true, clickEvent = "dealCleanEditText")
	private Button cleanText;
	@BindView(id = R.id.expand_btn, click = true, clickEvent = "dealExpandAccountList")
	private ImageView expandBtn;
	/**
	 * Optional callbacks; each one is checked for null before it is called.
	 */
	private OnExpandListener expandListener;
	private View.OnFocusChangeListener focusListener;

	/**
	 * Values of the InputAttrs attribute at index 0: 0 gives a password field and 1 gives a number
	 * field.
	 */
	private static final int PASSWORD = 0;

	private static final int NUMBER = 1;
	/**
	 * Last type passed with fromDifFun true; the watcher and the clear button pass it back into
	 * showCleanButton and hideCleanButton.
	 */
	private int mLoginType;
	private OnTouchExtendsListener onTouchExtendsListener;

	public AccountInputIconComponent(Context context) {
		this(context, null);
	}

	public AccountInputIconComponent(Context context, AttributeSet attrs) {
		// The superclass constructor must already have filled the @BindView fields, because
		// editText and cleanText are used right after it.
		super(context, attrs);
		editText.addTextChangedListener(tw);
		cleanText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
				// Passing false keeps mLoginType unchanged; the watcher would also hide the button
				// once the text becomes empty.
				hideCleanButton(mLoginType, false);
			}
		});

		editText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editText.setCursorVisible(true);
				if (onTouchExtendsListener != null) {
					onTouchExtendsListener.onTouchClick();
				}
				// Returning false leaves the touch unconsumed, so the EditText still takes focus
				// and places the cursor as usual.
				return false;
			}
		});
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (focusListener != null) {
					focusListener.onFocusChange(v, hasFocus);
				}
			}
		});
		setResource(context, attrs);
	}

	private void setResource(Context context, AttributeSet attrs) {
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InputAttrs, 0, 0);
		// Index 3 is the hint. A resource reference wins over a literal string; when neither is
		// set, the hint becomes null.
		int resId = ta.getResourceId(3, 0);
		String hint = null;
		if (resId > 0) {
			hint = ta.getResources().getString(resId);
		} else {
			hint = ta.getString(3);
		}
		editText.setHint(hint);
		// The -1 default matches neither case, so with no attribute the input type from the layout
		// stays as it is.
		int type = -1;
		resId = ta.getResourceId(0, 0);
		if (resId > 0) {
			type = ta.getResources().getInteger(resId);
		} else {
			type = ta.getInteger(0, -1);
		}
		switch (type) {
		case PASSWORD:
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

			break;
		case NUMBER:
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		default:
			break;
		}
		// A max length of 0 or less adds no filter and leaves the length unlimited.
		int maxLen = 0;
		resId = ta.getResourceId(2, 0);
		if (resId > 0) {
			maxLen = ta.getResources().getInteger(resId);
		} else {
			maxLen = ta.getInteger(2, 0);
		}
		if (maxLen > 0) {
			setInputMaxLength(maxLen);
		}
		ta.recycle();
	}

	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty text hides the clear button, and any character offers to show it again.
			if (s.length() == 0) {
				hideCleanButton(mLoginType, false);
			} else {
				showCleanButton(mLoginType, false);
			}
		}
	};

	protected void dealCleanEditText(View v) {
	}

	protected void dealExpandAccountList(View v) {
		if (expandListener != null) {
			expandListener.onExpandClick();
		}
	}

	public void setInputStyle(int resId) {
		editText.setTextAppearance(getContext(), resId);
	}

	public void setInputSingleLine(boolean singleLine) {
		editText.setSingleLine(singleLine);
	}

	private void setInputMaxLength(int max) {
		InputFilter[] filterArray = new InputFilter[1];
		/** 最大输入长度设置 **/
		filterArray[0] = new InputFilter.LengthFilter(max);
		// Replaces every filter already on the EditText with this single length filter.
		editText.setFilters(filterArray);
	}

	public void hideCleanButton(int type, boolean fromDifFun) {
		// Only calls from outside the watcher, marked by fromDifFun true, change the remembered
		// type.
		if (fromDifFun) {
			mLoginType = type;
		}
		if (cleanText.isShown()) {
			cleanText.setVisibility(View.GONE);
		}
	}

	public void showCleanButton(int type, boolean fromDifFun) {
		if (fromDifFun) {
			mLoginType = type;
		}
		// Types 5 and 6 never show the button. For example, showCleanButton(5, true) stores 5, so
		// later typing also returns here, and the button stays hidden until another type is
		// stored.
		if(type == 5||type == 6){
			return;
		}
		// The button is shown only when it is not already visible on screen and the field holds
		// text.
		if (!cleanText.isShown() && editText.getText().length() > 0) {
			{
				cleanText.setVisibility(View.VISIBLE);
			}
		}

	}

	public void setInputHint(int res) {
		// A resource id of 0 or less is ignored and the current hint is kept.
		if (res > 0) {
			editText.setHint(res);
		}
	}

	public void setInputText(int res) {
		if (res > 0) {
			editText.setText(res);
		}
	}

	public void setExpandBtnVisibility(int visibility) {
		expandBtn.setVisibility(visibility);
	}

	public void setExpandBtnImageResource(int resource) {
		expandBtn.setImageResource(resource);
	}

	public void setInputText(String res) {
		editText.setText(res);
	}

	public EditText getEditText() {
		return editText;
	}

	public void setFocusChangeListener(OnFocusChangeListener listener) {
		this.focusListener = listener;
	}

	public void setOnExpandListener(OnExpandListener listener) {
		this.expandListener = listener;
	}

	public void setOnTouchExtendsListener(OnTouchExtendsListener listener) {
		this.onTouchExtendsListener = listener;
	}

	public interface OnExpandListener {
		public void onExpandClick();
	}

	public interface OnTouchExtendsListener {
		public void onTouchClick();
	}

}
