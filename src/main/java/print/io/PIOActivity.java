/*
 * Starts library screens with a slide transition; for the product flow it sends the intent's
 * extras to the shopping cart.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the library's screens from another of its screens.
 */
public final class PIOActivity {

	private PIOActivity() {
	}

	/** Started for result 49153: a flow that ends with OK finishes its starter with OK too. */
	public static void launchActivity(Activity activity, Intent intent) {
		activity.startActivityForResult(intent, 49153);
		// Called right after the start, so the new screen slides in from the right.
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/** The product flow: the intent's product and SKU go into the shopping cart. */
	public static void launchProductFlow(Activity activity, Intent intent) {
		// Only the target class changes; the extras set by the caller reach the cart as they are.
		intent.setClass(activity, ActivityShoppingCart.class);
		launchActivity(activity, intent);
	}
}
