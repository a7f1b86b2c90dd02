/*
 * One slot in the row of images attached to a comment being written. The slot is invisible while
 * still taking up space when there is no item, shows an add icon when the item's isNull flag is
 * set, and otherwise loads the picked image from its URI. Both the outer layout and the image are
 * always forced to one fixed square size. getCommentImg returns the item last passed to fillView.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.comment.CommentActivity;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.RoundAngleImageView;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_comment_imgitem)
public class CommentSendImageView extends RalretorRelativeLayout{
	@BindView(id = R.id.img_layout)
	private RelativeLayout imgLayout;
	@BindView(id = R.id.img)
	private RoundAngleImageView showImg;
	private CommentActivity.CommentImg img;
	private Context context;

	public CommentSendImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CommentSendImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CommentSendImageView(Context context) {
		super(context);
		this.context = context;
	}

	public void fillView(CommentActivity.CommentImg img) {
		this.img = img;
		// INVISIBLE rather than GONE keeps the empty slot's space in the row.
		setVisibility(img == null ? View.INVISIBLE : View.VISIBLE);
		if (img == null) {
			// Both the resource and the URI are cleared so that a reused slot stops showing an
			// earlier picture.
			showImg.setImageResource(0);
			showImg.setImageURI(null);
		} else {
			if(img.isNull){
				// The add icon is set as the background, and the transparent image covers any
				// picture loaded earlier.
				showImg.setBackgroundResource(R.drawable.img_add);
				showImg.setImageResource(R.color.transparent);
			}else{
				// A white background replaces the add icon if this slot showed it before.
				showImg.setBackgroundColor(context.getResources().getColor(R.color.white));
				ImageLoader imageLoader = ImageLoaderUtils.createImageLoader(context);
				// The URI string is decoded before it is handed to the loader.
				imageLoader.displayImage(Uri.decode(img.uri.toString()), showImg,BabaConstants.COMMENT_IMAGE_OPTIONS);
			}
		}
		// Each pair of locals refers to the same LayoutParams object, so the four assignments
		// below set both the width and the height of the container and of the image to size. Both
		// views must already have layout params.
		ViewGroup.LayoutParams params= imgLayout.getLayoutParams();
		ViewGroup.LayoutParams params11= imgLayout.getLayoutParams();
		ViewGroup.LayoutParams params1= showImg.getLayoutParams();
		ViewGroup.LayoutParams params2= showImg.getLayoutParams();
		int size = getContext().getResources().getDimensionPixelOffset(R.dimen.comment_addimage_size);
		params2.height = size;
		params1.width = size;
		params11.height = size;
		params.width = size;
	}
	public CommentActivity.CommentImg getCommentImg() {
		return img;
	}
}
