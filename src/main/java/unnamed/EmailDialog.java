/*
 * Inflates an email field and a send button; each tap on send passes the trimmed text to the
 * listener, and the dialog itself stays open.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import print.io.R;

/**
 * Asks for an email address and hands it to the listener, which decides whether to dismiss.
 */
public class EmailDialog extends BaseDialog implements OnClickListener {

	private Listener listener;
	private EditText emailText;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.dialog_email, container, false);
		// Kept so onClick can read the field at the moment of the tap.
		emailText = (EditText) view.findViewById(R.id.edittext_email);
		view.findViewById(R.id.button_send).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Trimming removes only surrounding spaces; empty or malformed input is still passed
			// on, so checking it is up to the listener.
			listener.onEmailEntered(emailText.getText().toString().trim());
		}
	}

	public interface Listener {
		void onEmailEntered(String email);
	}
}
