/*
 * An ImageView for comment images that sizes itself to a square grid cell, shows a placeholder,
 * and then loads the real image asynchronously through Universal Image Loader. It registers itself
 * as the loading listener. When it is the only image in the comment, it resizes itself on
 * completion to a width chosen from the image's aspect ratio, with the height scaled to match. The
 * cell size is computed once from the screen width and then shared by every instance.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;

public class CommentImageView extends ImageView implements ImageLoadingListener{

	private boolean isOnlyOne;
	/**
	 * This is a static cache shared by all instances, where 0 means not yet computed. Once set, it
	 * is never recomputed.
	 */
	private static int commentImageSize;
	/**
	 * UI上85%默认所见的大小
	 */
	private static final float DEFAULT_RATE = 0.85f;
	
	public CommentImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CommentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommentImageView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
	}
	public void fillImage(ImageBo image,boolean onlyOne){
		Context context = getContext();
		isOnlyOne = onlyOne;
		// Width and height are both set to the cell size. This requires the view to already have
		// layout params, for example from being inflated inside a parent.
		getLayoutParams().width = getLayoutParams().height =  getCommentImageSize(context);
		setScaleType(onlyOne ? ScaleType.CENTER_CROP : ScaleType.CENTER_CROP);
		setImageResource(R.drawable.img_comment);
		ImageLoader imageLoader = ImageLoaderUtils.createImageLoader(context);
		// Passing this as the listener is what lets onLoadingComplete resize a lone image.
		imageLoader.displayImage(BabaHelper.getImageUrl(context, image.url), this, BabaConstants.COMMENT_IMAGE_OPTIONS,this);
	}
	private static int getCommentImageSize(Context context) {
		if(commentImageSize == 0){
			int width = AndroidUtils.getScreenWidthByContext(context);
			Resources r = context.getResources();
			// The cell size is found by taking two margins off the screen width, keeping 85% of
			// the result, then taking off two more margins and dividing into three columns. For
			// example, with a 1080 px screen and a 30 px margin: 1080-60=1020, then 1020*0.85=867,
			// then (867-60)/3=269.
			width = width-r.getDimensionPixelOffset(R.dimen.barinfo_margin)-r.getDimensionPixelOffset(R.dimen.barinfo_margin);
			width = (int)((float)width * DEFAULT_RATE);
			commentImageSize = (width - r.getDimensionPixelOffset(R.dimen.barinfo_margin) * 2) / 3;
		}
		return commentImageSize;
	}
	private static ImageSize getTargetImageSize(Context context,Bitmap bitmap) {
		// This call makes sure commentImageSize is filled before it is read below.
		getCommentImageSize(context);
		ImageSize targetSize = null;
		// A null bitmap yields a 0 by 0 size.
		if (bitmap == null) {
			targetSize = new ImageSize(0, 0);
		} else {
			int oldWidth = bitmap.getWidth();
			int oldHeight = bitmap.getHeight();
			
            // The rate is height over width. A rate of 2 or more (tall) keeps one cell width, a
            // rate from 0.5 up to 2 uses 1.5 cells, and a rate below 0.5 (wide) uses 2 cells. For
            // example, a 400x300 bitmap with a 269 px cell has a rate of 0.75, giving a width of
            // 403 and a height of 300*403/400 = 302.
            float rate = (float) (oldHeight * 1.0f / oldWidth);
            int newWidth = commentImageSize;
            if(rate >= 2f){
            	newWidth = commentImageSize;
            	
            }else if(rate <2f &&  rate>=0.5){
            	newWidth = (int)(commentImageSize*1.5f);
            }else{
            	newWidth = commentImageSize*2;
            }
            // calculate scale
            float scale = (float) (newWidth * 1.0f / oldWidth);
            
            int newHeight = (int) (oldHeight * scale);
            targetSize = new ImageSize((int)(oldWidth * scale),(int) newHeight);
		}
		return targetSize;
	}
	@Override
    public void onLoadingStarted(String imageUri, View view) {
    }
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	// Only a single image is resized; images in a grid keep the square cell size set in
    	// fillImage.
    	if(isOnlyOne){
    		ImageSize imageSize = getTargetImageSize(getContext(), loadedImage);
    		getLayoutParams().width = imageSize.getWidth();
    		getLayoutParams().height = imageSize.getHeight();
    	}
    }
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
