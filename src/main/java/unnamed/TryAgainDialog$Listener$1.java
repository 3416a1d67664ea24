package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Applies a finished image load to its view, or reports the load as failed if it was cancelled.
 */
class TryAgainDialog$Listener$1 extends Thread {
    final ImageLoaderUtils.Listener task;

    /** The helper is ignored if the task was cancelled. */
    private final BitmapDrawable helper;

    TryAgainDialog$Listener$1(ImageLoaderUtils.Listener task, BitmapDrawable helper) {
        super();
        this.task = task;
        this.helper = helper;
    }

    @Override
    public void run() {
        boolean success = true;
        // A cancelled load never touches the view. It may evict the cached entry, and it reports
        // failure with no bitmap.
        if (ImageLoaderUtils.Listener.isCancelled(task)) {
            if (task.clearCacheOnCancel) {
                ImageLoaderUtils.getMemoryCache((Context) task.host).remove(task.cacheKey);
                CacheRegistry.put(task.cacheKey, null);
            }
            if (task.callback != null) {
                task.callback.onBitmapLoaded(false, null);
            }
            return;
        }
        synchronized (task.imageView) {
            // Only apply the result if the view still shows this image:
            if (task.cacheKey.equals(task.imageView.getCacheKey())) {
                if (helper != null) {
                    if (task.scaleType != null) {
                        task.imageView.setScaleType(task.scaleType);
                    }
                    // The cast through Object compiles for any type, so it throws at runtime
                    // unless the helper is a Drawable.
                    task.imageView.setImageDrawable((Drawable) (Object) helper);
                }
                // The loading view is hidden even when no image arrived.
                View[] views = new View[1];
                views[0] = task.imageView.getLoadingView();
                ViewUtils.setViewsVisible(false, views);
                // The entry is removed only while it still belongs to this load, so a newer load
                // for the same view stays registered.
                if (ImageLoaderUtils.getActiveLoads().get(task.imageView) == task.loadTask) {
                    ImageLoaderUtils.getActiveLoads().remove(task.imageView);
                }
                if (task.callback != null) {
                    ImageLoaderUtils.BitmapCallback callback = task.callback;
                    // A missing helper is reported as a failure.
                    if (helper == null) {
                        success = false;
                    }
                    callback.onBitmapLoaded(success, helper);
                }
            }
        }
    }
}
