/*
 * Renders one coupon row and runs the request that uses the coupon. fillView binds a CouponBo to
 * the text views, picks greyed or active styling from the status and the obtained flag, and wires
 * the use button. For a type 1 coupon the button opens a BabaConfirmDialog whose cancel callback
 * starts the background task; for a type 2 coupon the button starts it directly.
 * onGetAsyncLoadData calls CouponBus and, for type 2, polls a confirmation call;
 * onGetAsyncLoadDataCompleted then posts UseCouponSuccessEvent and shows the server message in a
 * dialog or a toast. couponBo and dialog are fields so that the dialog callbacks can reach them.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.CouponAdapter;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bus.CouponBus;
import com.ralretor.app.baba.events.UseCouponSuccessEvent;
import com.ralretor.app.baba.ui.widget.BabaConfirmDialog;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorRelativeLayout;

import de.greenrobot.event.EventBus;

@BindLayout(layout = R.layout.layout_my_coupon_item)
public class CouponLayout extends RalretorRelativeLayout implements AsyncLoadDataListenerEx, BabaConfirmDialog.BabaConfirmDialogListener {

    /**
     * Request code put into LoadData and checked in both async callbacks to recognise the use
     * request.
     */
    private static final int WHAT_USE = 1;
    private static final int SYN_USE_TIME = 5000;
    /**
     * Cap on confirmation polls; with the 3000 ms first wait and SYN_USE_TIME between tries, the
     * worst case sleeps about 3000 + 6 × 5000 = 33000 ms on the thread running onGetAsyncLoadData.
     */
    private static final int SYN_USE_NUM = 6;
    /**
     * Poll counter kept as a field and reset to 0 before each polling run.
     */
    private int synUseQuestNum = 0;
    @BindView(id = R.id.barName)
    private TextView barName;
    @BindView(id = R.id.coupon_type)
    private TextView coupon_type;
    @BindView(id = R.id.couponName)
    private TextView couponName;
    @BindView(id = R.id.couponContent)
    private TextView couponContent;
    @BindView(id = R.id.useTime)
    private TextView useTime;
    @BindView(id = R.id.useBtn)
    private TextView useBtn;
    @BindView(id = R.id.tipsIcon)
    private ImageView tipsIcon;
    /**
     * Coupon from the last fillView call; onCancelClick sends it, so fillView must run before the
     * dialog can be used.
     */
    private CouponBo couponBo;
    private BabaConfirmDialog dialog;

    public CouponLayout(Context context) {
        super(context);
    }

    public CouponLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    /**
     * Sets colours and visibility in both branches, so binding this view again with a different
     * coupon does not keep the previous styling; a couponType other than 1 or 2 leaves the name
     * and content views unchanged.
     */
    public void fillView(final CouponBo couponBo, CouponAdapter.CouponType couponType, CouponAdapter.CouponStatus status) {
        this.couponBo = couponBo;
        final Context context = getContext();
        barName.setText(context.getString(R.string.coupon_bar_name, couponBo.barName));
        // Type 1 shows its name in coupon_type and hides couponName, since the amount line is only
        // used by type 2.
        if (couponBo.couponType == 1) {
            coupon_type.setText(couponBo.couponName);
            couponName.setVisibility(GONE);
            couponContent.setText(couponBo.content);
        } else if (couponBo.couponType == 2) {
            couponName.setVisibility(VISIBLE);
            coupon_type.setText(couponBo.couponName);
            // For example, 12.0 has no fractional part and shows "12"; 12.345 has one and
            // shows "12.345".
            if(couponBo.amount % 1d == 0){
                couponName.setText(Integer.toString((int)couponBo.amount)+context.getString(R.string.yuan));
            }else{
                couponName.setText(Double.toString(couponBo.amount)+context.getString(R.string.yuan));
            }
            couponContent.setText(context.getString(R.string.recharge_coupon_content));
        }
        if (couponType == CouponAdapter.CouponType.MY_COUPON) {
            // Only MY_COUPON writes the validity period; for other types useTime keeps whatever
            // text it already had.
            useTime.setText(context.getString(R.string.use_lifespan) + BabaHelper.getYYYYDotMMDotDDFormatDateTime(context, couponBo.startLifeSpan) + "-" + BabaHelper.getYYYYDotMMDotDDFormatDateTime(context, couponBo.endLifeSpan));
        }
        //判断优惠券是否已经使用或者过期或者已经领取
        if(status == CouponAdapter.CouponStatus.USED
                ||status == CouponAdapter.CouponStatus.EXPIRED
                ||couponBo.isObtained == 1){
            // When the coupon is only obtained and not used or expired, the icon is cleared but
            // still made visible below.
            if(status == CouponAdapter.CouponStatus.USED){
                tipsIcon.setImageResource(R.drawable.has_used_icon);
            }else if(status == CouponAdapter.CouponStatus.EXPIRED){
                tipsIcon.setImageResource(R.drawable.expired_icon);
            }else{
                tipsIcon.setImageDrawable(null);
                tipsIcon.setBackgroundDrawable(null);
            }
            useBtn.setVisibility(GONE);
            tipsIcon.setVisibility(VISIBLE);
            barName.setTextColor(context.getResources().getColor(R.color.coupon_use_time_color));
            coupon_type.setTextColor(context.getResources().getColor(R.color.coupon_use_time_color));
            couponName.setTextColor(context.getResources().getColor(R.color.coupon_use_time_color));
        }else{
            tipsIcon.setBackgroundDrawable(null);
            useBtn.setVisibility(VISIBLE);
            tipsIcon.setVisibility(GONE);
            barName.setTextColor(context.getResources().getColor(R.color.text_color_content));
            coupon_type.setTextColor(context.getResources().getColor(R.color.text_color_content));
            couponName.setTextColor(context.getResources().getColor(R.color.coupon_amount_color));
            // A new listener is set on each bind and captures this call's couponBo and context.
            useBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(couponBo.couponType == 1){
                        dialog = new BabaConfirmDialog(getContext(), null, context.getResources().getString(R.string.use_coupon_tips), context.getResources().getString(R.string.gice_up), context.getResources().getString(R.string.sure_to_use),CouponLayout.this);
                        dialog.show();
                    }else{
                        BabaLoadDataAsyncTask.execute(context, CouponLayout.this, new LoadDataAsyncTask.LoadData(WHAT_USE, couponBo), true, false);
                    }
                }
            });
        }
        // Runs after the status branch, so OLD_NEW_COUPON hides the button even when that branch
        // made it visible.
        if (couponType == CouponAdapter.CouponType.OLD_NEW_COUPON) {
            useBtn.setVisibility(GONE);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (data.what == WHAT_USE) {
        	CouponBo couponBo = (CouponBo)data.obj;
        	if(couponBo.couponType == 1){
        		return CouponBus.useCustomCoupon(getContext(), ((CouponBo) data.obj).userCouponId);
        	}else if(couponBo.couponType == 2){
        		ClientHttpResult result = CouponBus.useRechargeCoupon(getContext(), ((CouponBo) data.obj).userCouponId);
        		//如果请求成功调用同步请求接口
        		if(ClientHttpResult.isSuccess(result)){
        			try {
						// Fixed 3000 ms wait before the first confirmation poll.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
        			synUseQuestNum = 0;
        			// Example: if the third poll succeeds, its result returns at once after 3000 +
        			// 2 × 5000 ms of sleeping, and no more polls are made.
        			while(synUseQuestNum < SYN_USE_NUM){
        				result = CouponBus.useRechargeCouponSynchronous(getContext(), ((CouponBo) data.obj).userCouponId);
        				if(ClientHttpResult.isSuccess(result)){
            				return result;
            			}
        				try {
							Thread.sleep(SYN_USE_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
        				++synUseQuestNum;
        			}
        		}
        		// Either the failed first result or, after six failed polls, the last poll result.
        		return result;
        	}
        }
        return null;
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        // A successful result of either type posts the success event and shows the message in a
        // dialog; a failure with code FAIL shows a dialog; another failure with a non-blank
        // message shows a toast; otherwise nothing is shown.
        if (data.what == WHAT_USE) {
            CouponBo couponBo = (CouponBo)data.obj;
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                if(couponBo.couponType == 1){
                    // Posts on the default EventBus so subscribers learn that a coupon was used.
                    EventBus.getDefault().post(new UseCouponSuccessEvent());
                    BabaConfirmDialog dialog = new BabaConfirmDialog(getContext(), null, result.getMessage(), getContext().getString(R.string.sure), null, null);
                    dialog.show();
                }else if(couponBo.couponType == 2){
                	if(ClientHttpResult.isSuccess(result)){
                		EventBus.getDefault().post(new UseCouponSuccessEvent());
                        BabaConfirmDialog dialog = new BabaConfirmDialog(getContext(), null, result.getMessage(), getContext().getString(R.string.sure), null, null);
                        dialog.show();
                	}else if(result != null && result.getCode() == ResultEnum.FAIL){
                        BabaConfirmDialog dialog = new BabaConfirmDialog(getContext(), null, result.getMessage(), getContext().getString(R.string.sure), null, null);
                        dialog.show();
                	}else if(result != null && StringUtils.isNotBlank(result.getMessage())){
                        MessageUtils.showToast(getContext(), result.getMessage());
                    }
                }
            } else if (result != null && result.getCode() == ResultEnum.FAIL) {
                BabaConfirmDialog dialog = new BabaConfirmDialog(getContext(), null, result.getMessage(), getContext().getString(R.string.sure), null, null);
                dialog.show();
            } else if (result != null && StringUtils.isNotBlank(result.getMessage())) {
                MessageUtils.showToast(getContext(), result.getMessage());
            }
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
    }

    @Override
    public void onSureClick() {
        // Only closes the dialog; the coupon is not used on this path.
        dialog.dismiss();
    }

    @Override
    public void onCancelClick() {
        // Starts the same WHAT_USE task as the type 2 button, with the coupon stored by fillView.
        BabaLoadDataAsyncTask.execute(getContext(), this, new LoadDataAsyncTask.LoadData(WHAT_USE, couponBo), true, false);
    }
}
