/*
 * Static Android bitmap helpers: save a bitmap as PNG, fetch and decode one from a URL through
 * Universal Image Loader's downloader, snapshot a view's drawing cache at a given size, and shrink
 * images either by scaling to a width or by subsampling while decoding.
 */
package com.ralretor.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	
	/**
	 * Writes a PNG, for which the quality argument has no effect. Errors are printed rather than
	 * thrown; a failed createNewFile is ignored, and opening the stream then fails instead.
	 */
	public static void saveBitmap(String file, Bitmap mBitmap){
		File f = new File(file);
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(fOut != null){
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null for an empty URL, a stream that cannot be opened, or data that does not decode.
	 */
	public static Bitmap loadBitmap(Context context,String URL) {
		Bitmap bitmap = null;
		if(URL == null || URL.length() == 0)
		{
			return null;
		}
		BaseImageDownloader downloader = new BaseImageDownloader(context);
		InputStream is = null;
		try {
			is=downloader.getStream(URL, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is != null) {
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Temporarily enables the drawing cache with a transparent background, copies it scaled to
	 * width by height, then restores the view's cache flag and background color.
	 */
	public static Bitmap getViewBitmap(View v, int width, int height) {
		v.clearFocus();
		v.setPressed(false);

		final boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		final int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);

		// A cache built with the old non-transparent background would be reused, so it is
		// destroyed to force a rebuild.
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap tmp = v.getDrawingCache(false);
		if (tmp == null) {
			Log.e("Folder", "failed getViewBitmap(" + v + ")", new RuntimeException());
			return null;
		}
		Bitmap bitmap = Bitmap.createScaledBitmap(tmp, width, height, true);

		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}   

	/**
	 * Scales both axes by maxWidth divided by width, keeping the aspect ratio and also enlarging
	 * small images; for example, 1000x800 with maxWidth 500 gives scale 0.5 and 500x400. The input
	 * is recycled in every case except when its width already equals maxWidth, so callers must use
	 * only the returned bitmap.
	 */
	public static Bitmap resizeBitmap(Bitmap mBitmap, int maxWidth) {
		if (mBitmap == null) {
			return null;
		}

		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		if (width == maxWidth) {
			return mBitmap;
		}

		// 计算缩放比例
		float scale = getScale(width, height, maxWidth);

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// 得到新的图片
		Bitmap newbm = null;
		try {
			newbm = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mBitmap.recycle();
		}

		return newbm;
	}

	/**
	 * Two-pass decode against fixed 500x600 bounds: the first pass reads only the dimensions, and
	 * the second decodes with a sample size from calculateInSampleSize.
	 */
	public static Bitmap resizeBitmap(String filePath) {
		final int dispWidth = 500;
		final int dispHeight = 600;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		Bitmap bitmap;
		// Only images smaller than both bounds skip sampling. One equal to a bound takes the other
		// branch but still gets sample size 1.
		if (options.outWidth < dispWidth && options.outHeight < dispHeight) {
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} else {
			options.inSampleSize = calculateInSampleSize(options, dispWidth, dispHeight);// 计算采样
			options.inJustDecodeBounds = false;// 加载图片
			bitmap = BitmapFactory.decodeFile(filePath, options);
		}
		return bitmap;
	}

	/**
	 * Same two-pass decode as the fixed 500x600 version, with caller-supplied bounds.
	 */
	public static Bitmap resizeBitmap(String filePath, int dispWidth, int dispHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		Bitmap bitmap;
		if (options.outWidth < dispWidth && options.outHeight < dispHeight) {
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} else {
			options.inSampleSize = calculateInSampleSize(options, dispWidth, dispHeight);// 计算采样
			options.inJustDecodeBounds = false;// 加载图片
			bitmap = BitmapFactory.decodeFile(filePath, options);
		}
		return bitmap;
	}

	/**
	 * A maxWidth of zero or less decodes at full size. Otherwise the width is read first, and a
	 * wider image is subsampled by the truncated ratio. For example, width 1800 and maxWidth 500
	 * give 1/0.2778 = 3.6, so sample size 3, which keeps the decoded width at or above 500. The
	 * follow-up resizeBitmap then brings it to exactly 500.
	 */
	public static Bitmap resizeBitmap(Context context, int resourceID, int maxWidth) {
		final Resources res = context.getResources();
		Bitmap mBitmap = null;
		if (maxWidth <= 0) {
			try {
				mBitmap = BitmapFactory.decodeResource(res, resourceID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mBitmap;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		try {
			BitmapFactory.decodeResource(res, resourceID, options);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}

		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;

		if (srcWidth <= maxWidth) {
			options.inJustDecodeBounds = false;// 加载图片
			mBitmap = null;
			try {
				mBitmap = BitmapFactory.decodeResource(res, resourceID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			int inSampleSize = (int) (1.0f / getScale(srcWidth, srcHeight, maxWidth));// 计算采样
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;// 加载图片

			mBitmap = null;
			try {
				mBitmap = BitmapFactory.decodeResource(res, resourceID, options);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 如果以上缩放导致图片宽度仍大于maxWidth，使用提供的工具方法继续缩放
			if (null != mBitmap && mBitmap.getWidth() > maxWidth) {
				mBitmap = resizeBitmap(mBitmap, maxWidth);
			}
		}

		return mBitmap;
	}

	/**
	 * 计算是缩放 指定是宽度，自适应高度
	 */
	public static float getScale(int orgWidth, int orgHeight, int maxWidth) {
		if (maxWidth <= 0) {
			return 1.0f;
		}

		float scale = 1.0f;
		if (maxWidth > 0) {
			scale = (float) maxWidth * 1.0f / (float) orgWidth;
		}

		return scale;
	}

	/**
	 * Returns the smaller of the rounded height and width ratios when either dimension exceeds the
	 * request, and 1 otherwise. For example, 2000x3000 against 500x600 gives width ratio 4 and
	 * height ratio 5, so the result is 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽度和目标宽度的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// Using the smaller ratio subsamples less, so the decoded image tends to stay at or
			// above the request rather than below it.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
}
