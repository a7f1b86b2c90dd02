/*
 * Shows one coupon's details from a CouponBo passed in the intent and lets the user redeem it.
 * initParams reads the coupon and its type, and initView fills the text fields according to the
 * bag type and coupon type. Tapping use starts an async load: onGetAsyncLoadData sends the
 * redemption request, and for recharge coupons it then polls a confirmation request.
 * onGetAsyncLoadDataCompleted reports the outcome in a dialog or toast and sets RESULT_OK on
 * success.
 */
package com.ralretor.app.baba.ui.coupon;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bus.CouponBus;
import com.ralretor.app.baba.bus.CurrentBarContainer;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BarActivityOldnewLayout;
import com.ralretor.app.baba.ui.widget.BabaConfirmDialog;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * 我的券详情
 */

@BindLayout(layout = R.layout.activity_detail_coupon)
public class MyDetailCouponActivity extends SimpleTopbarActivity {

    /**
     * Delay in milliseconds between confirmation polls. With an initial 3 s wait and SYN_USE_NUM
     * of 6, a recharge redemption can block for up to 3 + 6 × 5 = 33 s plus request time, because
     * the sleep also runs after the last failed poll.
     */
    private static final int SYN_USE_TIME = 5000;
    private static final int SYN_USE_NUM = 6;
    /**
     * Tags the load request so that both the background callback and the completion callback
     * recognise it as a redemption.
     */
    private static final int WHAT_USE = 1;

    @BindView(id = R.id.barname_text)
    private TextView barNameTxt;

    @BindView(id = R.id.coupon_type)
    private TextView coupnTypeTxt;

    @BindView(id = R.id.coupon_name)
    private TextView couponNameTxt;

    @BindView(id = R.id.coupon_content)
    private TextView couponContentTxt;

    @BindView(id = R.id.lifeSpan)
    private TextView lifeSpanTxt;

    @BindView(id = R.id.yuan)
    private TextView yuanTxt;

    @BindView(click = true, clickEvent = "dealMoreBarCoupon", id = R.id.more_bar_coupon)
    private Button moreBarCoupon;

    @BindView(click = true, clickEvent = "dealUseCoupon", id = R.id.use_coupon)
    private Button useCouponBtn;

    @BindView(id = R.id.old_new)
    private BarActivityOldnewLayout oldNewLayout;

    /**
     * Read from the "param_coupon" extra in initParams. initView and every click handler
     * dereference it, so it must be set before they run.
     */
    private CouponBo cBo;

    /**
     * Copy of couponType that selects the redemption path. Only 1 (custom) and 2 (recharge) are
     * handled; any other value makes the load return null.
     */
    private int usedType;

    /**
     * Counts confirmation polls. It is reset before each round of polling.
     */
    private int synUseQuestNum = 0;

    @BindView(click = true, clickEvent = "dealShowOldNewDetail", id = R.id.show_details)
    private TextView showOldNewDetailBtn;

    @Override
    protected void initParams() {
        super.initParams();
        // The extra is required: if it is missing, cBo is null and the next line throws.
        cBo = (CouponBo) getIntent().getSerializableExtra("param_coupon");
        usedType = cBo.couponType;
    }

    @Override
    protected void initView() {
        super.initView();

        // oldnew 0 hides the layout and 1 shows it; any other value keeps the layout's default
        // visibility.
        if (cBo.oldnew == 0) {
            oldNewLayout.setVisibility(View.GONE);
        } else if (cBo.oldnew == 1) {
            oldNewLayout.setVisibility(View.VISIBLE);
        }

        barNameTxt.setText(cBo.barName);
        // Bag types 5 and 6 show a sign-in day count instead of the start–end validity range.
        if (cBo.bagType == 5) {// 连续签到
            lifeSpanTxt.setText(getString(R.string.sign_day_reward_coupon_continue, cBo.signInDays));
        } else if (cBo.bagType == 6) {// 累计签到
            lifeSpanTxt.setText(getString(R.string.sign_day_reward_coupon_total, cBo.signInDays));
        } else {
            lifeSpanTxt.setText(getString(R.string.use_lifespan)
                    + BabaHelper.getYYYYDotMMDotDDFormatDateTime(this, cBo.startLifeSpan) + "-"
                    + BabaHelper.getYYYYDotMMDotDDFormatDateTime(this, cBo.endLifeSpan));
        }

        // Type 1 shows the name and content as given and hides the yuan unit. Type 2 shows the
        // amount as the name.
        if (cBo.couponType == 1) {
            couponNameTxt.setText(cBo.couponName);
            yuanTxt.setVisibility(View.GONE);
            couponContentTxt.setText(cBo.content);
        } else if (cBo.couponType == 2) {
            coupnTypeTxt.setText(R.string.recharge_coupon);
            // Whole amounts drop the decimal part: 20.0 shows as "20", while 20.5 shows as "20.5".
            if (cBo.amount % 1 == 0) {
                couponNameTxt.setText(Integer.toString((int) cBo.amount));
            } else {
                couponNameTxt.setText(Double.toString(cBo.amount));
            }
            // With no day or time restriction at all, a generic recharge description is shown.
            if (StringUtils.isBlank(cBo.couponDays) && StringUtils.isBlank(cBo.couponBeginTime)
                    && StringUtils.isBlank(cBo.couponEndTime)) {
                couponContentTxt.setText(getString(R.string.detail_recharge_coupon_content));
            } else {
                String usedDays = "";
                String usedTime = "";
                if (StringUtils.isNotBlank(cBo.couponDays)) {
                    usedDays = cBo.couponDays;
                }

                // A begin of A and an end of B give "A-B". If only one is present, it is shown
                // alone, and a blank usedDays or usedTime leaves its slot empty.
                if (StringUtils.isNotBlank(cBo.couponBeginTime) && StringUtils.isNotBlank(cBo.couponEndTime)) {
                    usedTime = cBo.couponBeginTime + "-" + cBo.couponEndTime;
                } else if (StringUtils.isNotBlank(cBo.couponBeginTime)) {
                    usedTime = cBo.couponBeginTime;
                } else if (StringUtils.isNotBlank(cBo.couponEndTime)) {
                    usedTime = cBo.couponEndTime;
                }
                couponContentTxt.setText("限在" + usedDays + "  " + usedTime + "  上机使用");
            }

        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.detail_coupon);
    }

    protected void dealUseCoupon(View view) {

        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_USE, cBo), true, false);

    }

    protected void dealMoreBarCoupon(View view) {

        // Opens the coupon list of the bar identified by the coupon's snbid.
        ActivityBuilder.toMainPageBarCouponActivity(this, cBo.snbid, false);

    }

    protected void dealShowOldNewDetail(View view) {

        // Uses the bar currently held by CurrentBarContainer, not a bar taken from the coupon.
        ActivityBuilder.toCouponOldnew(this, CurrentBarContainer.getInstance().getBarbo());

    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {

        // Returns null for any other what code or coupon type; the completion handler then shows
        // nothing.
        if (data.what == WHAT_USE) {
            // 使用自定义券
            if (usedType == 1) {
                // Custom coupons need a single request, and its result is returned unchanged.
                return CouponBus.useCustomCoupon(this, ((CouponBo) data.obj).userCouponId);
            } else if (usedType == 2) {// 使用充值券
                ClientHttpResult hr = CouponBus.useRechargeCoupon(this, ((CouponBo) data.obj).userCouponId);
                // Confirmation is polled only after the redemption request succeeds; a failed
                // first request is returned directly.
                if (ClientHttpResult.isSuccess(hr)) {
                    try {
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Reset here so that every redemption gets the full six polls.
                    synUseQuestNum = 0;
                    while (synUseQuestNum < SYN_USE_NUM) {
                        hr = CouponBus.useRechargeCouponSynchronous(this, ((CouponBo) data.obj).userCouponId);

                        // The first successful poll returns at once. If all six fail, the last
                        // poll's result falls through to the return below.
                        if (ClientHttpResult.isSuccess(hr)) {
                            return hr;
                        }
                        try {
                            Thread.sleep(SYN_USE_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        synUseQuestNum++;
                    }
                }

                return hr;

            }

        }
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
        super.onGetAsyncLoadDataCanceled(data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        // On success, types 1 and 2 both set RESULT_OK and show the server message in a confirm
        // dialog. Any other type does nothing.
        if (data.what == WHAT_USE) {
            ClientHttpResult hr = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(hr)) {
                if (usedType == 1) {
                    this.setResult(Activity.RESULT_OK);
                    BabaConfirmDialog dialog = new BabaConfirmDialog(this, null, hr.getMessage(),
                            getString(R.string.sure), null, null);
                    dialog.show();
                } else if (usedType == 2) {// 使用充值券
                    if (ClientHttpResult.isSuccess(hr)) {
                        this.setResult(Activity.RESULT_OK);
                        BabaConfirmDialog dialog = new BabaConfirmDialog(this, null, hr.getMessage(),
                                getString(R.string.sure), null, null);
                        dialog.show();
                    } else {
                        if (hr != null && hr.getCode() == ResultEnum.FAIL) {
                            BabaConfirmDialog dialog = new BabaConfirmDialog(this, null, hr.getMessage(),
                                    getString(R.string.sure), null, null);
                            dialog.show();
                        } else if (hr != null && StringUtils.isNotBlank(hr.getMessage())) {
                            MessageUtils.showToast(this, hr.getMessage());
                        }
                    }
                }
            } else {
                // A FAIL code shows the message in a dialog, and any other non-blank message shows
                // as a toast. A null result shows nothing.
                if (hr != null && hr.getCode() == ResultEnum.FAIL) {
                    BabaConfirmDialog dialog = new BabaConfirmDialog(this, null, hr.getMessage(),
                            getString(R.string.sure), null, null);
                    dialog.show();
                } else if (hr != null && StringUtils.isNotBlank(hr.getMessage())) {
                    MessageUtils.showToast(this, hr.getMessage());
                }
            }
        }
    }
}
