/*
 * Wraps an EditText with a clear button that is visible only while the field has focus and is not
 * empty. A text watcher and a focus listener both call showCleanButton and hideCleanButton to keep
 * that rule. Tapping the button empties the field. XML attributes set the hint, input type and
 * maximum length, and a caller-supplied focus listener is forwarded after the internal handling.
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

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.component_edit_text)
public class InputIconComponent extends RalretorLinearLayout {
	/**
	 * These are the raw inputType attribute values matched in setResource; any other value keeps
	 * the layout's default type.
	 */
	private static final int PASSWORD = 0;
	private static final int NUMBER = 1;
	@BindView(id = R.id.input)
	private EditText editText;
	@BindView(id = R.id.clean, click = true, clickEvent = "dealCleanEditText")
	private Button cleanText;
	private View.OnFocusChangeListener focusListener;
	TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Hides the button when the field becomes empty. Otherwise showCleanButton still
			// checks for focus, so typing into an unfocused field shows nothing.
			if (s.length() == 0) {
				hideCleanButton();
			} else {
				showCleanButton();
			}
		}
	};

	public InputIconComponent(Context context) {
		// With null attrs, every attribute lookup in setResource falls back to its default.
		this(context, null);
	}

	public InputIconComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		editText.addTextChangedListener(tw);
		cleanText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text already fires afterTextChanged, which hides the button. The
				// explicit call also covers the case where the text was already empty.
				editText.setText("");
				hideCleanButton();
			}
		});
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editText.setCursorVisible(true);
				// Returning false lets the EditText still handle the touch for focus and cursor
				// placement.
				return false;
			}
		});
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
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

	private void setResource(Context context, AttributeSet attrs) {
		final TypedArray typedArray = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.InputAttrs, 0, 0);
		
		// Index 3 is read as the hint. A resource reference is resolved to its string; otherwise
		// the raw string value is used.
		int hintId = typedArray.getResourceId(3, 0);
		String hintName = hintId > 0 ? typedArray.getResources().getString(hintId)
				: typedArray.getString(3);
		editText.setHint(hintName);
		
		int inputTypeId = typedArray.getResourceId(0, 0);
		// For example, 0 sets a text password field and 1 a number field. A missing value gives
		// -1, which matches neither case.
		int inputType = inputTypeId > 0 ? typedArray.getResources().getInteger(
				inputTypeId) : typedArray.getInteger(0, -1);

		switch (inputType) {
		case PASSWORD:
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		case NUMBER:
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		default:
			break;
		}
		
		int maxLengthId = typedArray.getResourceId(2, 0);
		int maxLength = maxLengthId > 0 ? typedArray.getResources().getInteger(
				maxLengthId) : typedArray.getInteger(2, 0);
		// A missing or zero length adds no limit.
		if (maxLength > 0) {
			setInputMaxLength(maxLength);
		}
		
		typedArray.recycle();
	}

	protected void dealCleanEditText(View view) {
	}

	public void setInputStyle(int style) {
		editText.setTextAppearance(getContext(), style);
	}

	public void setInputSingleLine(boolean isSingle) {
		editText.setSingleLine(isSingle);
	}

	private void setInputMaxLength(int maxLength) {
		InputFilter[] filterArray = new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) };
		// This replaces any filters the EditText already had.
		editText.setFilters(filterArray);
	}

	public void hideCleanButton() {
		// isShown is also false when an ancestor is hidden, and in that case the visibility is
		// left unchanged.
		if (cleanText.isShown()) {
			cleanText.setVisibility(View.GONE);
		}
	}

	private void showCleanButton() {
		// All three conditions must hold: the button is not already shown, the field has focus and
		// the text is non-empty.
		if (!cleanText.isShown() && editText.isFocused()
				&& editText.getText().length() > 0) {
			cleanText.setVisibility(View.VISIBLE);
		}
	}

	public void setInputHint(int strId) {
		// Ids of zero or less are ignored, so 0 can mean "no hint".
		if (strId>0) {
			editText.setHint(strId);
		}
	}

	public void setInputText(int strId) {
		if (strId>0) {
			editText.setText(strId);
		}
	}
	
	public void setInputText(String str) {
		editText.setText(str);
	}

	public EditText getEditText() {
		return editText;
	}

	public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener){
		this.focusListener = focusChangeListener;
	}
}
