/*
 * Shows the bind-success screen from a FollowPrizeBo passed in the arguments under
 * "param_register". When it describes a prize, the prize line is shown with the unit in red;
 * otherwise every hint line is hidden. The done button asks the host activity to finish, but only
 * if the host implements RegisterIFace.
 */
package com.ralretor.app.baba.ui.user.register;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;

/**
 * 绑定成功页面
 * 
 */
@BindLayout(layout = R.layout.fragment_bindsuccess)
public class BindSuccessHintFragment extends RalretorFragment {

	@BindView(id = R.id.prize_text)
	private TextView prizeText;
	@BindView(id = R.id.exchange_text)
	private TextView hintText;
	@BindView(id = R.id.bind_hint_text)
	private TextView bindHintText;

	@BindView(click = true, clickEvent = "dealFinishView", id = R.id.done_button)
	private Button doneBtn;

	private FollowPrizeBo bo;

	@Override
	protected void initView(Activity activity, View sourceView) {
		bo = (FollowPrizeBo) getArguments().getSerializable("param_register");
		// Everything is hidden when there is no bo, when hasPrize is null or 0, or when
		// StringUtils.isBlank over the unit and content returns anything other than -1.
		if (null == bo || bo.hasPrize == null || bo.hasPrize == 0 || StringUtils.isBlank(bo.prizeUnit, bo.prizeContent) != -1) {
			prizeText.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			bindHintText.setVisibility(View.GONE);
		} else {
			String prize = activity.getString(R.string.exchange_prize, bo.prizeUnit, bo.prizeContent);
			// Only the first place the unit appears in the formatted text is colored; for example,
			// a 2-character unit starting at index 4 turns characters 4 and 5 red.
			int start = prize.indexOf(bo.prizeUnit);
			int end = start + bo.prizeUnit.length();
			SpannableString spanableInfo = new SpannableString(prize);
			spanableInfo.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			prizeText.setText(spanableInfo);
			prizeText.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			// The bind hint line stays hidden in both branches.
			bindHintText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData(Activity activity) {

	}

	protected void dealFinishView(View view) {
		Activity activity = getActivity();
		if (null != activity && activity instanceof RegisterIFace) {
			((RegisterIFace) activity).finishView();
		}
	}
}
