/*
 * Screen shown while the user is signed in at a bar, with two tabs: calling bar staff and checking
 * out. On start it loads checkout info by the user's idcard. If the user is online and checkout is
 * supported, it looks up the user's best coupon, then the bar's coupon if the user has none, and
 * picks one of three checkout layouts from the result. Every network call goes through
 * BabaLoadDataAsyncTask: onGetAsyncLoadData runs the request chosen by the LoadData what code, and
 * onGetAsyncLoadDataCompleted updates the views for the same code. A successful staff call starts
 * a background countdown that blocks repeat calls through static fields, and adds the called staff
 * member to a JSON list kept in shared preferences.
 */
package com.ralretor.app.baba.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.CallBarStaffAdapter;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.base.BabaBaseActivity;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.CalledBarStaffBo;
import com.ralretor.app.baba.bo.CheckoutInfoBo;
import com.ralretor.app.baba.bo.MaxMoneyCouponBo;
import com.ralretor.app.baba.bo.ObtainCouponBo;
import com.ralretor.app.baba.bo.StaffBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.BarStaffBus;
import com.ralretor.app.baba.bus.CouponBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.events.CheckoutSuccessEvent;
import com.ralretor.app.baba.ui.widget.LoadDataDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在吧签到的状态界面
 */
@BindLayout(layout = R.layout.activity_online_status)
public class OnlineStatusActivity extends BabaBaseActivity {

    /** 成功呼唤员工后一段时间内不能再呼唤 */
    public static final int CALL_STAFF_COUNT_DOWN = 10;
    /** 呼唤员工倒计时的MAX,单位s */
    private static int mCount = CALL_STAFF_COUNT_DOWN;
    /** 是否已经呼唤过防刷 */
    private static boolean mIsCalled = false;
    /** 获取员工的what */
    private static final int WHAT_GET_BAR_STAFF = 0;
    /** 呼叫员工的what */
    private static final int WHAT_CALL_BAR_STAFF = 1;
    /** 获取用户最优优惠券 */
    private static final int WHAT_GET_USER_COUPON = 2;
    /** 再次获取优惠券信息 */
    private static final int WHAT_GET_BAR_COUPON = 3;
    /** 获取checkout信息 */
    private static final int WHAT_GET_CHECKOUT_INFO = 4;
    /** checkout的what */
    private static final int WHAT_CHECKOUT = 5;
    /**
     * Claims the bar coupon held in mMaxMoneyCouponBo; on success the returned binding id replaces
     * barCouponId.
     */
    private static final int WHAT_OBTAIN_COUPON = 6;
    /**
     * Applies the coupon in mMaxMoneyCouponBo; a checkout request follows whether or not this
     * succeeds.
     */
    private static final int WHAT_USE_COUPON = 7;
    /** 倒计时message */
    private static final int MSG_COUNTDOWN = 100;
    /**
     * Grid of callable staff whose first item is a blank StaffBo placed ahead of the fetched list,
     * so grid position n maps to mStaffList index n - 1.
     */
    @BindView(id = R.id.online_gridview)
    protected GridView online_gridview;
    // 联呼单选框
    @BindView(id = R.id.online_call_select) // 是否选中
    protected ImageView online_call_select;
    /**
     * Call-tab icon and label, swapped between selected and normal looks by changeUiOndtata.
     */
    @BindView(id = R.id.online_call_img) // 图片
    protected ImageView online_call_img;
    @BindView(id = R.id.online_call_text)
    protected TextView online_call_text;
    // 联呼布局
    @BindView(id = R.id.call_bar_staff_layout)
    private LinearLayout callBarStaffLayout;
    // 联呼
    @BindView(click = true, clickEvent = "dealCallBarStaff", id = R.id.online_call_layout)
    protected LinearLayout online_call_layout;
    // 签退按钮选择
    @BindView(click = true, clickEvent = "dealCheckout", id = R.id.online_check_refresh)
    protected LinearLayout online_check_refresh;
    // 结账的单选框
    @BindView(id = R.id.online_check_select)
    protected ImageView online_check_select;
    /**
     * Checkout-tab icon and label, toggled opposite to the call tab by changeUiOndtata.
     */
    @BindView(id = R.id.online_check_img)
    protected ImageView online_check_img;
    @BindView(id = R.id.online_check_text)
    protected TextView online_check_text;
    // 结账内容
    @BindView(id = R.id.online_check_out)
    protected LinearLayout online_check_out;
    // 酒吧名
    @BindView(id = R.id.bar_name)
    protected TextView barName;
    // 费用
    @BindView(id = R.id.money_cost)
    protected TextView money_cost;
    /**
     * Filled through the online_machine_number format string in handleCostMoney.
     */
    @BindView(id = R.id.seat_number)
    protected TextView seatNumber;
    /**
     * Visible only in the use-coupon checkout layout.
     */
    @BindView(id = R.id.uc_checkout_now_layout)
    private LinearLayout ucCheckoutNowLayout;
    /**
     * Visible only in the claim-coupon checkout layout.
     */
    @BindView(id = R.id.is_use_coupon_layout)
    private LinearLayout isUseCouponLayout;
    /**
     * The three checkout buttons share dealCheckoutNow, which tells them apart by view id.
     */
    @BindView(click = true, clickEvent = "dealCheckoutNow", id = R.id.nc_checkout_now_btn)
    private TextView ncCheckoutNowBtn;
    /**
     * Acts only when checkOutStatus is 1; updateUi paints it red when checkout is supported and
     * gray otherwise.
     */
    @BindView(click = true, clickEvent = "dealCheckoutNow", id = R.id.checkout_confirm_btn)
    private Button checkoutConfirmBtn;
    @BindView(click = true, clickEvent = "dealCheckoutNow", id = R.id.uc_checkout_now_btn)
    private Button ucCheckoutNowBtn;

    /** 员工呼叫失败 */
    @BindView(id = R.id.staff_error_layout)
    private LinearLayout staffErrorLayout;
    /** 左上角的返回按钮 */
    @BindView(click = true, clickEvent = "dealBackToMain", id = R.id.switch_img)
    protected ImageView switchImg;
    /** 错误界面的刷新按钮 */
    @BindView(click = true, clickEvent = "dealRetryStaffList", id = R.id.retry_btn)
    private Button retryBtn;
    // 不支持签退的提示
    @BindView(id = R.id.unSupportTips)
    private TextView unSupportTips;
    // 签退界面的optionMenu
    @BindView(click = true, clickEvent = "dealCheckout", id = R.id.online_check_layout)
    protected LinearLayout online_check_layout;
    // 领取优惠券
    @BindView(click = true, clickEvent = "dealObtainCoupon", id = R.id.obtain_coupon_btn)
    private Button useCouponBtn;
    // 优惠券金额
    @BindView(id = R.id.coupon_money)
    private TextView couponMoneyTv;
    // 空数据
    @BindView(id = R.id.empty_text)
    private TextView emptyTv;
    /** 当前用户信息 */
    private UserBo mUserBo;
    /** 传递进来的酒吧信息 */
    private BarBo mBarBo;
    /** 最大金额优惠券 */
    private MaxMoneyCouponBo mMaxMoneyCouponBo;
    /** 结账信息 */
    private CheckoutInfoBo mCheckoutInfoBo;
    /**
     * Set to true once the user holds a usable coupon, either found by the user lookup or just
     * claimed; while true, every checkout button applies the coupon before checking out.
     */
    private boolean mIsCouponAvalable;
    /**
     * Created on first use by getCouponInfo and reused afterwards; it stays open across the
     * chained coupon requests.
     */
    private LoadDataDialog mLoadDataDialog = null;
    /**
     * Staff as returned by the server, without the blank first grid item.
     */
    private List<StaffBo> mStaffList;

    /**
     * Built on the main thread, so handleMessage runs there even though the countdown thread sends
     * the messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reacts only to countdown ticks; the tick carrying 0 resets the static flags so staff
            // can be called again.
            if (msg.what == MSG_COUNTDOWN) {
                int cnt = (Integer) msg.obj;
                if (cnt == 0) {
                    endCallStaffCountDown();
                }
            }
        }
    };

    /**
     * Reads the current user and the bar passed under "param_bar", and finishes the activity when
     * either is missing.
     */
    @Override
    protected void initParams() {
        mUserBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
        mBarBo = (BarBo) getIntent().getSerializableExtra("param_bar");
        if (mUserBo == null || mBarBo == null) {
            finish();
        }
    }

    @Override
    protected void initView() {
        // Shows the name passed in the intent until updateUi replaces it with the server's
        // barName.
        barName.setText(mBarBo.name);

    }

    @Override
    protected void initData() {
        // Starts the chain of checkout-info and coupon lookups that decides the first visible
        // layout.
        getCouponInfo();
    }

    /**
     * Despite its name, it first requests checkout info; the coupon lookups are chained from that
     * request's completion handler.
     */
    private void getCouponInfo() {
        if (mLoadDataDialog == null) {
            mLoadDataDialog = new LoadDataDialog(this, "");
        }
        mLoadDataDialog.show();
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_CHECKOUT_INFO), false, false);
    }
    
    /**
     * Does nothing if the dialog was never created.
     */
    private void dismissWaitDialog() {
        if (mLoadDataDialog != null) {
            mLoadDataDialog.dismiss();
        }
    }

    /**
     * 呼叫员工，选中联呼，显示网管图像
     */
    protected void dealCallBarStaff(View v) {
        // 显示联呼，隐藏结账
        changeUiOndtata(false);
        // 联呼计数
        StatisticsBus.getInstance().count(this, "callBarStaffEvent");
        // The completion handler fills the grid when the request succeeds with a body, and shows
        // the error layout otherwise.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_BAR_STAFF),
                true, true);
    }

    /**
     * 返回按钮，结束此activity
     */
    protected void dealBackToMain(View v) {
        backToMain();
    }

    /**
     * 公共方法，退出
     */
    private void backToMain() {
        finish();
        // Called right after finish so the activity leaves with this exit animation.
        this.overridePendingTransition(R.anim.disappear_top_left_out, R.anim.disappear_top_left_out);

    }

    /**
     * 结账布局，选中结账。
     */
    protected void dealCheckout(View v) {
        // 显示结账，隐藏联呼
        changeUiOndtata(true);
        // Fetches checkout info again each time the tab is selected, so the cost and coupon state
        // are refreshed.
        getCouponInfo();
        
    }

    /**
     * 加载异步数据
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        // Stays null for an unknown what code, and for the claim and use requests when there is no
        // coupon.
        Object result = null;
        // 获取员工列表
        if (data.what == WHAT_GET_BAR_STAFF) {
            Log.d("hzm", " mBarBo.snbid = " + mBarBo.snbid);
            result = BarStaffBus.getCurrentBarStaffList(
                    OnlineStatusActivity.this,
                    mBarBo.snbid);
        } else if (data.what == WHAT_CALL_BAR_STAFF) {
            // The grid position of the tapped staff item, passed in by the grid's click listener.
            int staffIndex = (Integer) data.obj;
            // Position 0 is the blank first item, so the call goes out with staff number "0".
            if (staffIndex == 0) {
                result = BarStaffBus.callBarStaff(OnlineStatusActivity.this, mBarBo.snbid, mUserBo.idcard, "0");
            } else {
                // The position is shifted past the blank item; for example, position 3 calls
                // mStaffList.get(2).
                result = BarStaffBus.callBarStaff(OnlineStatusActivity.this, mBarBo.snbid, mUserBo.idcard,
                        mStaffList.get(staffIndex - 1).suserNo);
            }
        }

        else if (data.what == WHAT_GET_USER_COUPON) {
            // The user's best recharge coupon at this bar; when there is none, the bar's coupon is
            // queried next.
            result = CouponBus.getUserMaxRechargeCoupon(OnlineStatusActivity.this, mBarBo.snbid);
        } else if (data.what == WHAT_GET_BAR_COUPON) {
            // A coupon the bar offers for the user to claim.
            result = CouponBus.getBarMaxRechargeCoupon(OnlineStatusActivity.this, mBarBo.snbid);
        } else if (data.what == WHAT_GET_CHECKOUT_INFO) {
            // 获取结账信息
            result = BarBus.getCheckoutInfo(OnlineStatusActivity.this, mUserBo.idcard);
        } else if (data.what == WHAT_CHECKOUT) {
            // Sends the CheckoutInfoBo fetched earlier by WHAT_GET_CHECKOUT_INFO.
            result = BarBus.checkout(OnlineStatusActivity.this, mCheckoutInfoBo);
        } else if (data.what == WHAT_OBTAIN_COUPON) {
            // Without a coupon no request is made and the result stays null.
            if (mMaxMoneyCouponBo != null) {
                result = CouponBus.obtainCoupon(
                        OnlineStatusActivity.this,
                        mMaxMoneyCouponBo.barCouponId);
            }
        } else if (data.what == WHAT_USE_COUPON) {
            if (mMaxMoneyCouponBo != null) {
                result = CouponBus.useRechargeCoupon(
                        OnlineStatusActivity.this,
                        mMaxMoneyCouponBo.barCouponId);
            }
        }
        // Delivered to onGetAsyncLoadDataCompleted together with the same LoadData.
        return result;
    }

    /**
     * 异步数据加载完成，更新界面
     */
    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object result) {
        // 获取员工列表
        if (data.what == WHAT_GET_BAR_STAFF) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            // 没有员工的错误界面
            if (ClientHttpResult.isSuccess(clientResult) && clientResult.getBo() != null) {
                // A successful result carries a page list whose items are the staff.
                JsonCreator.PageList pagelist = (JsonCreator.PageList) clientResult.getBo();
                List<StaffBo> staffList = (List) pagelist.getList();
                fillBarStaffView(staffList);
            } else {
                // Reached on failure or when the body is empty.
                callStaffErrorLayout();
            }
        } else if (data.what == WHAT_CALL_BAR_STAFF) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            // On success the countdown starts before the toast; a failed call shows nothing.
            if (ClientHttpResult.isSuccess(clientResult)) {
                startCallStaffCountDown();
                MessageUtils.showToast(this, R.string.call_staff_success);
                // 存储已呼唤员工信息
                restoreCalledBarStaffInfo(data);
            }

        } else if (data.what == WHAT_GET_USER_COUPON) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientResult)) {
                // The user already holds a coupon, so the use-coupon layout is shown and the chain
                // ends here.
                mMaxMoneyCouponBo = (MaxMoneyCouponBo) clientResult.getBo();
                if (mMaxMoneyCouponBo == null) {
                    // No coupon for the user, so the bar's coupon is checked; the dialog stays
                    // open until that lookup finishes.
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_BAR_COUPON), false,
                            false);
                } else {
                    mIsCouponAvalable = true;
                    gotoUseCouponCheckoutView();
                    dismissWaitDialog();
                }
            } else {
                // A failed user lookup also falls back to the bar coupon lookup.
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_BAR_COUPON), false,
                        false);
            }
        } else if (data.what == WHAT_GET_BAR_COUPON) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            // This lookup ends the chain, so the dialog is closed whatever the outcome.
            dismissWaitDialog();
            if (ClientHttpResult.isSuccess(clientResult)) {
                mMaxMoneyCouponBo = (MaxMoneyCouponBo) clientResult.getBo();
                if (mMaxMoneyCouponBo == null) {
                    // No coupon to claim, so the plain checkout layout is shown.
                    gotoNoCouponCheckoutView();
                } else {
                    // A claimable coupon exists, so the claim-coupon layout is shown.
                    gotoGetCouponCheckoutView();
                }
            } else {
                gotoNoCouponCheckoutView();
            }
        } else if (data.what == WHAT_GET_CHECKOUT_INFO) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientResult)) {

                mCheckoutInfoBo = (CheckoutInfoBo) clientResult.getBo();

                if (mCheckoutInfoBo != null) {
                    // 如果不在线，提示并关闭界面
                    if (mCheckoutInfoBo.onLineStatus == 0) {
                        MessageUtils.showToast(this, R.string.checkout_unoline);
                        dismissWaitDialog();
                        finish();
                    } else {
                        // Applies the tab and button states before the coupon lookup picks the
                        // final layout.
                        updateUi();
                        // 支持在线结账时查询用户最优优惠券
                        if (mCheckoutInfoBo.checkOutStatus == 1) {
                            // A checkOutStatus of 1 means online checkout is supported, so the
                            // coupon lookup runs.
                            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_USER_COUPON),
                                    false, false);
                        } else {
                            // 否则只关闭等待框
                            dismissWaitDialog();
                        }
                    }
                } else {
                    // Success without a body: the dialog closes and the layout is left unchanged.
                    dismissWaitDialog();
                }

            } else {
                // The server's message is preferred; the generic checkout-failed text is used only
                // when the message is empty.
                if (StringUtils.isNotEmpty(clientResult.getMessage())) {
                    MessageUtils.showToast(this, clientResult.getMessage());
                } else {
                    // 没有信息则提示结账失败
                    MessageUtils.showToast(this, R.string.checkout_faile);
                }
                dismissWaitDialog();
                // 获取结账信息失败，关闭界面
                finish();
            }
        } else if (data.what == WHAT_CHECKOUT) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientResult)) {
                // 提示签退成功并关闭界面
                MessageUtils.showToast(this, R.string.checkout_success);
                // 通知其他需要刷新的界面
                EventBus.getDefault().post(new CheckoutSuccessEvent());
                Intent intent = new Intent();
                // The caller receives the CheckoutInfoBo under the "param_bar" key.
                intent.putExtra("param_bar", mCheckoutInfoBo);
                setResult(RESULT_OK, intent);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (data.what == WHAT_OBTAIN_COUPON) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientResult)) {
                ObtainCouponBo obtainCouponBo = (ObtainCouponBo) clientResult.getBo();
                // Success without a body is reported as a failed claim.
                if (obtainCouponBo == null) {
                    MessageUtils.showToast(this, R.string.msg_get_coupon_failed);
                } else {
                    mIsCouponAvalable = true;
                    // Later WHAT_USE_COUPON requests send this claimed binding id instead of the
                    // bar's coupon id.
                    mMaxMoneyCouponBo.barCouponId = obtainCouponBo.couponBindId;
                    MessageUtils.showToast(this, R.string.msg_getcoupon_success);
                    gotoUseCouponCheckoutView();
                }
            }
        } else if (data.what == WHAT_USE_COUPON) {
            ClientHttpResult clientResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientResult)) {
                MessageUtils.showToast(this, R.string.use_coupon_success);
            }
            // 去结账
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_CHECKOUT), true, true);
        }
    }

    private void updateUi() {
        // The call tab appears only when callOpenStatus is 1.
        online_call_layout.setVisibility(mCheckoutInfoBo.callOpenStatus == 1 ? View.VISIBLE : View.GONE);

        barName.setText(mCheckoutInfoBo.barName);
        
        // With checkout supported, the unsupported tip is hidden and both the claim button and the
        // red confirm button are shown.
        if (mCheckoutInfoBo.checkOutStatus == 1) {
            unSupportTips.setVisibility(View.GONE);
            useCouponBtn.setVisibility(View.VISIBLE);
            checkoutConfirmBtn.setBackgroundResource(R.drawable.rounded_button_red);
        } else {
            unSupportTips.setVisibility(View.VISIBLE);
            useCouponBtn.setVisibility(View.GONE);
            checkoutConfirmBtn.setBackgroundResource(R.drawable.rounded_button_gray);
        }
        // Switches to the checkout tab.
        changeUiOndtata(true);
    }

    /**
     * 有可领取优惠券时的结账显示形式，包含费用和上机号码，以及领取优惠券的按钮
     */
    public void gotoGetCouponCheckoutView() {
        // 隐藏其他gridview布局
        callBarStaffLayout.setVisibility(View.GONE);
        online_gridview.setVisibility(View.GONE);
        // 显示结账布局
        online_check_out.setVisibility(View.VISIBLE);
        // 显示领取优惠券布局
        isUseCouponLayout.setVisibility(View.VISIBLE);
        // 隐藏直接结账的显示形式
        ucCheckoutNowLayout.setVisibility(View.GONE);
        ncCheckoutNowBtn.setVisibility(View.GONE);

        // Double.toString formats the cost, for example 12.5 becomes "12.5" and 10 becomes "10.0".
        handleCostMoney(Double.toString(mCheckoutInfoBo.costMoney), mCheckoutInfoBo.seatName);
    }

    /**
     * 保存已呼叫的员工信息
     */
    private void restoreCalledBarStaffInfo(LoadData data) {

        // The grid position of the call; 0 is the blank general-call item and is not recorded.
        int staffIndex = (Integer) data.obj;
        // 第一项为通用网管，跳过
        if (staffIndex != 0) {
            CalledBarStaffBo calledStaffBo = new CalledBarStaffBo(mStaffList.get(staffIndex - 1).suserId,
                    mStaffList.get(staffIndex - 1).suser);
            // A JSON array of staff already called, each entry holding param_bar_staff_id and
            // param_bar_staff_account.
            String staffsInfo = (String) RalretorSharedPreferences.get(this, "param_bar_staff_info");
            try {
                JSONObject jsonObject = new JSONObject();
                if (!StringUtils.isBlank(staffsInfo)) {
                    JSONArray jsonArray = new JSONArray(staffsInfo);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject storedStaff = jsonArray.getJSONObject(i);
                        long storedStaffId = storedStaff.getLong("param_bar_staff_id");
                        // Returns if the id is already stored, so each staff member appears at
                        // most once.
                        if (storedStaffId == calledStaffBo.sUserId) {
                            return;
                        }
                    }
                    // Appends the new staff member and writes the whole array back.
                    jsonObject.put("param_bar_staff_id", calledStaffBo.sUserId);
                    jsonObject.put("param_bar_staff_account", calledStaffBo.sUser);
                    jsonArray.put(jsonObject);
                    staffsInfo = jsonArray.toString();
                    RalretorSharedPreferences.put(this, "param_bar_staff_info", staffsInfo);
                } else {
                    // No stored list yet, so a one-entry array is created.
                    JSONArray jsonArray = new JSONArray();
                    jsonObject.put("param_bar_staff_id", calledStaffBo.sUserId);
                    jsonObject.put("param_bar_staff_account", calledStaffBo.sUser);
                    jsonArray.put(jsonObject);
                    staffsInfo = jsonArray.toString();
                    RalretorSharedPreferences.put(this, "param_bar_staff_info", staffsInfo);
                }

            } catch (JSONException e) {
                // A parse failure only logs, and the preference is left unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * 无优惠券时的结账显示形式，包含费用和上机号码，以及“结账”按钮
     */
    public void gotoNoCouponCheckoutView() {
        // 隐藏其他gridview布局
        callBarStaffLayout.setVisibility(View.GONE);
        online_gridview.setVisibility(View.GONE);
        // 显示结账布局
        online_check_out.setVisibility(View.VISIBLE);
        // 隐藏领取优惠券布局
        isUseCouponLayout.setVisibility(View.GONE);
        // 显示无优惠券时的结账显示形式
        ucCheckoutNowLayout.setVisibility(View.GONE);
        // The plain checkout button is the only checkout control shown in this layout.
        ncCheckoutNowBtn.setVisibility(View.VISIBLE);
        // 设置金额和上机号码
        if (mCheckoutInfoBo != null) {
            // Unlike the other two layouts, this one checks for missing checkout info before
            // showing the cost.
            handleCostMoney(Double.toString(mCheckoutInfoBo.costMoney), mCheckoutInfoBo.seatName);
        }
    }

    /**
     * 使用优惠券时的结账显示形式，包含费用和上机号码 ，以及使用优惠券按钮
     */
    public void gotoUseCouponCheckoutView() {
        // 隐藏其他gridview布局
        callBarStaffLayout.setVisibility(View.GONE);
        online_gridview.setVisibility(View.GONE);
        // 显示结账布局
        online_check_out.setVisibility(View.VISIBLE);
        // 隐藏领取优惠券布局
        isUseCouponLayout.setVisibility(View.GONE);
        // 显示有优惠券时的结账显示形式
        ucCheckoutNowLayout.setVisibility(View.VISIBLE);
        ncCheckoutNowBtn.setVisibility(View.GONE);
        // 设置金额和上机号码
        handleCostMoney(Double.toString(mCheckoutInfoBo.costMoney), mCheckoutInfoBo.seatName);
        // 设置优惠券显示金额
        if (mMaxMoneyCouponBo != null && mMaxMoneyCouponBo.amount != null) {
            couponMoneyTv.setVisibility(View.VISIBLE);
            String couponMoneyDesc = Double.toString(mMaxMoneyCouponBo.amount.doubleValue());
            couponMoneyTv.setText(getString(R.string.user_coupon_money, couponMoneyDesc));
        } else {
            couponMoneyTv.setVisibility(View.GONE);
        }
    }

    /**
     * The cost string is shown as given, and the seat name is formatted into
     * online_machine_number.
     */
    private void handleCostMoney(String costStatus, String seatNumberDesc) {
        money_cost.setText(costStatus);
        seatNumber.setText(getString(R.string.online_machine_number, seatNumberDesc));
    }

    /**
     * 填充数据
     */
    private void fillBarStaffView(List<StaffBo> staffList) {
        // Kept so that call requests and the called-staff record can map grid positions back to
        // staff.
        mStaffList = staffList;
        staffErrorLayout.setVisibility(View.GONE);

        // 员工设置
        online_gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 呼叫后倒计时结束前不能再次呼叫
                if (mIsCalled) {
                    MessageUtils.showToast(OnlineStatusActivity.this, R.string.not_call_staff_frequent);
                } else {
                    // The grid position goes along as LoadData.obj.
                    BabaLoadDataAsyncTask.execute(OnlineStatusActivity.this, OnlineStatusActivity.this,
                            new LoadData(WHAT_CALL_BAR_STAFF, position), true, true);
                }

            }
        });
        List<StaffBo> staffInfo;
        if (staffList != null) {
            // Builds a list with one extra slot for the blank first item; for example, 3 fetched
            // staff give 4 grid items.
            staffInfo = new ArrayList<StaffBo>(staffList.size() + 1);
            StaffBo commonBar = new StaffBo();
            staffInfo.add(commonBar);
            for (int i = 0; i < staffList.size(); i++) {
                staffInfo.add(staffList.get(i));
            }
        } else {
            // With no fetched list the grid still shows the single general-call item.
            staffInfo = new ArrayList<StaffBo>(1);
            StaffBo commonBar = new StaffBo();
            staffInfo.add(commonBar);
        }

        CallBarStaffAdapter mAdapter = new CallBarStaffAdapter(this, staffInfo);
        // 设置对应的高度
        mAdapter.setItemHeight(AndroidUtils.dip2px(this, 100));
        online_gridview.setAdapter(mAdapter);

    }

    /**
     * 切换联呼布局与结账布局
     */
    private void changeUiOndtata(boolean checkOut) {
        // A checkOut value of true hides the call grid and highlights the checkout tab; false does
        // the reverse.
        callBarStaffLayout.setVisibility(checkOut ? View.GONE : View.VISIBLE);
        online_gridview.setVisibility(checkOut ? View.GONE : View.VISIBLE);
        online_call_select.setBackgroundResource(checkOut ? 0
                : R.drawable.active_online_triangle);
        online_call_img
                .setImageResource(checkOut ? R.drawable.active_call_normal : R.drawable.active_call_select);
        online_call_text.setTextColor(checkOut ? getResources().getColor(R.color.online_text_color) : getResources()
                .getColor(R.color.white));
        // Reads mCheckoutInfoBo, so checkout info must be loaded first. The checkout panel is
        // toggled only when checkout is supported; otherwise the unsupported tip and the gray
        // confirm button are shown.
        if (mCheckoutInfoBo.checkOutStatus == 1) {
            online_check_out.setVisibility(checkOut ? View.VISIBLE : View.GONE);
        } else {
            unSupportTips.setVisibility(View.VISIBLE);
            checkoutConfirmBtn.setBackgroundResource(R.drawable.rounded_button_gray);
        }
        online_check_select.setBackgroundResource(checkOut ? R.drawable.active_online_triangle : 0);
        online_check_img
                .setImageResource(checkOut ? R.drawable.active_check_select : R.drawable.active_check_normal);
        online_check_text.setTextColor(checkOut ? getResources().getColor(R.color.white) : getResources()
                .getColor(R.color.online_text_color));
    }

    /**
     * 联呼错误界面
     */
    private void callStaffErrorLayout() {
        // Hides the checkout panel and shows the staff error view with a retry button.
        online_check_out.setVisibility(View.GONE);
        unSupportTips.setVisibility(View.GONE);
        checkoutConfirmBtn.setBackgroundResource(R.drawable.rounded_button_red);
        callBarStaffLayout.setVisibility(View.VISIBLE);
        staffErrorLayout.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.VISIBLE);
        emptyTv.setText("\u83b7\u53d6\u53ef\u547c\u53eb\u7f51\u7ba1\u5931\u8d25");

    }

    /**
     * 立即结账
     */
    protected void dealCheckoutNow(View v) {

        // Each button applies the coupon first when one is available; the use-coupon handler then
        // sends the checkout itself.
        switch (v.getId()) {
        case R.id.nc_checkout_now_btn:
            if (mIsCouponAvalable) {
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_USE_COUPON), true, false);
            } else {
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_CHECKOUT), true, true);
            }
            // 无优惠券时结账
            break;

        case R.id.uc_checkout_now_btn:
            // 使用优惠券结账
            if (mIsCouponAvalable) {
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_USE_COUPON), true, false);
            } else {
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_CHECKOUT), true, true);
            }
            break;
        case R.id.checkout_confirm_btn:
            // 正常结账
            if (mCheckoutInfoBo != null && mCheckoutInfoBo.checkOutStatus == 1) {
                if (mIsCouponAvalable) {
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_USE_COUPON), true, false);
                } else {
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_CHECKOUT), true, true);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * 领取优惠券
     */
    protected void dealObtainCoupon(View v) {
        // The claim result is handled under WHAT_OBTAIN_COUPON and switches to the use-coupon
        // layout on success.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_OBTAIN_COUPON), true, true);
    }

    /**
     * 重新获取网管
     */
    protected void dealRetryStaffList(View v) {
        // Runs the same staff-list request as selecting the call tab.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_BAR_STAFF), true, true);
    }

    /**
     * 开始呼叫员工倒计时
     */
    public void startCallStaffCountDown() {
        // Set before the thread starts, so repeat taps are blocked at once.
        mIsCalled = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends one tick per second starting from mCount, so from 10 it takes about 10
                // seconds to reach the 0 tick that resets the state.
                while ((mCount >= 0) && mIsCalled) {
                    Message msg = new Message();
                    msg.what = MSG_COUNTDOWN;
                    // The tick's value is copied from mCount before mCount is decremented.
                    final int current = mCount;
                    msg.obj = current;
                    handler.sendMessage(msg);
                    if (current == 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 递减
                    mCount--;
                    // Ends the loop after the count passes 0.
                    if (mCount == -1) {
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 结束呼叫员工倒计时相关
     */
    private static void endCallStaffCountDown() {
        // These fields are static, so the block and the count are shared across every instance of
        // this screen.
        mIsCalled = false;
        mCount = CALL_STAFF_COUNT_DOWN;
    }
}
