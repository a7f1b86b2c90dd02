/*
 * Shows one recharge order passed in through the "param_entity" extra: the amounts, bar name,
 * status, order number, time and masked card. Statuses 2 to 5 show success in green. Status 1 or 7
 * shows a waiting-for-payment state and a button for a new recharge, and status 6 shows the order
 * as expired. The button opens the recharge screen with the current user's card and the order's
 * bar. When "param_bar" gave no bar, the bar is first fetched by the order's snbid through BarBus.
 */
package com.ralretor.app.baba.ui.pay;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.PayResultBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.StringUtils;

/**
 * 充值结果界面展示
 * 
 */
@BindLayout(layout = R.layout.activity_recharge_detail)
public class RechargeDetailActivity extends SimpleTopbarActivity {

    @BindView(id = R.id.wf_text)
    private TextView wfTextView;
    
    @BindView(id = R.id.recharge_bar_name_text)
    private TextView barNameTextView;
    
    @BindView(id = R.id.recharge_status_text)
    private TextView statusTextView;
    
    @BindView(id = R.id.recharge_member_card_text)
    private TextView memberCardTextView;
    
    @BindView(id = R.id.recharge_order_text)
    private TextView rechargeOrderTextView;
    
    @BindView(id = R.id.recharge_order_time_text)
    private TextView orderTimeTextView;
    
    @BindView(id = R.id.pay_text)
    private TextView payTextView;
    
    @BindView(id = R.id.recharge_tip_text)
    private TextView tipTextView;

    /**
     * A click calls dealCreateAction by its name, so renaming that method breaks the button.
     */
    @BindView(id = R.id.create_order_btn, click = true, clickEvent = "dealCreateAction")
    private Button createBtn;
    
    /**
     * 订单bo
     */
    protected PayResultBo resultBo;
    
    /**
     * 吧bo
     */
    protected BarBo     mCurrentBarBo;
    
    /**
     * The one request code here; both async callbacks switch on it.
     */
    private static final int WHAT_BAR_MAIN_INFO = 0x01;
    

    /**
     * 充值活动能获取到的ResultCode
     */
    public static final int RESULT_CODE_RECHARGE = 10;

    @Override
    protected void initParams() {
        super.initParams();
        
        // Both extras may be missing; initUI shows nothing when resultBo is null.
        resultBo = (PayResultBo)getIntent().getSerializableExtra("param_entity");
        mCurrentBarBo = (BarBo)getIntent().getSerializableExtra("param_bar");
    }
    
    @Override
    protected void initView() {
        super.initView();
        initUI();
    }
    
    @Override
    protected void initData() {
        super.initData();
    }
    
    @Override
    public String getTopBarTitle() {
        return getString(R.string.charge_detail_title);
    }
    
    private void initUI() {
        
        if (resultBo != null) {
            
            // The tip appears only for status 2.
            tipTextView.setVisibility(resultBo.status == 2 ? View.VISIBLE : View.GONE);
            switch (resultBo.status) {
                //已付款，已领奖，已使用领奖
                case 2:
                case 3:
                case 4:
                case 5:{
                    statusTextView.setText(R.string.recharge_success_str);
                    
                    Drawable ic_collect_true = this.getResources().getDrawable(R.drawable.icon_check_square_true);
                    ic_collect_true.setBounds(new Rect(0, 0, statusTextView.getHeight(), statusTextView.getHeight()));
                    statusTextView.setCompoundDrawablesWithIntrinsicBounds(ic_collect_true, null, null, null);
                    statusTextView.setTextColor(getResources().getColor(R.color.green_text_color));
                    
                    wfTextView.setText(getString(R.string.rate_info_simple, resultBo.payMoney + resultBo.prizeMoney));
                    
                }break;
                default:{
                    // Unlike the success branch, this amount also includes prizeMoney0013.
                    wfTextView.setText(getString(R.string.rate_info_simple, resultBo.payMoney + resultBo.prizeMoney + resultBo.prizeMoney0013));
                    statusTextView.setTextColor(getResources().getColor(R.color.text_title_sub));
                    // Other statuses in this branch keep the layout's own status text, and the
                    // button appears only for 1 and 7.
                    if(resultBo.status == 6) {
                        statusTextView.setText(R.string.order_expired_text);
                    } else if(resultBo.status == 1 || resultBo.status == 7) {
                        statusTextView.setText(R.string.wait_pay_text);
                        createBtn.setVisibility(View.VISIBLE);
                    }
                }
                
            }
            
            rechargeOrderTextView.setText(getString(R.string.bookseat_waitseat_orderid, resultBo.orderId));
            orderTimeTextView.setText(BabaHelper.getDateTime(resultBo.payTime, "yyyy-MM-dd HH:mm"));
            barNameTextView.setText(resultBo.barName);
            memberCardTextView.setText(getStarsIdcard(resultBo.idCard));
            payTextView.setText(getString(R.string.rate_info_simple, resultBo.payMoney));
        }
    }
    
    /**
     * 隐去身份证中间的数字
     */
    private String getStarsIdcard(String idCard) {
        // A null card becomes ""; when there are at least 8 characters, the six before the last
        // two become asterisks, so "1234567890" shows as "12******90", and shorter values are
        // shown unchanged.
        StringBuffer resultIdcard = new StringBuffer(idCard == null ? "" : idCard);
        
        if (StringUtils.isNotEmpty(idCard)) {
            int length = idCard.length();
            if (length >= 8) {
                resultIdcard.replace(length - 8, length - 2, "******");
            }
        }
        
        return resultIdcard.toString();
    }
    
    protected void dealCreateAction(View view) {
        // The bar is fetched first only when an order exists but no bar does; in every other case
        // the recharge screen opens at once.
        if (resultBo != null && mCurrentBarBo == null) {
            getBarInfo();
        } else {
            gotoDetail();
        }
        
    }
    
    private void getBarInfo() {
        // Only the first element, the order's snbid, is read in onGetAsyncLoadData.
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_BAR_MAIN_INFO,
                                                                    new Object[] {
                                                                            resultBo.snbid,
                                                                            "",
                                                                            false
                                                                    }), true, true);
    }
    
    private void gotoDetail() {
        UserBo userBo = (UserBo)BabaApplication.getInstance().getCurrentUser();
        // The recharge screen gets the current user's idcard, not the order's card, and
        // RESULT_CODE_RECHARGE as its request code.
        ActivityBuilder.toRechargeView(this, userBo.idcard, mCurrentBarBo, RESULT_CODE_RECHARGE);
    }
    
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        ClientHttpResult result = null;
        switch (data.what) {
            case WHAT_BAR_MAIN_INFO:
                Object[] objects = (Object[])data.obj;
                String barId = (String)objects[0];
                result = BarBus.getIndexBarInfo(this, barId);
                break;
        }
        return result;
    }
    
    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        ClientHttpResult result = (ClientHttpResult)resultData;
        switch (data.what) {
            case WHAT_BAR_MAIN_INFO:
                // gotoDetail runs even when the fetch failed, and then mCurrentBarBo stays null.
                dealBarMainInfo(result);
                gotoDetail();
                break;
            
        }
    }
    
    /**
     * 获取充值的吧
     */
    private void dealBarMainInfo(ClientHttpResult result) {
        // Only a successful result replaces the bar.
        if (ClientHttpResult.isSuccess(result)) {
            mCurrentBarBo = (BarBo) result.getBo();
        }
    }

}
