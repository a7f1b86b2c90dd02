/*
 * Shows a sign-in result held in a SignBarBo, which is passed in through the constructor and
 * rendered in initView. When online equals 1 it shows a title and a streak line with highlighted
 * numbers; otherwise it shows only the not-online text. Two lists, personal rewards and reward
 * descriptions, are filled with SignBarAdapter. The single button just dismisses.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.SignBarAdapter;
import com.ralretor.app.baba.bo.SignBarBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout = R.layout.layout_sign_result)
public class SignResultDialog extends RalretorDialog {

	@BindView(id = R.id.content_text)
	private TextView content;

	@BindView(id = R.id.title_text)
	private TextView title;

	@BindView(id = R.id.barSignDescribe)
	private ListView barSignDescribe;

	@BindView(id = R.id.barSignReward)
	private ListView barSignReward;

	@BindView(click = true, clickEvent = "dealRight", id = R.id.end_btn)
	private Button right_btn;

	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;

	@BindView(id = R.id.not_online_text)
	private TextView notOnlineText;

	private SignBarBo signBarBo;

	private Context context;

	public SignResultDialog(Context context, SignBarBo signBarBo) {
		super(context, R.style.baba_dialog);
		this.context = context;
		this.signBarBo = signBarBo;
	}

	@Override
	protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		// Width is three quarters of the screen and height wraps; for example, a 1080 px screen
		// gives 810 px.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 3 / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(layoutParams);
		setCanceledOnTouchOutside(true);
		// Only online == 1 selects the full view; any other value hides the title and content and
		// shows notOnlineText.
		if (signBarBo.online == 1) {
			String titleStr = context.getString(R.string.sign_title, signBarBo.signNumber);
			SpannableString spTitle = new SpannableString(titleStr);
			// The highlight sits at the first occurrence of signNumber's decimal text in the
			// formatted title; for example, 12 gives a two-character span where "12" first
			// appears. 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
			int start = titleStr.indexOf(signBarBo.signNumber + "");
			int end = start + (signBarBo.signNumber + "").length();
			spTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_highlight)), start, end, 33);
			title.setText(spTitle);

			String titleContent = context.getString(R.string.sign_content, signBarBo.continuousDay, signBarBo.totalDay);
			SpannableString spContent = new SpannableString(titleContent);
			// continuousDay is highlighted at its first occurrence, in the same way as the title
			// number.
			start = titleContent.indexOf(signBarBo.continuousDay + "");
			end = start + (signBarBo.continuousDay + "").length();
			spContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_highlight)), start, end, 33);
			// totalDay is located from the end, assuming exactly one character follows it in
			// sign_content, so that equal day counts (for example 5 and 5) still highlight two
			// places. For a length-L string with totalDay 30, the span runs from L-3 to L-1.
			start = titleContent.length() - 1 - (signBarBo.totalDay + "").length();
			end = start + (signBarBo.totalDay + "").length();
			spContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_highlight)), start, end, 33);
			content.setText(spContent);
			title.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
			notOnlineText.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.GONE);
			content.setVisibility(View.GONE);
			notOnlineText.setVisibility(View.VISIBLE);
		}

		// Each list gets an adapter only when its data is non-null and non-empty; mode 1 is passed
		// for rewards and mode 2 for descriptions.
		if (signBarBo.personalRewards != null && signBarBo.personalRewards.size() > 0) {
			SignBarAdapter rewardAdapter = new SignBarAdapter(context, signBarBo.personalRewards, 1);
			barSignReward.setAdapter(rewardAdapter);
		}
		if (signBarBo.rewardDescribes != null && signBarBo.rewardDescribes.size() > 0) {
			SignBarAdapter describeAdapter = new SignBarAdapter(context, signBarBo.rewardDescribes, 2);
			barSignDescribe.setAdapter(describeAdapter);
		}
	}

	protected void dealRight(View view) {
		dismiss();
	}

}
