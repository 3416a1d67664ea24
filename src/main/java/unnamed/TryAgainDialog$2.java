package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

/**
 * Loads an image from a given URL
 */
class TryAgainDialog$2 implements Runnable {
    private final String url;
    private final int size;
    private final ImageLoaderUtils.BitmapCallback callback;
    private final Context context;

    TryAgainDialog$2(String url, int size, Context cxt, ImageLoaderUtils.BitmapCallback callback) {
        this.url = url;
        this.size = size;
        this.context = cxt;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The requested size is used for both width and height. The spec keeps the untrimmed URL.
        ImageSpec<String> pathResponse = new ImageSpec<>(url, size, size);
        BitmapDrawable helper = ImageLoaderUtils.loadRemoteImage(
                null, context,
                url.trim(), size, size, pathResponse);
        // The callback is optional and gets the result even when loading failed.
        if (callback != null) {
            callback.onBitmapLoaded(helper != null, helper);
        }
    }
}
