/*
 * Offers up to three saved device accounts in a grid, plus two buttons. Tapping a grid cell moves
 * a green border highlight to it and records that account. The right button passes the recorded
 * account to the listener and the left button only notifies it; both then dismiss. currentAccord
 * starts as the first account and mLastPayPos as 0, so the first cell is the default choice.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.SuggestAccordAdapter;
import com.ralretor.app.baba.bo.DeviceAccountBo;
import com.ralretor.app.baba.ui.view.ExpandableHeightGridView;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.dialog_login_suggest)
public class LoginSuggestDialog extends RalretorDialog implements AdapterView.OnItemClickListener {

    @BindView(id = R.id.view_layout)
    private LinearLayout viewLayout;

    @BindView(click = true, clickEvent = "dealClick", id = R.id.left_btn)
    protected Button leftBtn;

    @BindView(click = true, clickEvent = "dealClick", id = R.id.right_btn)
    protected Button rightBtn;

    @BindView(id = R.id.accord_grid_view)
    private ExpandableHeightGridView accordGridView;
    
    // 账户列表
    private List<DeviceAccountBo> mAccountList;
    /**
     * The account passed to onRightBtnClick. It is set to the first account in initView and
     * replaced by grid taps.
     */
    private DeviceAccountBo currentAccord;
    
    /**
     * Index of the highlighted cell. It starts at the int default of 0, matching the first account
     * chosen in initView.
     */
    private int mLastPayPos;
    
    /**
     * Optional button labels; a null or blank label keeps the layout's text.
     */
    private String leftStr;
    private String rightStr;
    
    private LoginConfirmDialogListener listener;

    public interface LoginConfirmDialogListener {
        void onLeftBtnClick();

        void onRightBtnClick(DeviceAccountBo account);
    }
    
    /**
     * The shorter constructors forward null labels. The two-argument one also passes a null
     * listener, so both buttons then only dismiss.
     */
    public LoginSuggestDialog(Context context, List<DeviceAccountBo> accountList, LoginConfirmDialogListener listener) {
        this(context, accountList, null, null, listener);
    }

    public LoginSuggestDialog(Context context, List<DeviceAccountBo> accountList) {
        this(context, accountList, null, null, null);
    }

    public LoginSuggestDialog(Context context, List<DeviceAccountBo> accountList, String left, String right, LoginConfirmDialogListener listener) {
        super(context, R.style.baba_dialog);
        mAccountList = accountList;
        leftStr = left;
        rightStr = right;
        this.listener = listener;
    }

    @Override
    protected void initView() {
        int cxScreen = AndroidUtils.getScreenWidthByContext(getContext());
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams(cxScreen * 3 / 4,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
        
        List<DeviceAccountBo> temp = new ArrayList<DeviceAccountBo>();
        // Copies at most the first three accounts: five accounts give indices 0 to 2, and two give
        // 0 and 1. Because the grid shows a prefix of mAccountList, grid position i is account i.
        if (mAccountList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                temp.add(mAccountList.get(i));
            }
        } else {
            for (int i = 0; i < mAccountList.size(); i++) {
                temp.add(mAccountList.get(i));
            }
        }
        
        accordGridView.setAdapter(new SuggestAccordAdapter(getContext(), temp));
        accordGridView.setExpanded(true);
        accordGridView.setOnItemClickListener(this);
        
        
        if (StringUtils.isNotBlank(leftStr)) {
            leftBtn.setText(leftStr);
        }
        
        if (StringUtils.isNotBlank(rightStr)) {
            rightBtn.setText(rightStr);
        }
        
        // The list must hold at least one account, since get(0) throws on an empty list.
        currentAccord = mAccountList.get(0);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shared handler for both buttons. It compares the clicked view by identity and dismisses in
     * every case, even when there is no listener.
     */
    protected void dealClick(View view) {
        if (view == leftBtn) {
            if (null != listener) {
                listener.onLeftBtnClick();
            }
        } else if (view == rightBtn) {
            if (null != listener) {
                listener.onRightBtnClick(currentAccord);
            }
        }

        dismiss();
    }

    protected void onCloseDialogClick(View view) {
        dismiss();
    }

    public void setLeftBtnDrawable(int resid) {
        leftBtn.setBackgroundResource(resid);
    }

    public void setRightBtnDrawable(int resid) {
        rightBtn.setBackgroundResource(resid);
    }

    public void setLeftBtnTextColor(int color) {
        leftBtn.setTextColor(color);
    }

    public void setRightBtnTextColor(int color) {
        rightBtn.setTextColor(color);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A repeated tap on the highlighted cell changes nothing. Otherwise the tapped child gets
        // the green border and the previous child gets the gray colour. The account at the same
        // index is then recorded, which relies on the prefix match built in initView.
        if (mLastPayPos != position) {
            LinearLayout playPay = (LinearLayout)parent.getChildAt(position);
            LinearLayout lastPlayPay = (LinearLayout)parent.getChildAt(mLastPayPos);
            playPay.setBackgroundResource(R.drawable.rectangle_green_border_bg);
            lastPlayPay.setBackgroundColor(getContext().getResources().getColor(R.color.gray_reply));
            currentAccord = mAccountList.get(position);
        }
        
        mLastPayPos = position;
    }
}
