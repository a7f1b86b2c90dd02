/*
 * Dialog for entering a whole recharge amount from 1 to 1000 and passing it, as a string, to a
 * listener on OK. A preset amount from setRechargeMount is placed into the field in initView, so
 * it must be set before the dialog is shown. After that, the watcher keeps mRechargeMount equal to
 * the field text and strips a leading zero.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.view.EditTextWidget;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * 自助买单中， 圆圈输入充值金额
 */
@BindLayout(layout = R.layout.dialog_input_recharge_mount)
public class PayInputRechargeMountDialog extends RalretorDialog  {

    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;

    @BindView(id = R.id.input_mount)
    private EditTextWidget mVipCardNoEditText;

    @BindView(click = true, clickEvent = "dealOkClick", id = R.id.okBtn)
    private Button mOkButton;

    private TextWatcher mTxtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String etContent = editable.toString();
            mRechargeMount = etContent;
            // A leading zero is removed by keeping only the second character, e.g. "05" becomes
            // "5" with the cursor after it. The setText re-runs the watcher, which then stores
            // "5".
            if (mRechargeMount.startsWith("0") && mRechargeMount.length() > 1) {
            	mVipCardNoEditText.setText(String.valueOf(mRechargeMount.toCharArray()[1]));
            	mVipCardNoEditText.setSelection(1);
            }
        }
    };

    private String mRechargeMount;
    private Context mContext;
    private InputRechargeMountDialogListener listener;

    public PayInputRechargeMountDialog(Context context, InputRechargeMountDialogListener listener) {
        super(context, R.style.baba_dialog);
        mContext = context;
        this.listener = listener;
    }

    public void setRechargeMount(float price) {
        if(price > 0) {
            // The fractional part is dropped, e.g. 12.9f becomes "12"; zero or negative prices
            // leave the field value unchanged.
            mRechargeMount = String.valueOf((int) price);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        mVipCardNoEditText.addTextChangedListener(mTxtWatcher);
        // Prefills only when setRechargeMount stored a value before initView ran.
        if (!StringUtils.isBlank(mRechargeMount)) {
            mVipCardNoEditText.setText(mRechargeMount);
        }
        // 布局大小
        int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 3 / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 点确定后
     *
     * @param v
     */
    protected void dealOkClick(View v) {
        // The amount must be non-blank and within 1 to 1000 inclusive, e.g. "1000" passes while
        // "0" and "1001" show a toast and keep the dialog open.
        if (StringUtils.isBlank(mRechargeMount) || Integer.parseInt(mRechargeMount) > 1000 || Integer.parseInt(mRechargeMount) < 1) {
        	MessageUtils.showToast(mContext, R.string.input_recharge_mount);
        	return;
        }
        if (listener != null) {
            listener.onRechargeAmountInput(mRechargeMount);
        }
        // Reached only for a valid amount; the listener is called first, then the dialog closes.
        dismiss();
    }

    public interface InputRechargeMountDialogListener {

        void onRechargeAmountInput(String rechargeMount);
    }

}
