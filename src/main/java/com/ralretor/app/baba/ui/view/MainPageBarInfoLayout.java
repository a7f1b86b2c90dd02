/*
 * Shows the bar's photo, address, follow button and the user's balance line on the main page, and
 * turns taps on them into MainViewListener calls or a navigation screen. State comes in through
 * setters: updateCurrentBarBo stores the bar and shows its address, fillFollowBarBtn sets the
 * follow state, fillBarAlbum loads the photo and fillRestMoney writes the balance text. The click
 * handlers read listener, mBarBo and mIsFollowed when tapped, so later setter calls take effect
 * without rewiring. The balance branch of fillRestMoney reads mBarBo.isMember, so
 * updateCurrentBarBo must run before it.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.ui.main.MainViewListener;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.NumberUtils;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_main_page_bar_info)
public class MainPageBarInfoLayout extends RalretorLinearLayout {

	/**
	 * 酒吧头像
	 */
	@BindView(id = R.id.barImg)
	private ImageView barImg;

	/**
	 * 酒吧地址
	 */
	@BindView(id = R.id.barName)
	private TextView barName;

	/**
	 * 是否关注
	 */
	@BindView(id = R.id.follow_bar_btn)
	private Button follow_bar_btn;

	@BindView(id = R.id.rest_money)
	private TextView mRestMoneyTxt;

	/**
	 * Stored by init and used for strings, colors and the image loader.
	 */
	private Context context;

	private MainViewListener listener;
	private BarBo mBarBo;
	/**
	 * 是否关注
	 */
	private boolean mIsFollowed;

	public MainPageBarInfoLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MainPageBarInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MainPageBarInfoLayout(Context context) {
		super(context);
		init(context);
	}

	public MainPageBarInfoLayout(Context context,
			final MainViewListener listener) {
		this(context);
		this.listener = listener;
		init(context);
	}
	
	/**
	 * The click handlers read this field on each tap, so a listener set here replaces the one
	 * given to the constructor.
	 */
	public void setListener(final MainViewListener listener){
		this.listener = listener;
	}
	

	private void init(Context context) {
		this.context = context;
		initView();
	}

	private void initView() {
		/**
		 * 查看相册
		 */
		barImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.toBarAlbumView();
				}
			}
		});

		/**
		 * 关注事件
		 */
		follow_bar_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Asks to reverse the current state: a followed bar sends false and an
					// unfollowed one sends true, and the third argument is false in both cases.
					if (mIsFollowed) {
						listener.onFollowBar(mBarBo, false, false);
					} else {
						listener.onFollowBar(mBarBo, true, false);
					}

				}
			}
		});

		barName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the address opens the location and navigation screen, but only once a
				// bar has been stored.
				if (mBarBo != null) {
					ActivityBuilder.toLocalAndNaviActivity(getContext(),
							mBarBo);
				}

			}
		});
	}

	/**
	 * 剩余金额
	 * 
	 * @param restMoney
	 */
	public void fillRestMoney(Float restMoney, final UserBo userBo) {
		// A null userBo skips the bind prompt and goes to the balance branch, the same as a bound
		// user.
		if (userBo != null && userBo.bind != 1) {//判断是否已绑定
			String restMoneyStr = context.getString(R.string.bind_see_rest_money);
			int moneyStart = 0;
			String moneyKey = "绑定";
			// The highlight covers characters 0 to 2, the length of moneyKey, so it assumes the
			// prompt text starts with that word.
			int moneyEnd = moneyKey.length();

			SpannableString sp = new SpannableString(restMoneyStr);
			sp.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.main_tab_text_color_s)), moneyStart,
					moneyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mRestMoneyTxt.setTextColor(context.getResources().getColor(R.color.text_color_content));
			mRestMoneyTxt.setText(sp);
			mRestMoneyTxt.setVisibility(View.VISIBLE);
			
			// Later fills that switch to the balance text remove this handler. Because
			// bind is read at click time, it does nothing once bind is 1.
			mRestMoneyTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(userBo.bind != 1 && listener != null) {
						listener.toBindDialog();
					}
				}
			});
			
		} else {
			mRestMoneyTxt.setOnClickListener(null);
			// Members see a balance, with a null amount shown as 0; other users see the not-member
			// text.
			if (mBarBo.isMember == 1) {
				if (restMoney != null) {
					// The amount goes through NumberUtils.doubleSetScale with scale 2 and then
					// Float.toString, which writes 12.5 rather than 12.50.
					setRestMoney(Float.toString(NumberUtils.doubleSetScale(2, restMoney)));
				}else{
					setRestMoney("0");
				}
				
			}else{
				mRestMoneyTxt.setVisibility(View.VISIBLE);
				mRestMoneyTxt.setText(R.string.is_not_member);
			}
			
			
			
		}

	}

	private void setRestMoney(String restMoney) {
		String restMoneyStr = context.getString(R.string.rest_money_hint,
				restMoney);
		// The span starts where the amount text first occurs in the formatted hint.
		int moneyStart = restMoneyStr.indexOf(restMoney);
		int moneyEnd = moneyStart + restMoney.length();

		SpannableString sp = new SpannableString(restMoneyStr);
		sp.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.main_tab_text_color_s)), moneyStart, moneyEnd,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// The base color applies to the rest of the text, so only the amount gets the highlight
		// color.
		mRestMoneyTxt.setTextColor(context.getResources().getColor(R.color.text_color_content));
		mRestMoneyTxt.setText(sp);
		mRestMoneyTxt.setVisibility(View.VISIBLE);
	}

	public void fillFollowBarBtn(boolean isFollowed) {
		mIsFollowed = isFollowed;
		if (isFollowed) {
			follow_bar_btn.setBackgroundResource(R.drawable.attentioned);
		} else {
			follow_bar_btn.setBackgroundResource(R.drawable.attention);
		}

	}

	private void setBarName() {
		if (mBarBo != null) {
			// The barName view shows the bar's address; a null bar leaves its text unchanged.
			barName.setText(mBarBo.address);
		}
	}

	public void fillBarAlbum(String barLogoImg) {
		ImageLoaderUtils.createImageLoader(context)
				.displayImage(BabaHelper.getImageUrl(context, barLogoImg),
				barImg, BabaConstants.BAR_ALBUM_OPTIONS);
	}

	public void updateCurrentBarBo(BarBo barBo) {
		this.mBarBo = barBo;
		setBarName();

	}
	
}
