/*
 * Runs the image loader and the product grid adapters with Robolectric's native graphics, so
 * bitmaps are really decoded and their pixels read. Loads go to MyImageView from temporary PNG
 * files and from the stub server's colored image endpoint, with callbacks recorded in order. The
 * adapter tests check labels, category and text filtering, and that thumbnails come from the disk
 * cache. One test covers a template released while a render is under way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import print.io.ActivitySideMenu;
import print.io.R;
import print.io.Stub;
import print.io.beans.Currency;
import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageView;
import print.io.network.RestClient;
import print.io.piopublic.Config;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {

	private Config config;
	private ActivitySideMenu activity;
	private final List<Object> heard = new ArrayList<Object>();

	@Before
	public void setUp() {
		config = Stub.config();
		// Must come before the activity and any image load, as Stub.nativeGraphics() explains.
		Stub.nativeGraphics();
		activity = Robolectric.buildActivity(ActivitySideMenu.class).setup().get();
	}

	private ImageLoaderUtils.BitmapCallback callback() {
		// Each callback adds two entries, the success flag then the image, so n callbacks give 2n
		// entries.
		return (success, image) -> {
			heard.add(success);
			heard.add(image);
		};
	}

	private String pngFile(int color) throws Exception {
		File file = File.createTempFile("image", ".png");
		// A 40x20 image in one solid color, so any pixel identifies which file was loaded.
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void fileAndUrlLoadIntoTheViewAndHideItsLoadingView() throws Exception {
		MyImageView view = new MyImageView(activity);
		view.setLoadingView(new View(activity));
		ImageLoaderUtils.loadImage(activity, pngFile(Color.RED), view, 0, 20, callback());
		// The loading view is shown as soon as the load starts and hidden when it ends.
		assertEquals(View.VISIBLE, view.getLoadingView().getVisibility());
		Stub.waitFor(() -> heard.size() == 2);
		assertEquals(true, heard.get(0));
		assertSame(heard.get(1), view.getDrawable());
		assertEquals(View.GONE, view.getLoadingView().getVisibility());

		// The stub serves an image in the color named by c, checked against Color.GREEN below.
		String url = Stub.server.url() + "/image?c=00FF00";
		ImageLoaderUtils.loadImage(activity, url, view, 0, 100, callback());
		Stub.waitFor(() -> heard.size() == 4);
		assertEquals(Color.GREEN, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5));

		ImageLoaderUtils.loadImage(activity, url, view, 0, 100, callback());
		// No wait here: a cached image is delivered synchronously.
		assertEquals("the memory cache answers at once", 6, heard.size());
	}

	@Test
	public void missingImageCallsBackFailed() {
		MyImageView view = new MyImageView(activity);
		ImageLoaderUtils.loadImage(activity, "/no/such/file.png", view, 0, 20, callback());
		// Both the missing file and this URL report failure with a null image.
		ImageLoaderUtils.loadImage(activity, Stub.server.url() + "/image", new MyImageView(activity), 0, 20, callback());
		Stub.waitFor(() -> heard.size() == 4);
		assertEquals("[false, null, false, null]", heard.toString());
	}

	@Test
	public void newerLoadForAViewReplacesTheOlder() throws Exception {
		MyImageView view = new MyImageView(activity);
		ImageLoaderUtils.loadImage(activity, Stub.server.url() + "/image?c=0000FF", view, 0, 20, callback());
		ImageLoaderUtils.loadImage(activity, pngFile(Color.YELLOW), view, 0, 20, callback());
		Stub.waitFor(() -> heard.size() == 4);
		// The replaced load reports failure.
		assertTrue(heard.contains(false));
		// Waits for any late result of the replaced load, to show it does not overwrite the newer
		// image.
		Thread.sleep(200);
		Stub.waitFor(() -> true);
		assertEquals(Color.YELLOW, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1));
	}

	private List<Product> products() throws Exception {
		return new Gson().fromJson(HttpUtils.readBody(HttpUtils.execute(RestClient.products())), ProductsResponse.class).getProducts();
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	/** Shows the adapter on the grid and waits for the first item's thumbnail, which must come from the cache file. */
	private View thumbnail(BaseListAdapter<Product> adapter, GridView grid, String cacheDir) {
		grid.setAdapter(adapter);
		Stub.waitFor(() -> grid.getChildCount() > 0 && ((MyImageView) grid.getChildAt(0).findViewById(R.id.imageview_image)).getDrawable() != null);
		MyImageView image = (MyImageView) grid.getChildAt(0).findViewById(R.id.imageview_image);
		// The cache key is the thumbnail's file path, so a key under cacheDir shows the image came
		// from ThumbnailCache.
		assertTrue(image.getCacheKey().startsWith(cacheDir));
		return grid.getChildAt(0);
	}

	@Test
	public void productGridsShowNamesPricesBadgesAndCachedThumbnails() throws Exception {
		Currency dollars = new Currency("USD", "US Dollar", "${1}");
		// A blank 60x60 bitmap serves as the template background.
		BitmapDrawable background = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		GridView grid = new GridView(activity);
		activity.setContentView(grid);
		ProductListAdapter list = new ProductListAdapter(activity, products(), dollars, background, "list");
		View item = thumbnail(list, grid, ThumbnailCache.getCacheDir(activity, "list"));
		assertEquals("Photo Book", text(item, R.id.textview_product_name));
		assertEquals("Starting at $20", text(item, R.id.textview_starting_at));
		assertEquals("Starting at $0.29", text(list.getView(1, null, grid), R.id.textview_starting_at));
		assertEquals(View.VISIBLE, list.getView(12, null, grid).findViewById(R.id.imageview_coming_soon).getVisibility());
		list.setCategory(4);
		assertEquals(3, list.getCount());
		list.setCategory(9);
		// Text filtering runs in the background and matches "PRINTS" regardless of case, as in
		// "Canvas Prints".
		list.getFilter().filter("PRINTS");
		Stub.waitFor(() -> list.getCount() == 3);
		assertEquals("Canvas Prints", list.getElement(2).getName());
		// The text filter applies within the current category, so category 5 leaves one match.
		list.setCategory(5);
		list.getFilter().filter("PRINTS");
		Stub.waitFor(() -> list.getCount() == 1);

		ProductGridAdapter gridAdapter = new ProductGridAdapter(activity, products(), dollars, background, "grid");
		item = thumbnail(gridAdapter, grid, ThumbnailCache.getCacheDir(activity, "grid"));
		// The grid adapter uses shorter price labels than the list.
		assertEquals("$19+", text(item, R.id.textview_starting_at));
		assertEquals("Under $1", text(gridAdapter.getView(1, null, grid), R.id.textview_starting_at));

		List<Product> products = products();
		// An unreachable API URL means the thumbnail can only come from the file the list adapter
		// cached earlier.
		config.setApiUrl("http://127.0.0.1:1");
		thumbnail(new ProductListAdapter(activity, products, dollars, background, "list"), grid, ThumbnailCache.getCacheDir(activity, "list"));
	}

	@Test
	public void aTemplateReleasedWhileAThumbnailRendersIsWaitedForUntilSetAgain() throws Exception {
		BitmapDrawable background = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		// Only the first product, so exactly one thumbnail render.
		ProductListAdapter list = new ProductListAdapter(activity, products().subList(0, 1), new Currency("USD", "US Dollar", "${1}"), background, "released");
		// The render has checked the template when it asks for the product template: release it then.
		HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Handles the first API request. It releases the template and points the config back at
		// the stub, then proxies the request to the stub and returns the same body.
		api.createContext("/", exchange -> {
			list.releaseTemplate();
			config.setApiUrl(Stub.server.url());
			byte[] body = HttpUtils.readBytes(HttpUtils.execute(Stub.server.url() + exchange.getRequestURI()));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		api.start();
		config.setApiUrl("http://127.0.0.1:" + api.getAddress().getPort());
		GridView grid = new GridView(activity);
		activity.setContentView(grid);
		grid.setAdapter(list);
		// The URL flips back once the handler has run, so the template is released by then.
		Stub.waitFor(() -> config.getApiUrl().equals(Stub.server.url()));
		Thread.sleep(500); // the render meets the released template meanwhile
		// Setting the template again must let the waiting render finish and show the thumbnail.
		list.setTemplate(background);
		Stub.waitFor(() -> ((MyImageView) grid.getChildAt(0).findViewById(R.id.imageview_image)).getDrawable() != null);
		// The proxy is stopped at once; after the first request the config already points at the
		// stub.
		api.stop(0);
	}
}
