/*
 * Holds the listener that option dialogs report their result through.
 */
package unnamed;

public final class DialogHelper {

	private DialogHelper() {
	}

	public interface Listener {
		void onResult(boolean cancelled);
	}
}
