/*
 * Shows images from file paths or URLs in MyImageViews. loadImage answers straight from an LRU
 * memory cache, or else starts a FileLoader or UrlLoader on a background thread. The loader's
 * callback caches a good image and posts a ResultApplier to the main thread. That applier uses the
 * image only if this is still the view's newest load and the view still wants this cache key. The
 * activeLoads map ties each view to its newest loader, and that identity is what marks older loads
 * as cancelled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView.ScaleType;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import print.io.imageloader.MyImageView;
import print.io.photosource.PhotoSource;

/**
 * Loads images from files and URLs into MyImageViews in the background, with a memory cache. A
 * newer load for a view replaces the older one.
 */
public final class ImageLoaderUtils {

	/**
	 * The cache holds one eighth of the heap limit, counted in KB: a 256 MB limit is 262144 KB,
	 * and 262144 / 8 = 32768 KB.
	 */
	private static final LruCache<String, BitmapDrawable> memoryCache = new LruCache<String, BitmapDrawable>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, BitmapDrawable value) {
			// Each entry costs its bitmap's bytes in KB, the same unit as the limit; a bitmap of
			// 4000000 bytes costs 3906.
			return value.getBitmap().getByteCount() / 1024;
		}
	};
	/** The load each view waits for. */
	private static final Map<MyImageView, Runnable> activeLoads = Collections.synchronizedMap(new WeakHashMap<MyImageView, Runnable>());
	/**
	 * Results are posted through this handler, so views are only touched on the main thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoaderUtils() {
	}

	/**
	 * Shows the image at pathOrUrl, a file path or an http(s) URL, in the view. The callback, if
	 * any, is told on the UI thread whether the image came.
	 */
	public static void loadImage(Context context, String pathOrUrl, MyImageView view, int placeholder, int size, BitmapCallback callback) {
		// A null path becomes an empty string, so building the key and the prefix checks cannot
		// throw.
		final String path = pathOrUrl == null ? "" : pathOrUrl;
		// The key joins path and size, so the same image at two sizes is cached twice: a.jpg at
		// 200 gives the key a.jpg#200.
		final String cacheKey = path + "#" + size;
		// Set before anything else, so that ResultApplier later ignores a result meant for an
		// earlier key.
		view.setCacheKey(cacheKey);
		BitmapDrawable cached = getMemoryCache(context).get(cacheKey);
		if (cached != null) {
			// A cache hit takes over from any load still running for this view: with its entry
			// gone, that load counts as cancelled.
			activeLoads.remove(view);
			view.setImageDrawable(cached);
			ViewUtils.setViewsVisible(false, view.getLoadingView());
			if (callback != null) {
				callback.onBitmapLoaded(true, cached);
			}
			return;
		}
		// Placeholder 0 leaves whatever the view showed until the result arrives.
		if (placeholder != 0) {
			view.setImageResource(placeholder);
		}
		ViewUtils.setViewsVisible(true, view.getLoadingView());
		// The context is kept as the host, which ResultApplier casts back to Context; a cancelled
		// result of this load is also evicted.
		final LoadTask task = new LoadTask(true, context, cacheKey, callback, view, view.getScaleType());
		BitmapCallback done = new BitmapCallback() {
			@Override
			public void onBitmapLoaded(boolean success, BitmapDrawable image) {
				if (success) {
					// The image is cached even if the view has moved on; ResultApplier then
					// removes it again for a cancelled load.
					memoryCache.put(cacheKey, image);
				}
				handler.post(new ResultApplier(task, image));
			}
		};
		task.loader = path.startsWith("http://") || path.startsWith("https://")
				? new UrlLoader(path, size, context, done)
				: new FileLoader(context, path, size, size, size, done);
		// Registering the loader replaces any earlier one for this view, which from now on counts
		// as cancelled.
		activeLoads.put(view, task.loader);
		ViewUtils.runInBackground(task.loader);
	}

	/** Decodes a file, sampled down towards the size; null when it cannot be read. */
	static BitmapDrawable loadImage(Context context, String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions, so the sample size is chosen before any
		// pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		// A file that cannot be decoded gives null from decodeFile, and so null here.
		return toDrawable(context, BitmapFactory.decodeFile(path, options));
	}

	/** Downloads and decodes an image; null when that fails. */
	static BitmapDrawable loadRemoteImage(PhotoSource source, Context context, String url, int width, int height, ImageSpec<String> spec) {
		try {
			// A non-2xx answer, a timeout or a decoding exception ends in the catch below, which
			// returns null.
			byte[] data = HttpUtils.readBytes(HttpUtils.execute(url));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = sampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			BitmapDrawable image = toDrawable(context, BitmapFactory.decodeByteArray(data, 0, data.length, options));
			if (image != null) {
				// Only a decoded image is registered, under source and width; because UrlLoader
				// passes the untrimmed URL and the size as width, this matches loadImage's cache
				// key.
				CacheRegistry.put(spec.source + "#" + spec.width, spec);
			}
			return image;
		} catch (Exception e) {
			LogWriter.warn("Image not loaded: " + url + ": " + e);
			return null;
		}
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		// Doubles the sample while one more halving still covers the target both ways. 4000x3000
		// for 500x500: 2 passes, 4 passes, then 3000 / 8 = 375 < 500 stops, so sample 4 gives
		// 1000x750. A width or height of 0 or less keeps full size.
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	private static BitmapDrawable toDrawable(Context context, Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * The context is not read; every caller shares the one static cache.
	 */
	static LruCache<String, BitmapDrawable> getMemoryCache(Context context) {
		return memoryCache;
	}

	/**
	 * One load into a view, applied on the UI thread by ResultApplier.
	 */
	static class LoadTask {
		/**
		 * True for loads started by loadImage, so that a cancelled result is also dropped from the
		 * cache and the registry.
		 */
		final boolean clearCacheOnCancel;
		/**
		 * Held as Object, but ResultApplier casts it to Context, so it has to be one.
		 */
		final Object host;
		final String cacheKey;
		final BitmapCallback callback;
		final MyImageView imageView;
		/**
		 * The view's scale type when the load began, set on the view again only together with a
		 * real image.
		 */
		final ScaleType scaleType;
		/**
		 * Assigned after construction and before the task is registered; isCancelled compares it
		 * by identity.
		 */
		Runnable loader;

		LoadTask(boolean clearCacheOnCancel, Object host, String cacheKey, BitmapCallback callback, MyImageView imageView, ScaleType scaleType) {
			this.clearCacheOnCancel = clearCacheOnCancel;
			this.host = host;
			this.cacheKey = cacheKey;
			this.callback = callback;
			this.imageView = imageView;
			this.scaleType = scaleType;
		}

		/** A load is cancelled once a newer load for its view has started. */
		static boolean isCancelled(LoadTask task) {
			// Compares by identity: a cache hit that removed the entry (null) and a newer loader
			// both make this true.
			return activeLoads.get(task.imageView) != task.loader;
		}
	}

	/**
	 * Loads an image file in a separate thread and passes it to the callback, if any.
	 */
	static class FileLoader implements Runnable {
		private final String path;
		private final int width;
		private final int height;
		private final BitmapCallback callback;
		private final Context context;
		private final int size;

		FileLoader(Context context, String path, int width, int height, int size, BitmapCallback callback) {
			this.context = context;
			this.path = path;
			this.width = width;
			this.height = height;
			this.size = size;
			this.callback = callback;
		}

		@Override
		public void run() {

			// The path is trimmed before loading.
			BitmapDrawable image = loadImage(context,
					path.trim(), width, height);
			// The callback is optional. When present, it gets the result whether the load worked or
			// not.
			if (callback != null) {
				callback.onBitmapLoaded(image != null, image);
			}
		}
	}

	/**
	 * Loads an image from a given URL
	 */
	static class UrlLoader implements Runnable {
		private final String url;
		private final int size;
		private final BitmapCallback callback;
		private final Context context;

		UrlLoader(String url, int size, Context context, BitmapCallback callback) {
			this.url = url;
			this.size = size;
			this.context = context;
			this.callback = callback;
		}

		@Override
		public void run() {
			// The requested size is used for both width and height. The spec keeps the untrimmed URL.
			ImageSpec<String> spec = new ImageSpec<>(url, size, size);
			// No photo source is passed, and loadRemoteImage does not read it.
			BitmapDrawable image = loadRemoteImage(
					null, context,
					url.trim(), size, size, spec);
			// The callback is optional and gets the result even when loading failed.
			if (callback != null) {
				callback.onBitmapLoaded(image != null, image);
			}
		}
	}

	/**
	 * Applies a finished image load to its view, or reports the load as failed if it was cancelled.
	 */
	static class ResultApplier extends Thread {
		final LoadTask task;

		/** The image is ignored if the task was cancelled. */
		private final BitmapDrawable image;

		ResultApplier(LoadTask task, BitmapDrawable image) {
			// Posted to the main handler, so run executes on the main thread; no thread is started
			// for it.
			super();
			this.task = task;
			this.image = image;
		}

		@Override
		public void run() {
			// A cancelled load never touches the view. It may evict the cached entry, and it reports
			// failure with no bitmap.
			if (LoadTask.isCancelled(task)) {
				if (task.clearCacheOnCancel) {
					// Undoes the cache write made by the done callback for this key and forgets
					// the key's registry entry.
					getMemoryCache((Context) task.host).remove(task.cacheKey);
					CacheRegistry.put(task.cacheKey, null);
				}
				if (task.callback != null) {
					task.callback.onBitmapLoaded(false, null);
				}
				return;
			}
			// When the view's key has changed, nothing below runs: the callback is not told, and
			// the view keeps its newer image.
			synchronized (task.imageView) {
				// Only apply the result if the view still shows this image:
				if (task.cacheKey.equals(task.imageView.getCacheKey())) {
					if (image != null) {
						if (task.scaleType != null) {
							task.imageView.setScaleType(task.scaleType);
						}
						task.imageView.setImageDrawable(image);
					}
					// The loading view is hidden even when no image arrived.
					ViewUtils.setViewsVisible(false, task.imageView.getLoadingView());
					// The entry is removed only while it still belongs to this load, so a newer load
					// for the same view stays registered.
					if (activeLoads.get(task.imageView) == task.loader) {
						activeLoads.remove(task.imageView);
					}
					if (task.callback != null) {
						// A missing image is reported as a failure.
						task.callback.onBitmapLoaded(image != null, image);
					}
				}
			}
		}
	}

	public static interface BitmapCallback {
		/**
		 * @param success Whether the bitmap was loaded or not.
		 * @param image   The bitmap loaded, null if it failed.
		 */
		void onBitmapLoaded(boolean success, BitmapDrawable image);
	}

	/**
	 * A plain holder of request values; loadImage takes its parameters directly instead.
	 */
	public static class ImageRequest {
		PhotoSource source;
		String url;
		ScaleType scaleType;
		int width;
		ScaleType placeholderScaleType;
		int height;
		int size;

		public ImageRequest(PhotoSource source, String url, ScaleType scaleType, int width,
							ScaleType placeholderScaleType, int height, int size) {
			this.source = source;
			this.url = url;
			this.scaleType = scaleType;
			this.width = width;
			this.placeholderScaleType = placeholderScaleType;
			this.height = height;
			this.size = size;
		}
	}
}
