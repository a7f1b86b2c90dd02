/*
 * Shows a red envelope prize section and opens its prize page when tapped. The user/listener
 * constructor installs a click handler that reads mRedPacketUrl at click time, so it uses the URL
 * stored by the latest fillView; setListener replaces that handler. fillView hides the prize view
 * when there is no valid envelope and fills it otherwise. It then shows or hides the divider line
 * from sharkPrize.isShow.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.MainPageRedPackageBo;
import com.ralretor.app.baba.bo.SharkRedEnvelopeBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.ui.main.MainViewListener;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_main_page_red_package)
public class MainPageRedPackageLayout extends RalretorLinearLayout {
	@BindView(id = R.id.shark_prize)
	private SharkPrizeLayout sharkPrize;
	@BindView(id = R.id.line_2)
	private View mLineActivity;

	private String mRedPacketUrl;
	private UserBo mUserBo;

	public MainPageRedPackageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainPageRedPackageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPageRedPackageLayout(Context context) {
		super(context);
	}

	public MainPageRedPackageLayout(Context context, UserBo userBo, final MainViewListener listener) {
		this(context);
		// Counts a statistics event before opening the prize page; with a null listener, a tap
		// does nothing.
		sharkPrize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					StatisticsBus.getInstance().count(getContext(), "WXV4HomeWithBarRedPackage");
					listener.toPrizeWebView(mRedPacketUrl);
				}
			}
		});
		mUserBo = userBo;
	}

	public void setUserBo(UserBo userBo) {
		mUserBo = userBo;
	}

	/**
	 * Replaces the constructor's click handler; this handler opens the prize page without counting
	 * a statistics event.
	 */
	public void setListener(final MainViewListener listener) {
		sharkPrize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.toPrizeWebView(mRedPacketUrl);
				}
			}
		});

	}

	public void fillView(MainPageRedPackageBo mainPageRedPackageBo) {
		SharkRedEnvelopeBo itemBo = mainPageRedPackageBo.getItemBo();
		// A null envelope, a packetStatus of 0 or a blank snbid each hide the prize view, cancel
		// its tasks and clear isShow, while mRedPacketUrl keeps its previous value.
		if (itemBo == null || itemBo.packetStatus == 0 || !StringUtils.isNotBlank(itemBo.snbid)) {
			sharkPrize.setVisibility(View.GONE);
			sharkPrize.cancelAllTask();
			sharkPrize.isShow = false;
		} else {
			mRedPacketUrl = itemBo.redPacketUrl;
			sharkPrize.setVisibility(View.VISIBLE);
			sharkPrize.fillView(itemBo, mUserBo, mainPageRedPackageBo.getHandler());
		}
		// Whatever isShow holds after the branch above decides the divider; when it is false, the
		// prize view is hidden too, even if the else branch just made it visible.
		if (sharkPrize.isShow) {
			mLineActivity.setVisibility(View.VISIBLE);
		} else {
			mLineActivity.setVisibility(View.GONE);
			sharkPrize.setVisibility(View.GONE);
		}
	}
}
