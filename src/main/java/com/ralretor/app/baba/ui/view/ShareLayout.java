/*
 * A share panel with four target rows and a title, laid over a background layout that hides the
 * whole panel when tapped. init fills each target row's share_img and share_text children with
 * that row's own icon and label, plus a shared title colour. Taps on any of the four rows go to
 * dealShare, which maps the tapped view to a ShareActionFactory.ShareType and passes it to the
 * listener given to setListener. Nothing is reported while no listener is set.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.comment.ShareActionFactory;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorRelativeLayout;

/**
 * 分享弹出框
 */
@BindLayout(
		layout = R.layout.layout_share
)
public class ShareLayout extends RalretorRelativeLayout {
	/**
	 * All four rows share one click handler, and dealShare tells them apart by view identity.
	 */
	@BindView(
			id = R.id.share_pyq, click = true, clickEvent = "dealShare"
	)
	private LinearLayout sharePyqLayout; // 微信朋友圈
	@BindView(
			id = R.id.share_wxhy, click = true, clickEvent = "dealShare"
	)
	private LinearLayout shareWxhyLayout; // 微信好友
	@BindView(
			id = R.id.share_qqzone, click = true, clickEvent = "dealShare"
	)
	private LinearLayout shareQQZoneLayout; // QQ空间
	@BindView(
			id = R.id.share_qq, click = true, clickEvent = "dealShare"
	)
	private LinearLayout shareQQLayout; // QQ好友

	@BindView(
			id = R.id.title
	)
	private TextView titleText;
	@BindView(
			id = R.id.all_layout, click = true, clickEvent = "dealBgClick"
	)
	private RelativeLayout allLayout;

	private ShareLayoutListener listener;


	public ShareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public ShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public ShareLayout(Context context) {
		super(context);
	}


	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		Resources resource = context.getResources();
		// The same share_title colour is applied to all four labels.
		int textColor = resource.getColor(R.color.share_title);

		// Each row holds children with the same ids, so every lookup is scoped to its own row. A
		// global lookup would find only one of them.
		ImageView pyqImg = (ImageView) sharePyqLayout.findViewById(R.id.share_img);
		pyqImg.setImageResource(R.drawable.img_share_pyq);
		TextView pyqText = (TextView) sharePyqLayout.findViewById(R.id.share_text);
		pyqText.setText(R.string.share_pyq);
		pyqText.setTextColor(textColor);

		ImageView wxhyImg = (ImageView) shareWxhyLayout.findViewById(R.id.share_img);
		wxhyImg.setImageResource(R.drawable.img_share_wx);
		TextView wxhyText = (TextView) shareWxhyLayout.findViewById(R.id.share_text);
		wxhyText.setText(R.string.share_wx);
		wxhyText.setTextColor(textColor);

		ImageView qqzoneImg = (ImageView) shareQQZoneLayout.findViewById(R.id.share_img);
		qqzoneImg.setImageResource(R.drawable.img_share_qqzone);
		TextView qqzoneText = (TextView) shareQQZoneLayout.findViewById(R.id.share_text);
		qqzoneText.setText(R.string.share_qqzone);
		qqzoneText.setTextColor(textColor);

		ImageView qqImg = (ImageView) shareQQLayout.findViewById(R.id.share_img);
		qqImg.setImageResource(R.drawable.img_share_qq);
		TextView qqText = (TextView) shareQQLayout.findViewById(R.id.share_text);
		qqText.setText(R.string.share_qq);
		qqText.setTextColor(textColor);

	}

	// 处理互动————————————————————————————————————————————————————————————————
	/**
	 * 分享事件
	 * 
	 * @param v
	 */
	protected void dealShare(View v) {
		if (listener != null) {
			// Views are compared by reference against the bound fields, and a view matching none
			// of them is ignored. Example: a tap on shareQQZoneLayout sends TENCENT_QZONE.
			if (v == sharePyqLayout) {
				listener.onShare(ShareActionFactory.ShareType.WX_MOMENTS);
			} else if (v == shareWxhyLayout) {
				listener.onShare(ShareActionFactory.ShareType.WX_WECHAT);
			} else if (v == shareQQZoneLayout) {
				listener.onShare(ShareActionFactory.ShareType.TENCENT_QZONE);
			} else if (v == shareQQLayout) {
				listener.onShare(ShareActionFactory.ShareType.TENCENT_QQ);
			}
		}
	}


	public void fillTitle(String title) {
		titleText.setText(title);
		// A blank title hides the title view, and any other title shows it again.
		titleText.setVisibility(StringUtils.isBlank(title) ? View.GONE
				: View.VISIBLE);
	}


	/**
	 * 点击遮罩背景关闭
	 * 
	 * @param v
	 */
	protected void dealBgClick(View v) {
		// This only hides the panel. The listener is not told.
		setVisibility(View.GONE);
	}


	public void setListener(ShareLayoutListener listener) {
		this.listener = listener;
	}

	// 接口————————————————————————————————————————————————————————————————
	public interface ShareLayoutListener {

		/**
		 * 分享类型
		 */
		public void onShare(ShareActionFactory.ShareType shareType);
	}

}
