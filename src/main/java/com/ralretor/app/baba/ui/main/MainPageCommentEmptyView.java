/*
 * Row shown in place of a comment list, or another list when isComment is false, when that list
 * has nothing to show. It has two looks: no data, or no connection with a retry button. fillView
 * picks the look from the bo's type and emptyType codes. The retry button reports through the
 * listener set by setListener.
 */
package com.ralretor.app.baba.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_main_page_comment_empty_item)
public class MainPageCommentEmptyView extends RalretorRelativeLayout {
	@BindView(id = R.id.empty_layout)
	private LinearLayout emptyLayout;
	@BindView(id = R.id.all_layout)
	private RelativeLayout allLayout;
	@BindView(id = R.id.empty_img)
	private ImageView emptyImg;
	@BindView(id = R.id.empty_text)
	private TextView emptyText;
	@BindView(id = R.id.retry_btn, click = true, clickEvent = "dealRetry")
	private Button retryBtn;
	private BabaEmptyView.ListViewEmptyListener listener;

	public MainPageCommentEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainPageCommentEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPageCommentEmptyView(Context context) {
		super(context);
	}

	/**
	 * bo must not be null. Only type 2 touches the inner views; any other type just hides
	 * emptyLayout and leaves the rest as it was, and so does an emptyType other than 1 or 2.
	 * Example: type 2, emptyType 2 and isComment false give a white background, the no-connect
	 * image and text, and a visible retry button.
	 */
	public void fillView(CommentReplyEmptyBo bo, boolean isComment) {
		// type 2: empty item; emptyType 1: no data, 2: no connection
		emptyLayout.setVisibility(bo.type == 2 ? View.VISIBLE : View.GONE);
		if (bo.type == 2) {
			if (bo.emptyType == 1) {
				allLayout.setBackgroundColor(
						isComment ? getResources().getColor(R.color.bg_layout) : getResources().getColor(R.color.white));
				emptyImg.setImageResource(isComment ? R.drawable.icon_main_page_comment_emptyview : R.drawable.img_emptyview_no_data);
				emptyText.setText(isComment ? R.string.main_page_empty_comment : R.string.empty_hint_no_ta_page);
				retryBtn.setVisibility(View.GONE);
			} else if (bo.emptyType == 2) {
				allLayout.setBackgroundColor(
						isComment ? getResources().getColor(R.color.bg_layout) : getResources().getColor(R.color.white));
				// Unlike the no-data case, the image and text here do not depend on isComment.
				emptyImg.setImageResource(R.drawable.img_emptyview_no_connect);
				emptyText.setText(R.string.empty_hint_no_connect);
				retryBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setListener(BabaEmptyView.ListViewEmptyListener listener) {
		this.listener = listener;
	}

	protected void dealRetry(View view) {
		if (listener != null) {
			listener.onEmptyRetry();
		}
	}
}
