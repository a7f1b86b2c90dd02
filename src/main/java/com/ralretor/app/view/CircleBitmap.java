/*
 * Renders a bitmap as a circular image with a ring. The source is scaled and masked to a circle on
 * a square canvas, then a full gray ring and a 270-degree red-to-yellow gradient arc are stroked
 * over it.
 */
package com.ralretor.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import com.ralretor.app.utils.AndroidUtils;

public class CircleBitmap {

	public static Bitmap convert2CircleBitmap(Context c, int dst_w, int dst_h,
			Bitmap bitmap) {
		Bitmap target = null;
		if (bitmap != null) {
			int bitmap_w = bitmap.getWidth();
			int bitmap_h = bitmap.getHeight();
			// The larger ratio is used, so the scaled image covers the destination in both
			// directions. For example, dst 200x100 with a 400x400 source gives ratios 0.5 and
			// 0.25, ratio 0.5, radius 50 and a 100x100 target.
			float ratio_w = (float) dst_w / (float) bitmap_w;
			float ratio_y = (float) dst_h / (float) bitmap_h;
			int radius = Math.min(dst_w, dst_h) / 2;
			float ratio = ratio_y > ratio_w ? ratio_y : ratio_w;

			target = Bitmap.createBitmap(radius * 2, radius * 2,
					Bitmap.Config.ARGB_8888);
			RectF oval = new RectF(AndroidUtils.dip2px(c, 2),
					AndroidUtils.dip2px(c, 2), target.getWidth()
							- AndroidUtils.dip2px(c, 4), target.getHeight()
							- AndroidUtils.dip2px(c, 4));

			Paint paint = new Paint();
			Canvas canvas = new Canvas(target);
			paint.setAntiAlias(true);
			// The circle is inset 15dp from the edge, and SRC_IN keeps bitmap pixels only inside
			// it. The bitmap is drawn from the top-left corner, not centered.
			canvas.drawCircle(radius,radius,radius-AndroidUtils.dip2px(c, 15),paint);

			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			canvas.drawBitmap(bitmap, matrix, paint);

			SweepGradient sweep = new SweepGradient(target.getWidth() / 2,
					target.getWidth() / 2, Color.RED, Color.YELLOW);
			LinearGradient linearGradient1 = new LinearGradient(0, 0,
					target.getWidth(), target.getHeight(), new int[] {
							Color.GRAY, Color.GRAY }, null, Shader.TileMode.MIRROR);

			// reset clears the SRC_IN mode so the rings draw normally over the masked image.
			paint.reset();
			paint.setShader(linearGradient1);
			paint.setStrokeWidth(AndroidUtils.dip2px(c, 4));
			paint.setStyle(Style.STROKE);
			paint.setAntiAlias(true);

			canvas.drawArc(oval, 0, 360, false, paint);

			paint.setShader(sweep);
			canvas.drawArc(oval, 0, 270, false, paint);

		}
		return target;
	}
}
