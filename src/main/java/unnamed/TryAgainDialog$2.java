package unnamed;

import android.content.Context;

/**
 * Loads an image from a given URL
 */
class TryAgainDialog$2 implements Runnable {
    private final String url;
    private final int size;
    private final LoadCallback callback;
    private final Context context;

    TryAgainDialog$2(String url, int size, Context cxt, LoadCallback callback) {
        this.url = url;
        this.size = size;
        this.context = cxt;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The requested size is used for both width and height. The spec keeps the untrimmed URL.
        ImageSpec pathResponse = new ImageSpec<>(url, size, size);
        AlertHelper helper = TryAgainDialog.loadRemoteImage(
                null, context,
                url.trim(), size, size, pathResponse);
        // The callback is optional and gets the result even when loading failed.
        if (callback != null) {
            callback.onBitmapLoaded(helper, (TryAgainDialog.getBitmap(helper)));
        }
    }
}
