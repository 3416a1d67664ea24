/*
 * Contract for one step of a product flow: it builds its own view under a parent and can be
 * cleared.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface Step {

	View createView(ViewGroup parent);

	void clear();
}
