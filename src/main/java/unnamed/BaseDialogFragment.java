/*
 * Gives every dialog of the library the no-title style before its dialog is built.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The library's dialogs: no title bar, their layouts bring their own.
 */
public class BaseDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default theme for that style.
		setStyle(STYLE_NO_TITLE, 0);
	}
}
