/*
 * Runs the library's adapters, LessPhotosDialog, PageLabelFormatter and StringBuilderWriter under
 * Robolectric with native graphics, after Stub.config and Stub.nativeGraphics. One activity hosts
 * everything. The products are fetched through HttpUtils from RestClient.products() and parsed
 * with Gson, and each part's visible output is printed to standard out. The helper show puts a
 * fresh GridView in as the activity's content each time, so only one adapter is on screen at once.
 */
package run;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import print.io.ActivitySideMenu;
import print.io.Constants.ProductType;
import print.io.R;
import print.io.Stub;
import print.io.beans.Currency;
import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageView;
import print.io.network.RestClient;
import unnamed.BaseListAdapter;
import unnamed.HttpUtils;
import unnamed.LessPhotosDialog;
import unnamed.PageLabelFormatter;
import unnamed.ProductGridAdapter;
import unnamed.ProductListAdapter;
import unnamed.StringBuilderWriter;

/**
 * The example: a host app's use of the parts that no screen of the library uses, printing what
 * each gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

	@Test
	public void example() throws Exception {
		Stub.config();
		Stub.nativeGraphics();
		ActivitySideMenu activity = Robolectric.buildActivity(ActivitySideMenu.class).setup().get();
		// The list is fetched on the test thread before any adapter exists, so every adapter below
		// works on the same products in the order the API gave.
		List<Product> products = new Gson().fromJson(HttpUtils.readBody(HttpUtils.execute(RestClient.products())), ProductsResponse.class).getProducts();
		// A plain 90 by 90 light grey bitmap serves as the background drawable that both adapters
		// receive.
		Bitmap paper = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		paper.eraseColor(Color.LTGRAY);
		BitmapDrawable background = new BitmapDrawable(activity.getResources(), paper);
		// With the format "${1}", an amount of 12.5 prints as $12.50 through
		// Currency.format(double).
		Currency dollars = new Currency("USD", "US Dollar", "${1}");

		ProductListAdapter list = new ProductListAdapter(activity, products, dollars, background, "example-list");
		show(activity, list, "ProductListAdapter");
		list.setCategory(5);
		show(activity, list, "ProductListAdapter, category 5");
		// A Filter does its work off the calling thread and publishes the result later, so the
		// count is polled until the one expected match arrives before the grid is shown.
		list.getFilter().filter("print");
		Stub.waitFor(() -> list.getCount() == 1);
		show(activity, list, "ProductListAdapter, category 5, filter \"print\"");
		show(activity, new ProductGridAdapter(activity, products, dollars, background, "example-grid"), "ProductGridAdapter");

		System.out.println("== LessPhotosDialog");
		// Each row gives the three LessPhotosDialog constructor arguments, and the first is the
		// product type that the printout labels.
		int[][] dialogs = { { ProductType.THICK_PRINTS, 3, 4 }, { ProductType.MAGNETGRAMS, 5, 9 }, { ProductType.MINIBOOKS, 1, 2 } };
		for (int[] d : dialogs) {
			LessPhotosDialog dialog = new LessPhotosDialog(d[0], d[1], d[2]);
			dialog.show(activity.getSupportFragmentManager(), "less-photos");
			// The dialog's view exists only after the fragment manager has run the pending
			// transaction, hence the wait.
			Stub.waitFor(() -> dialog.getView() != null);
			TextView duplicate = (TextView) dialog.getView().findViewById(R.id.textview_duplicate);
			// Index 1 of the compound drawables is the top one; the icon is read as a
			// BitmapDrawable and sampled at pixel (1, 1).
			Drawable icon = duplicate.getCompoundDrawables()[1];
			System.out.println("  type " + d[0] + ": " + ((TextView) dialog.getView().findViewById(R.id.textview_title)).getText()
					+ " | " + ((TextView) dialog.getView().findViewById(R.id.textview_add_more_images)).getText() + " | " + duplicate.getText()
					+ " | icon " + (icon == null ? "none" : icon.getIntrinsicWidth() + "px, colour #" + Integer.toHexString(((BitmapDrawable) icon).getBitmap().getPixel(1, 1))));
			// Dismissing before the next pass keeps the tag "less-photos" on one dialog at a time.
			dialog.dismiss();
		}

		System.out.println("== PageLabelFormatter, 6 pages");
		PageLabelFormatter labels = new PageLabelFormatter(activity, 6);
		for (int page = 0; page < 6; page++) {
			System.out.println("  " + page + ": " + labels.getPageLabel(page));
		}

		StringBuilderWriter writer = new StringBuilderWriter();
		writer.write("Hello");
		writer.write((String) null);
		// The range 0 to 7 is end-exclusive under Appendable's contract, so ", world" goes in and
		// the char '!' ends the text.
		writer.append(", world!", 0, 7).append('!');
		System.out.println("== StringBuilderWriter: " + writer);
	}

	/** Puts the adapter on a grid, waits for its thumbnails and prints each item. */
	private static void show(ActivitySideMenu activity, BaseListAdapter<Product> adapter, String title) {
		// Each call makes a new GridView and sets it as the content, dropping the previous grid.
		GridView grid = new GridView(activity);
		activity.setContentView(grid);
		grid.setAdapter(adapter);
		// The wait ends only when the grid has children and every one of them has its image
		// drawable set; an empty grid keeps waiting.
		Stub.waitFor(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((MyImageView) grid.getChildAt(i).findViewById(R.id.imageview_image)).getDrawable() == null) {
					return false;
				}
			}
			return grid.getChildCount() > 0;
		});
		System.out.println("== " + title + ": " + adapter.getCount() + " items, " + grid.getChildCount() + " shown");
		for (int i = 0; i < grid.getChildCount(); i++) {
			MyImageView image = (MyImageView) grid.getChildAt(i).findViewById(R.id.imageview_image);
			// The cache key is cut at its last '#' to get the thumbnail's file path, whose name
			// and presence on disk are printed.
			String thumbnail = image.getCacheKey().substring(0, image.getCacheKey().lastIndexOf('#'));
			System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.textview_product_name)).getText() + " | "
					+ ((TextView) grid.getChildAt(i).findViewById(R.id.textview_starting_at)).getText()
					+ (grid.getChildAt(i).findViewById(R.id.imageview_coming_soon).isShown() ? " | coming soon" : "")
					+ " | thumbnail " + new File(thumbnail).getName() + (new File(thumbnail).isFile() ? " saved" : " missing"));
		}
	}
}
