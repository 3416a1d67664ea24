/*
 * Scales template backgrounds and paints thumbnails. The background is stretched to the thumbnail
 * size. Each template area is then mapped from space coordinates to pixels, filled white and
 * outlined in dark gray.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import print.io.beans.producttemplate.Space;

/**
 * Draws product thumbnails: the background, then the template space's image areas on it.
 */
public final class TemplateRenderer {

	private TemplateRenderer() {
	}

	/** A copy of the background scaled to the width, keeping its proportions; null stays null. */
	public static BitmapDrawable scale(Context context, BitmapDrawable background, int width) {
		if (background == null) {
			return null;
		}
		Bitmap bitmap = background.getBitmap();
		// Height keeps the aspect ratio and never drops below 1, which createScaledBitmap needs: a
		// 400x300 bitmap at width 200 gives round(300*200/400) = 150.
		int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
		return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	public static Bitmap renderThumbnail(Context context, Space space, BitmapDrawable background, int width, int height) {
		Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumbnail);
		// A null source rect draws the whole background, stretched to fill the thumbnail.
		canvas.drawBitmap(background.getBitmap(), null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		float scaleX = width / space.getWidth();
		float scaleY = height / space.getHeight();
		Paint fill = new Paint();
		fill.setColor(Color.WHITE);
		Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
		border.setColor(Color.DKGRAY);
		border.setStyle(Paint.Style.STROKE);
		// Integer division: width 250 gives a 2-pixel stroke, while width 80 gives 0 and so 1.
		border.setStrokeWidth(Math.max(1, width / 100));
		for (RectF area : space.getAreas()) {
			RectF scaled = new RectF(area.left * scaleX, area.top * scaleY, area.right * scaleX, area.bottom * scaleY);
			canvas.drawRect(scaled, fill);
			// Fill comes before border so the outline stays visible on top.
			canvas.drawRect(scaled, border);
		}
		return thumbnail;
	}
}
