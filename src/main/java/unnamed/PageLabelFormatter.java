/*
 * Makes the label for a page of a photo book: page 0 is the front cover, the last page is the back
 * cover, and each page in between stands for two numbered pages.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import print.io.R;

public class PageLabelFormatter {
	private Resources resources;
	private int pageCount;

	public PageLabelFormatter(Context ctx, int pageCount) {
		resources = ctx.getResources();
		this.pageCount = pageCount;
	}

	public String getPageLabel(int pageNumber) {
		if (pageNumber == 0) {
			return resources.getString(R.string.photobooks_front_cover);
		}
		if (pageNumber == (pageCount - 1)) {
			return resources.getString(R.string.photobooks_back_cover);
		}
		// Each inner page covers two numbers, for example page 3 is labelled with 5 and 6.
		return resources.getString(R.string.photobooks_pages_numbers, pageNumber * 2 - 1, pageNumber * 2);
	}

}
