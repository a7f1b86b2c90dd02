/*
 * A share-option row whose icon and title come from CommentShareItemLayout attributes in XML. init
 * reads index 0 as the image resource and index 1 as the title, then applies both to the bound
 * views. The on_off image is bound but is not set here.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_comment_shareitem)
public class CommentShareItemLayout  extends RalretorRelativeLayout{

	private String shareTitle;
	private int shareImgRes;
	@BindView(id = R.id.share_img)
	private ImageView shareImg;
	@BindView(id = R.id.share_text)
	private TextView shareText;
	@BindView(id = R.id.on_off)
	private ImageView onOffImg;
	public CommentShareItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommentShareItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentShareItemLayout(Context context) {
		super(context);
	}
	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		
		// Without attributes, as in the code-only constructor, the resource stays 0 and the title
		// stays null, so the icon shows nothing and the text is empty.
		if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentShareItemLayout, 0, 0);
            shareTitle = a.getString(1);
            shareImgRes = a.getResourceId(0,0);
            a.recycle();
        }
		// This uses the bound views, so it must run after binding has filled them.
		shareImg.setImageResource(shareImgRes);
		shareText.setText(shareTitle);
		
	}
	

}
