/*
 * Passes every scroll position change of a ScrollView on to one optional listener, after the
 * ScrollView has handled the change itself.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each time it scrolls.
 */
public class CustomScrollView extends ScrollView {

	private ScrollViewChangedListener listener;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewChangedListener(ScrollViewChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first, so the view's own scroll handling is done before the listener
		// hears of it.
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, or after null was set, scrolling is simply not reported.
		if (listener != null) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public interface ScrollViewChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
