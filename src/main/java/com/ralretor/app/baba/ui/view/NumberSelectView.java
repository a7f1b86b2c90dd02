/*
 * A stepper control: minus and plus buttons change an integer shown in an EditText, and each new
 * value is passed to an optional listener. init reads bounds, start value and editability from
 * XML, inflates the layout, binds the views and sets the buttons' enabled state.
 * changeButtonStatus keeps each button enabled only while one step in its direction stays within
 * minNum and maxNum. That state is the only thing holding the value between the bounds.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.utils.StringUtils;

/**
 * 数字选择控件
 */
public class NumberSelectView extends LinearLayout implements View.OnClickListener {

    private Button minusBtn;
    private Button plusBtn;
    private EditText numText;

    private int minNum = 0;
    private int maxNum = 999999;
    /**
     * When false the EditText is disabled, so the value changes only through the buttons or
     * setNumber.
     */
    private boolean editable = false;
    private int currentNum = 0;

    public NumberSelectView(Context context) {
        super(context);
        init(null, 0);
    }

    public NumberSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public NumberSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        Context context = getContext();
        // Attributes are read before inflating so numText and the buttons start from the XML
        // values; without attrs the field defaults stand.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberSelectView, defStyle, 0);
            // indices: 0 max, 1 min, 2 current, 3 editable
            minNum = a.getInteger(1, minNum);
            maxNum = a.getInteger(0, maxNum);
            currentNum = a.getInteger(2, currentNum);
            editable = a.getBoolean(3, editable);
            a.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_numberselect, this, true);
        minusBtn = (Button) findViewById(R.id.minus);
        minusBtn.setOnClickListener(this);
        plusBtn = (Button) findViewById(R.id.plus);
        plusBtn.setOnClickListener(this);
        numText = (EditText) findViewById(R.id.num);
        numText.setEnabled(editable);
        numText.setText(String.valueOf(currentNum));
        // Must follow the findViewById calls, since it touches both buttons.
        changeButtonStatus();
    }

    public int getNumber() {
        // Parses the shown text directly, so blank or non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(numText.getText().toString());
    }

    /**
     * 设置当前选中数字
     * 
     * @param num
     */
    public void setNumber(int num) {
        // Button states are not recomputed here; they change on the next click or
        // setDisAbled(false).
        currentNum = num;
        numText.setText(String.valueOf(currentNum));
    }

    @Override
    public void onClick(View v) {
        // Re-read from the text on each click, since an editable field may have been typed into;
        // blank text or any non-digit, as in "-3", counts as 0.
        String currentNumStr = numText.getText().toString();
        currentNum = (StringUtils.isBlank(currentNumStr) || !TextUtils.isDigitsOnly(
            currentNumStr)) ? 0 : Integer.valueOf(currentNumStr);
        // Example: text "5" and a plus click give 6, which is shown, used for the button states
        // and passed to the listener.
        if (v == minusBtn) {
            currentNum--;
        } else if (v == plusBtn) {
            currentNum++;
        }
        numText.setText(String.valueOf(currentNum));
        changeButtonStatus();
        if (listener != null) {
            listener.onNumberChange(currentNum);
        }
    }

    /**
     * Example with minNum 0 and maxNum 10: at 0 minus is off and plus on; at 10 plus is off and
     * minus on.
     */
    private void changeButtonStatus() {
        // At or below min, minus is disabled; at or above max, plus is disabled. Each button is
        // otherwise enabled.
        minusBtn.setEnabled(currentNum > minNum);
        plusBtn.setEnabled(currentNum < maxNum);
    }

    public void setDisAbled(boolean isDisable) {
        // Disabling turns both buttons off; enabling re-applies the bounds instead of turning both
        // on.
        minusBtn.setEnabled(!isDisable);
        plusBtn.setEnabled(!isDisable);
        if (!isDisable) {
            changeButtonStatus();
        }
    }

    /**
     * 响应数字变化监听器
     * 
     */
    public interface OnNumberChangeListener {

        void onNumberChange(int currentNum);
    }

    /********************* 下面属性为扩展用属性 **********************/
    private OnNumberChangeListener listener;

    public void setListener(OnNumberChangeListener listener) {
        this.listener = listener;
    }

    /** 数字的最小值 */
    public void setMinNum(int minNum) {
        // New bounds reach the buttons only at the next changeButtonStatus call, the same as with
        // setMaxNum.
        this.minNum = minNum;
    }

    /** 数字的最大值 */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

}
