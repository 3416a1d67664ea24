/*
 * Turns a SpaceResponse into rectangles once, at construction, and keeps its width and height as
 * they came.
 */
package print.io.beans.producttemplate;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A template space ready to draw: its size and its areas as rectangles.
 */
public class Space {

	private final float width;
	private final float height;
	private final List<RectF> areas = new ArrayList<RectF>();

	/** Each area of the response is [left, top, width, height]. */
	public Space(SpaceResponse response) {
		width = response.width;
		height = response.height;
		for (float[] a : response.areas) {
			// RectF takes right and bottom, so [10, 20, 30, 40] becomes left 10, top 20, right 40,
			// bottom 60.
			areas.add(new RectF(a[0], a[1], a[0] + a[2], a[1] + a[3]));
		}
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public List<RectF> getAreas() {
		return areas;
	}
}
