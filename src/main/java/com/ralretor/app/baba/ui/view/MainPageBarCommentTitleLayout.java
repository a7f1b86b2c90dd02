/*
 * Shows the comment section title with a send-comment button that calls the listener's
 * toSendCommentView.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.main.MainViewListener;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_main_page_bar_comment_title)
public class MainPageBarCommentTitleLayout extends RalretorRelativeLayout {

	/**
	 * 发表评论
	 */
	@BindView(id = R.id.send_comment_btn)
	private TextView mSendCommentTv;

	public MainPageBarCommentTitleLayout(final Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainPageBarCommentTitleLayout(final Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This constructor wires the button when the view is created; views built through the other
	 * constructors need setClick instead.
	 */
	public MainPageBarCommentTitleLayout(final Context context,
			final MainViewListener listener) {
		this(context);
		mSendCommentTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The listener is captured once, so changing it needs another setClick call.
				if (listener != null) {
					listener.toSendCommentView();
				}
			}
		});
	}
	
	/**
	 * Replaces any handler set before; a null listener leaves a handler that does nothing on tap.
	 */
	public void setClick( final MainViewListener listener){
		mSendCommentTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.toSendCommentView();
				}
			}
		});
	}

	public MainPageBarCommentTitleLayout(Context context) {
		super(context);
	}

}
