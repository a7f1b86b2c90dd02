/*
 * Shared image-loading options, each built once when the class loads through createOption, plus a
 * mutable static payment-environment flag. Only the user avatar options show a drawable while
 * loading, for an empty URI and after failure; every other option passes 0.
 */
package com.ralretor.app.baba.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralretor.app.baba.R;

/**
 * 吧吧的常量：图片加载参数和支付环境
 */
public class BabaConstants {

	/** 支付环境：调试环境为true（资源purchase为debug时） */
	public static boolean PURCHARSE_ENVIRONMENT = false;

	/**
	 * The default avatar fills in for the user's picture in all three cases: loading, empty
	 * address and failure.
	 */
	public static final DisplayImageOptions USER_AVATAR_OPTIONS = createOption(R.drawable.avatar_default);
	public static final DisplayImageOptions SELF_AVATAR_OPTIONS = createOption(0);
	public static final DisplayImageOptions ACTIVE_AVATAR_OPTIONS = createOption(0);
	public static final DisplayImageOptions BAR_AVATAR_OPTIONS = createOption(0);
	public static final DisplayImageOptions BAR_ALBUM_OPTIONS = createOption(0);
	public static final DisplayImageOptions BAR_ACTIVITY_OPTIONS = createOption(0);
	public static final DisplayImageOptions COMMENT_IMAGE_OPTIONS = createOption(0);
	public static final DisplayImageOptions LOLRANK_IMAGE_OPTIONS = createOption(0);
	public static final DisplayImageOptions MY_TOP_BG_OPTIONS = createOption(0);
	public static final DisplayImageOptions ONE_YUAN_OPTIONS = createOption(0);
	public static final DisplayImageOptions SEAT_IMAGE_BG_OPTIONS = createOption(0);
	public static final DisplayImageOptions SEAT_NAME_IMAGE_OPTIONS = createOption(0);

	/**
	 * 缓存到内存和磁盘的加载参数
	 *
	 * @param defaultResId 加载中、地址为空和加载失败时显示的图片，0为不显示
	 */
	public static DisplayImageOptions createOption(int defaultResId) {
		// RGB_565 uses two bytes per pixel and has no alpha channel, half the memory of ARGB_8888,
		// so transparent areas of decoded images do not stay transparent.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
