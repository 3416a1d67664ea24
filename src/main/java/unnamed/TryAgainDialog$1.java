package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

/**
 * Loads an image in a separate thread and passes it to the callback, if any.
 */
class TryAgainDialog$1 implements Runnable {
    private final String text;
    private final int width;
    private final int height;
    private final ImageLoaderUtils.BitmapCallback callback;
    private final Context context;
    private final int size;

    TryAgainDialog$1(Context cxt, String text, int width, int height, int size, ImageLoaderUtils.BitmapCallback callback) {
        this.context = cxt;
        this.text = text;
        this.width = width;
        this.height = height;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public void run() {

        // The text is trimmed before loading.
        BitmapDrawable helper = ImageLoaderUtils.loadImage(context,
                text.trim(), width, height);
        // The callback is optional. When present, it gets the result whether the load worked or
        // not.
        if (callback != null) {
            callback.onBitmapLoaded(helper != null, helper);
        }
    }
}
