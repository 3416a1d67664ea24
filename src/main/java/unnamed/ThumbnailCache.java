/*
 * Keeps rendered thumbnails as PNG files. getCacheDir() creates a named folder under the app
 * cache, and getCacheKey() turns a product id and size into a path inside it. isCached() checks
 * that the file exists, and save() writes it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Rendered product thumbnails on disk, one PNG file for each product and size.
 */
public final class ThumbnailCache {

	private ThumbnailCache() {
	}

	public static String getCacheDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), "thumbnails/" + name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The thumbnail's file path, which is also its key for the image loader. */
	public static String getCacheKey(String cacheDir, int width, int height, int productId) {
		// For product 7 at 120x90 the file is 7_120x90.png.
		return new File(cacheDir, productId + "_" + width + "x" + height + ".png").getAbsolutePath();
	}

	public static boolean isCached(String cacheKey) {
		return new File(cacheKey).isFile();
	}

	/** Written to a temporary file first, so that a half-written thumbnail is never read. */
	public static void save(Context context, Bitmap bitmap, String cacheDir, int width, int height, int productId) throws IOException {
		File file = new File(getCacheKey(cacheDir, width, height, productId));
		File temp = new File(file.getPath() + ".tmp");
		try (FileOutputStream out = new FileOutputStream(temp)) {
			// The quality value is ignored for lossless PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A failed rename leaves the .tmp file in place and reports the error to the caller.
		if (!temp.renameTo(file)) {
			throw new IOException("Cannot save " + file);
		}
	}
}
