/*
 * Shows a placeholder row for comment or reply lists, switching between a waiting state and an
 * empty state according to a CommentReplyEmptyBo. The layout and child views are bound through
 * annotations. The retry button's click is routed by name to dealRetry, which passes it on to
 * whatever listener was set.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_comment_empty_item)
public class CommentEmptyView extends RalretorRelativeLayout{

	@BindView(id = R.id.waiting_layout)
	private LinearLayout waitingLayout;
	@BindView(id = R.id.empty_layout)
	private LinearLayout emptyLayout;
	@BindView(id = R.id.empty_text)
	private TextView emptyText;
	@BindView(id = R.id.empty_text_hint)
	private TextView emptyTextHint;
	@BindView(id = R.id.empty_img)
	private ImageView emptyImg;
	/**
	 * The click is matched to a method by the string "dealRetry", so renaming that method breaks
	 * the retry button.
	 */
	@BindView(id = R.id.retry_btn,click = true, clickEvent = "dealRetry")
	private Button retryBtn;
	
	private BabaEmptyView.ListViewEmptyListener listener;
	
	public CommentEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public CommentEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentEmptyView(Context context) {
		super(context);
	}

	public void fillView(CommentReplyEmptyBo bo,boolean isComment){
		// A type of 1 shows only the waiting layout and a type of 2 shows only the empty layout;
		// any other type hides both.
		waitingLayout.setVisibility(bo.type == 1 ? View.VISIBLE : View.GONE);
		emptyLayout.setVisibility(bo.type == 2 ? View.VISIBLE : View.GONE);
		if(bo.type == 2){
			// An emptyType of 1 means no data: comment lists get the comment image, text and extra
			// hint, while other lists get the generic no-data image with the hint hidden. An
			// emptyType of 2 means no connection and shows the retry button. Any other emptyType
			// leaves the views as they were last filled.
			if (bo.emptyType == 1) {
				emptyImg.setImageResource(isComment ? R.drawable.comment_emptyview_img : R.drawable.img_emptyview_no_data);
				emptyText.setText(isComment ? R.string.empty_hint_comment_no_data : R.string.empty_hint_no_ta_page);
				emptyTextHint.setVisibility(isComment ? View.VISIBLE : View.GONE);
				retryBtn.setVisibility(View.GONE);
			} else if (bo.emptyType == 2) {
				emptyImg.setImageResource(R.drawable.img_emptyview_no_connect);
				emptyText.setText(R.string.empty_hint_no_connect);
				emptyTextHint.setVisibility(View.GONE);
				retryBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setListener(BabaEmptyView.ListViewEmptyListener listener) {
		this.listener = listener;
	}
	/**
	 * When no listener has been set, tapping retry does nothing.
	 */
	protected void dealRetry(View v){
		if(listener != null){
			listener.onEmptyRetry();
		}
	}
}
