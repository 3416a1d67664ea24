/*
 * Makes the subclass's createContentView the dialog fragment's view, so a subclass only inflates
 * its layout and wires its buttons; the title-less style comes from BaseDialogFragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog whose subclass gives its content view.
 */
public abstract class BaseDialog extends BaseDialogFragment {

	protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createContentView(inflater, container);
	}
}
