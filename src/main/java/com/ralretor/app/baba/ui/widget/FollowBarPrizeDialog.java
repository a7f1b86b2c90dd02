/*
 * A dialog that shows a follow reward. It picks the confirm button's label and action from the
 * current user: not logged in, bound (bind equals 1) or not bound. initView records that choice in
 * type, and dealSure later reads it to call the listener. When there is no prize information, the
 * confirm button is hidden, leaving cancel.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.layout_followregister)
public class FollowBarPrizeDialog extends RalretorDialog {

	@BindView(id = R.id.prize_text)
	private TextView prizeText;
	@BindView(id = R.id.prize_hint)
	private TextView hintText;
	@BindView(click = true, clickEvent = "dealCancel", id = R.id.cancel_btn)
	private Button cancelBtn;
	@BindView(click = true, clickEvent = "dealSure", id = R.id.register_btn)
	private Button sureBtn;
	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;

	/**
	 * These are the codes for the branch chosen in initView. type starts at TYPE_PRIZE and only
	 * changes once prize data is present.
	 */
	private static final int TYPE_PRIZE = 1;
	private static final int TYPE_NOTLOGIN = 2;
	private static final int TYPE_NOTBIND = 3;
	private int type = TYPE_PRIZE;
	private FollowBarPrizeDialogListener listener;

	private FollowPrizeBo followPrizeBo;
	private UserBo userBo;

	public FollowBarPrizeDialog(Context context, FollowPrizeBo followPrizeBo,
			FollowBarPrizeDialogListener listener) {
		super(context, R.style.baba_dialog);
		this.listener = listener;
		this.followPrizeBo = followPrizeBo;
		// The current user is read once here, so logging in while this dialog exists does not
		// change its branch.
		userBo = (UserBo) BabaApplication.getInstance()
				.getCurrentUser();
	}

	@Override
	protected void initView() {
		Context context = getContext();
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				screenWidth * 3 / 4,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(layoutParams);
		// 没有礼品条件时隐藏礼品信息
		if (followPrizeBo == null ||
				followPrizeBo.hasPrize == null ||
				followPrizeBo.hasPrize.intValue() == 0 ||
				StringUtils.isBlank(followPrizeBo.prizeUnit,
						followPrizeBo.prizeContent) != -1) {
			// This early return leaves type at TYPE_PRIZE, but with the confirm button gone only
			// cancel is left.
			hindSureBtn();
			prizeText.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			return;
		}
		prizeText.setVisibility(View.VISIBLE);
		// The hint starts hidden and is shown only in the bound-user branch.
		hintText.setVisibility(View.GONE);
		String prize;
		if (userBo == null) {
			type = TYPE_NOTLOGIN;
			sureBtn.setText(R.string.now_login);
			prize = context.getString(R.string.exchange_prize_wx,
					followPrizeBo.prizeUnit,
					followPrizeBo.prizeContent);
		} else if (userBo.bind == 1) {
			type = TYPE_PRIZE;
			sureBtn.setText(R.string.now_check);
			prize = context.getString(R.string.exchange_prize,
					followPrizeBo.prizeUnit,
					followPrizeBo.prizeContent);
			hintText.setVisibility(View.VISIBLE);
		} else {
			type = TYPE_NOTBIND;
			sureBtn.setText(R.string.now_bind);
			prize = context.getString(R.string.exchange_prize_wx,
					followPrizeBo.prizeUnit,
					followPrizeBo.prizeContent);
		}
		// Only the first occurrence of prizeUnit in the formatted text is colored red, so
		// prizeUnit must occur in it. If prize were "Win 5 cups" and the unit were "5", the span
		// would run from 4 to 5.
		int start = prize.indexOf(followPrizeBo.prizeUnit);
		int end = start + followPrizeBo.prizeUnit.length();
		SpannableString spanableInfo = new SpannableString(prize);
		spanableInfo.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		prizeText.setText(spanableInfo);
	}

	/**
	 * Besides hiding the confirm button, this gives the cancel button a left margin from
	 * barinfo_margin by changing its existing layout params in place.
	 */
	private void hindSureBtn() {
		sureBtn.setVisibility(View.GONE);
		LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
		cancelParams.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.barinfo_margin);
	}

	protected void dealCancel(View view) {
		dismiss();
	}

	/**
	 * With no listener this only dismisses. TYPE_PRIZE calls toPrizeListView; other types call toRegisterView.
	 */
	protected void dealSure(View view) {
		if (listener == null)
			this.dismiss();
		else {
			switch (type) {
				case TYPE_PRIZE:
					listener.toPrizeListView();
					break;
				// Users who are not logged in and users who are not bound both go to the register
				// view. Only the button label set in initView differs between them.
				case TYPE_NOTLOGIN:
					listener.toRegisterView();
					break;
				case TYPE_NOTBIND:
					listener.toRegisterView();
					break;
			}
			this.dismiss();
		}
	}

	public interface FollowBarPrizeDialogListener {
		public void toRegisterView();

		public void toPrizeListView();
	}
}
