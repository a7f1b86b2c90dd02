/*
 * A confirmation popup that slides in from the bottom and shows a bar's name and address with two
 * amount strings before a payment. The constructor inflates the layout and fills it through
 * initView, then sets full width, focus, animation, a translucent background and resizing for the
 * soft keyboard. Pressing the pay button calls the caller's CallBack.surePay and then dismisses
 * the popup. A touch released above the pop_layout panel only dismisses it, without calling back.
 */
package com.ralretor.app.baba.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BarSlotPaySureBo;

public class RechargePaySurePopupWindow extends PopupWindow {
    private Activity context;
    private BarSlotPaySureBo barSlotPaySureBo;
    private View mMenuView;
    private CallBack callBack;

    @SuppressWarnings("deprecation")
    public RechargePaySurePopupWindow(final Activity context, String rechargeStr, String getMoneyStr, final CallBack callBack, BarBo mBarBo) {
        super(context);
        this.context = context;
        this.barSlotPaySureBo = barSlotPaySureBo;
        this.callBack = callBack;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.recharge_pay_sure_popup, null);
        // initView looks up views only inside mMenuView, so it can run before setContentView
        // attaches that view to the popup.
        initView(mMenuView, rechargeStr, getMoneyStr, callBack, mBarBo);
        // 设置弹出窗体的View

        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x7f000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框

        // 输入法弹出时调整窗体大小
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The touch listener compares the y position on release with the top of pop_layout, both
        // in mMenuView coordinates. For example, with a top of 400, a release at y=250 dismisses
        // and a release at y=500 does not. Returning true consumes every touch that reaches
        // mMenuView.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }


    private void initView(View view, String rechargeStr, String getMoneyStr, final CallBack callBack, BarBo mBarBo) {
        TextView barNameView = (TextView) view.findViewById(R.id.bar_name);
        TextView barAdressView = (TextView) view.findViewById(R.id.bar_address);
        TextView paySumView = (TextView) view.findViewById(R.id.pay_sum);
        TextView rechargeSumView = (TextView) view.findViewById(R.id.recharge_sum);

        TextView payBtn = (TextView) view.findViewById(R.id.payBtn);

        if (mBarBo != null) {
            barNameView.setText(mBarBo.name);
            barAdressView.setText(mBarBo.address);
        }
        paySumView.setText(rechargeStr);
        rechargeSumView.setText(getMoneyStr);

        payBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // surePay runs before dismiss, so the callback executes while the popup is still
                // showing.
                callBack.surePay();
                dismiss();
            }
        });
    }

    /**
     * The only hook back to the caller, fired once for each press of the pay button.
     */
    public interface CallBack {
        public void surePay();

    }

}
