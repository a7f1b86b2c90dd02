/*
 * Dialog that shows a random-prize line and a first-payment line, filled from the two strings
 * given to the constructor. Its single button calls the listener's gotoPay and closes. It is three
 * quarters of the screen wide and closes on outside touch.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

/**
 * 提示首充随机赠送
 * 
 */
@BindLayout(layout = R.layout.layout_rcharge_prize)
public class RechargePrizeDialog extends RalretorDialog {

    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;

	@BindView(id = R.id.prize_text)
	private TextView prize_text;

	@BindView(id = R.id.content_text)
	private TextView content_text;
	
	@BindView(click = true, clickEvent = "dealLeft", id = R.id.cancel_btn)
	private Button cancel_btn;

	private RechargePrizeDialogListener listener;
	private Context context;
	private String totalPay;
	private String prize;

	public RechargePrizeDialog(Context context,
			RechargePrizeDialogListener listener, String prize, String totalPay) {
		super(context, R.style.baba_dialog);
		this.listener = listener;
		this.context = context;
        this.totalPay = totalPay;
        this.prize = prize;
	}

	@Override
	protected void initView() {
		// 布局大小
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				screenWidth * 3 / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(layoutParams);
		setCanceledOnTouchOutside(true);
		
		// Both strings are used as format arguments in string resources, so their text appears
		// unchanged in the sentences.
		prize_text.setText(context.getString(R.string.recharge_random_prize, prize));
		content_text.setText(context.getString(R.string.recharge_first_pay, totalPay));
	}

    /**
     * 去支付
     *
     * @param v
     */
    protected void dealLeft(View v) {
        // Bound to the cancel_btn view but reports gotoPay; without a listener the button only
        // closes the dialog.
        if (listener != null) {
            listener.gotoPay();
        }
        dismiss();
    }

	public interface RechargePrizeDialogListener {

		void gotoPay();
	}
}
