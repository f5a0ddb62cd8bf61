/*
 * Renders a view into a new ARGB bitmap no larger than the given bounds, keeping its aspect ratio.
 */
package com.fenribex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtils {
	/**
	 * Draws the view's visible part, scaled down to fit the given size.
	 */
	public static Bitmap loadBitmapFromView(View view, int maxWidth, int maxHeight) {
		// The bitmap is never enlarged. A 1080x1920 view with 270x270 bounds gives min(1, 0.25,
		// 0.140625) = 0.140625 and a 152x270 bitmap. Math.max keeps each side at least 1.
		float scale = Math.min(1f, Math.min((float) maxWidth / view.getWidth(), (float) maxHeight / view.getHeight()));
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(view.getWidth() * scale)),
				Math.max(1, Math.round(view.getHeight() * scale)), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(scale, scale);
		// This is applied after the scale, so the scroll offset is in the view's own pixels and
		// the visible part lands at the origin.
		canvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(canvas);
		return bitmap;
	}
}
