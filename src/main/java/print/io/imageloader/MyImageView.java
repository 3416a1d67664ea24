/*
 * Extends ImageView with two plain fields that whoever loads into it sets; it does no loading
 * itself. In Example.java the cache key is a file path followed by '#' and more text.
 */
package print.io.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that knows which image it should show (its cache key) and the view that shows
 * while that image loads.
 */
public class MyImageView extends ImageView {

	private String cacheKey;
	private View loadingView;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public View getLoadingView() {
		return loadingView;
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}
}
