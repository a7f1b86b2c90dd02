package com.ralretor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageLoaderUtils {

	/**
	 * 取得图片加载器，第一次使用时按默认配置初始化
	 */
	public static synchronized ImageLoader createImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}

	/**
	 * 删除图片地址在内存和磁盘上的缓存，下次显示时重新下载
	 */
	public static void removeCache(String url, ImageLoader imageLoader) {
		if (StringUtils.isBlank(url) || imageLoader == null) {
			return;
		}
		MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
		DiskCacheUtils.removeFromCache(url, imageLoader.getDiskCache());
	}

	/**
	 * 读取本地图片文件为Drawable，读不到时返回null
	 */
	public static Drawable getImageDrawable(String filePath) throws IOException {
		if (StringUtils.isBlank(filePath)) {
			return null;
		}
		InputStream in = new FileInputStream(filePath);
		try {
			return Drawable.createFromStream(in, filePath);
		} finally {
			in.close();
		}
	}

	/**
	 * 把图片文件压缩成不超过maxSize KB的JPEG（质量最低降到10），用于上传；读不到图片时返回null
	 */
	public static InputStream compressImage(Context context, String filePath, int maxSize) {
		Bitmap bitmap = BitmapUtils.resizeBitmap(filePath, AndroidUtils.getScreenWidthByContext(context),
				AndroidUtils.getScreenHeightByContext(context));
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxSize * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		return new ByteArrayInputStream(out.toByteArray());
	}
}
