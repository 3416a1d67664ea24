/*
 * Shows the library's simple dialogs from a FragmentActivity: a plain message, an OK/Cancel choice
 * reported through DialogHelper.Listener, the coasters type picker, and a try-again prompt whose
 * retry reloads the ActivitySideMenu. The fragment dialogs are shown through the activity's
 * support FragmentManager, tagged with their class name.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import print.io.ActivitySideMenu;

public final class AlertHelper {

	private AlertHelper() {
	}

	public static void showMessage(FragmentActivity activity, String message) {
		// OK has no listener, so it only closes the dialog.
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	/** The listener hears cancelled = false for OK, true for Cancel or back. */
	public static void showOptionDialog(FragmentActivity activity, String title, String message, final DialogHelper.Listener listener) {
		// The listener must not be null, because every way of leaving this dialog calls it.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onResult(false);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onResult(true);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Back cancels the dialog, and this reports it the same way as the Cancel
						// button.
						listener.onResult(true);
					}
				}).show();
	}

	public static void showCoastersDialog(FragmentActivity activity, CoastersTypeDialog.Listener listener) {
		CoastersTypeDialog dialog = new CoastersTypeDialog();
		dialog.setListener(listener);
		// The listener is set before show, so it is in place by the time a button can be tapped.
		dialog.show(activity.getSupportFragmentManager(), CoastersTypeDialog.class.getName());
	}

	/** Offers to load the screen again after a batch of API calls brought nothing. */
	public static void showBatchError(final ActivitySideMenu activity) {
		TryAgainDialog dialog = new TryAgainDialog();
		dialog.setListener(new TryAgainDialog.Listener() {
			@Override
			public void onTryAgain() {
				// Retrying is left to the activity's reload.
				activity.reload();
			}

			@Override
			public void onCancelled() {
				// Stays on the screen as it is.
			}
		});
		dialog.show(activity.getSupportFragmentManager(), TryAgainDialog.class.getName());
	}
}
