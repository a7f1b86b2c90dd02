/*
 * Dialog that takes an 18-character card number, checks it with RegexpUtils.checkIdcard, looks up
 * the holder's name in the background and lets OK pass number, name and lookup result to the
 * listener. The text watcher drives the flow: a valid full-length number locks the field and calls
 * loadInfo, and the async completion callback sets isVipCardChecked and isVipCardLegal and unlocks
 * the field. Any edit away from full length clears the shown name and both flags, so OK can only
 * submit a number whose lookup just succeeded. mVipCardStr, the two flags and currentPayBarList
 * are shared by the watcher, the callbacks and dealOkClick.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.PayBarListBo;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.ui.view.EditTextWidget;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * 自助买单中， vip会员添加White card
 * 
 */
@BindLayout(layout = R.layout.dialog_change_vip_card)
public class PayChangeVipCardDialog extends RalretorDialog implements AsyncLoadDataListener {

    private static final int WHAT_LOADBARINFO_INIT = 1;

    /**
     * Exact length that triggers validation and lookup; it also fixes index 17 as the last
     * character, which is the one uppercased below.
     */
    private static final int VIP_CARD_NO_MAX_LENGTH = 18;

    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;

    @BindView(id = R.id.progressBar)
    private ProgressBar mProgressBar;

    @BindView(id = R.id.input_vip_no)
    private EditTextWidget mVipCardNoEditText;

    @BindView(click = true, clickEvent = "dealOkClick", id = R.id.okBtn)
    private Button mOkButton;

    @BindView(id = R.id.vip_user_name)
    private TextView mVipUserName;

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
            mVipCardStr = etContent;
            mVipCardLen = editable.length();
            // Only exactly 18 characters is checked; any other length goes to the reset branch.
            if (mVipCardLen == (VIP_CARD_NO_MAX_LENGTH)) {
                // While a full number is being checked, outside touches cannot close the dialog;
                // the completion callback turns this back on.
                setCanceledOnTouchOutside(false);
                if (RegexpUtils.checkIdcard(mVipCardStr)) {
                    // A trailing lowercase "x" becomes "X" and is written back into the field.
                    // That setText runs this watcher again with the uppercase text, which then
                    // starts the lookup, so returning here keeps it to one lookup.
                    if(mVipCardStr.endsWith("x")) {
                        mVipCardStr = mVipCardStr.substring(0,17) + mVipCardStr.substring(17).toUpperCase();
                        mVipCardNoEditText.setText(mVipCardStr);
                        return;
                    }
                    // Locking the field keeps mVipCardStr unchanged while the background lookup
                    // reads it; onGetAsyncLoadDataCompleted unlocks it.
                    mVipCardNoEditText.setEnabled(false);
                    loadInfo();
                } else {
                    // An invalid number only shows a toast; no lookup starts and the field stays
                    // editable.
                    MessageUtils.showToast(mContext, R.string.vip_card_error);
                }
            } else {
                setCanceledOnTouchOutside(true);
                // Reset only after a lookup has answered, so OK cannot submit a number that no
                // longer matches the shown name.
                if (isVipCardChecked) {
                    mVipUserName.setText("");
                    isVipCardChecked = false;
                    isVipCardLegal = false;
                }
            }
        }
    };

    private Context mContext;
    private int mVipCardLen;
    private String mVipCardStr;
    /**
     * Set when a lookup response arrives, whether it succeeded or not; cleared by the watcher on
     * edit.
     */
    private boolean isVipCardChecked;
    /**
     * True only after a successful lookup that returned a name of two or more characters; OK
     * requires it.
     */
    private boolean isVipCardLegal;
    /**
     * Result of the last lookup; the watcher reset leaves it in place, but dealOkClick also needs
     * isVipCardLegal.
     */
    private PayBarListBo currentPayBarList;
    private PayChangeVipCardDialogListener listener;

    public PayChangeVipCardDialog(Context context, PayChangeVipCardDialogListener listener) {
        super(context, R.style.baba_dialog);
        mContext = context;
        this.listener = listener;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        mVipCardNoEditText.addTextChangedListener(mTxtWatcher);
        // 布局大小
        int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
        // Dialog width is three quarters of the screen, e.g. 1080 px gives 810 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 3 / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
        setCanceledOnTouchOutside(true);
        isVipCardChecked = false;
    }

    /**
     * 点确定后
     *
     * @param v
     */
    protected void dealOkClick(View v) {
        // Submits only when the card passed lookup, a listener exists and the result holds a
        // non-blank name. If the card is not legal, an error tip is shown; if it is legal but
        // another condition fails, the length-error toast is shown.
        if (isVipCardLegal && listener != null && currentPayBarList != null && StringUtils.isNotBlank(currentPayBarList.idName)) {
            String idName = currentPayBarList.idName;
            listener.onIdCardChange(mVipCardStr, idName, currentPayBarList);
        } else if (!isVipCardLegal){
        	MessageUtils.showToast(mContext, R.string.add_icard_error_tip);
        } else {
        	MessageUtils.showToast(mContext, R.string.vip_card_length_error);
        }
        // Dismissed in every branch, so after an error the user must reopen the dialog.
        dismiss();
    }

    /*========================================================*/
    /*
     * 加载某个白卡的姓名
	 */
    /*========================================================*/
    private void loadInfo() {
        // Hides the name view and shows the spinner until a response arrives.
        changeLoadingUI(true);
        LoadData loadData = new LoadData(WHAT_LOADBARINFO_INIT);
        BabaLoadDataAsyncTask.execute(getContext(), this, loadData, false, true);
    }

    /**
     * 在获取消费者姓名时的转圈圈
     *
     * @param isLoading
     */
    private void changeLoadingUI(boolean isLoading) {
        // Clears the name on both start and end of loading; callers set the final text afterwards.
        mVipUserName.setText("");
        mVipUserName.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData loadData) {
        if (loadData.what == WHAT_LOADBARINFO_INIT) {
            // Uses the number captured by the watcher; the field is locked during the lookup, so
            // it cannot change.
            return PayBus.payBarList(getContext(), mVipCardStr);
        }
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData loadData, Object resultData) {
        if (loadData.what == WHAT_LOADBARINFO_INIT) {
            @SuppressWarnings("unchecked")
            ClientHttpResult<PayBarListBo> result = (ClientHttpResult<PayBarListBo>) resultData;
            // Set on failure too, so a later edit clears the "query failed" text.
            isVipCardChecked = true;
            if (ClientHttpResult.isSuccess(result)) {
                // 赋值之后的操作：更新UI
                currentPayBarList = result.getBo();
                changeIdCardUI();
            } else {
                changeLoadingUI(false);
                mVipUserName.setText(R.string.query_failed);
                isVipCardLegal = false;
            }
            // After either outcome, outside touches may close the dialog again and the field is
            // editable again.
            setCanceledOnTouchOutside(true);
            mVipCardNoEditText.setEnabled(true);
        }
    }


    private void changeIdCardUI() {
        changeLoadingUI(false);
        if (currentPayBarList == null) {
            mVipUserName.setText(R.string.query_failed);
            isVipCardLegal = false;
        } else {
            String idName = currentPayBarList.idName;
            // Blank or one-character names count as failure because the display masks the first
            // character, e.g. "AB" shows as "*B".
            if (StringUtils.isBlank(idName) || idName.length() == 1) {
                mVipUserName.setText(R.string.query_failed);
                isVipCardLegal = false;
            } else {
                isVipCardLegal = true;
                mVipUserName.setText("*" + idName.substring(1));
            }
        }
    }
    /*========================================================*/
    /*
     * 加载某个白卡的姓名 end
	 */
    /*========================================================*/

    @Override
    public void onGetAsyncLoadDataCanceled(LoadData loadData) {
    }

    /**
     * Receives the card number, the looked-up name and the full lookup result when OK succeeds.
     */
    public interface PayChangeVipCardDialogListener {

        void onIdCardChange(String cardId, String cardName, PayBarListBo payBarBo);
    }

}
