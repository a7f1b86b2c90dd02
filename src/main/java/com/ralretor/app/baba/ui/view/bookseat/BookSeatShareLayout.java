/*
 * Builds a share card for a booking with three parts: the bar's avatar, loaded through the image
 * loader with the bar-avatar options, the bar name, and a cost sentence. In that sentence the
 * amount is highlighted and drawn at twice the normal size. fillView is the only method that sets
 * content, and each call replaces all three parts.
 */
package com.ralretor.app.baba.ui.view.bookseat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.CircleImageView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_bookseat_share)
public class BookSeatShareLayout extends RalretorLinearLayout {

	@BindView(id = R.id.bar_avatar)
	private CircleImageView barAvatarImg;

	@BindView(id = R.id.bar_name)
	private TextView barNameText;

	@BindView(id = R.id.cost_text)
	private TextView costText;

	public BookSeatShareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookSeatShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookSeatShareLayout(Context context) {
		super(context);
	}

	public void fillView(String barAvatar, String barName, double cost) {
		Context context = getContext();
		// The avatar string passes through BabaHelper.getImageUrl before loading, and the loader
		// fills barAvatarImg using BAR_AVATAR_OPTIONS.
		ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getImageUrl(context, barAvatar), barAvatarImg,
				BabaConstants.BAR_AVATAR_OPTIONS);
		barNameText.setText(barName);

		// The amount is formatted once and used both as the format argument and as the search key,
		// so the span lands on the text it styles.
		String costStr = BabaHelper.getMoneyStr(cost);
		String costInfo = context.getResources().getString(R.string.bookseat_status_success_content_sub, costStr);
		SpannableString sp = new SpannableString(costInfo);
		// Styles the first occurrence of the amount, and RelativeSizeSpan 2f doubles its size
		// relative to the surrounding text.
		int start = costInfo.indexOf(costStr);
		int end = start + costStr.length();
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_highlight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(2f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		costText.setText(sp);
	}
}
