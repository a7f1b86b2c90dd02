/*
 * Preview cell for one ApplyBindActivity.UploadImg. setImage stores the image and picks among
 * three displays: hidden when there is no image, an upload placeholder when the image is marked
 * isNull, or the picture loaded from its URI through ImageLoaderUtils. getUploadImg returns what
 * was last set.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.bind.ApplyBindActivity;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_apply_upload_image)
public class ApplyUploadImageView extends RalretorRelativeLayout {

	@BindView(id = R.id.img)
	private ImageView showImg;

	private Context context;

	/**
	 * Last value given to setImage, which may be null.
	 */
	private ApplyBindActivity.UploadImg img;

	public ApplyUploadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ApplyUploadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ApplyUploadImageView(Context context) {
		super(context);
		this.context = context;
	}

	public void setImage(ApplyBindActivity.UploadImg image) {
		img = image;
		// A null image makes the whole view INVISIBLE, so it keeps its space in the layout but
		// shows nothing.
		setVisibility(null == img ? INVISIBLE : VISIBLE);
		if (null == img) {
			showImg.setImageResource(0);
			showImg.setImageURI(null);
		} else if (img.isNull) {
			showImg.setBackgroundResource(R.drawable.icon_upload_apply_img);
			showImg.setImageResource(R.color.transparent);
		} else {
			showImg.setBackgroundColor(context.getResources().getColor(R.color.white));
			// The URI is percent-decoded with Uri.decode before it is passed to the image loader.
			ImageLoaderUtils.createImageLoader(context).displayImage(Uri.decode(image.uri.toString()), showImg,
					BabaConstants.COMMENT_IMAGE_OPTIONS);
		}
		// Every call, including a null image, resets the preview to the fixed upload width and
		// height dimensions.
		showImg.getLayoutParams().width = getContext().getResources()
				.getDimensionPixelOffset(R.dimen.upload_image_width);
		showImg.getLayoutParams().height = getContext().getResources()
				.getDimensionPixelOffset(R.dimen.upload_image_height);
	}

	public ApplyBindActivity.UploadImg getUploadImg() {
		return img;
	}
}
