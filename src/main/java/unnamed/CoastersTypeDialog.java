/*
 * Shows a two-button dialog, closes itself on a tap and reports the choice to a listener as 1 or
 * 4.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import print.io.R;

/**
 * Lets the user choose the coasters type: 1 or 4.
 */
public class CoastersTypeDialog extends BaseDialog implements OnClickListener {

	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.dialog_coasters_type, container, false);
		// Both buttons share one handler, which tells them apart by id.
		view.findViewById(R.id.button_coasters_type_1).setOnClickListener(this);
		view.findViewById(R.id.button_coasters_type_4).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			// Any view other than the type-1 button counts as 4; the dialog is dismissed first,
			// even when no listener is set.
			listener.onSelected(v.getId() == R.id.button_coasters_type_1 ? 1 : 4);
		}
	}

	public interface Listener {
		void onSelected(int type);
	}
}
