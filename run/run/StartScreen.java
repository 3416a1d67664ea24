/*
 * Opens the product details screen as a host would and reports what it shows. The screen counts as
 * ready once the shipping price text starts with a dollar sign, or once the dialog tagged
 * unnamed.TryAgainDialog has been added. It then walks the decor view, and that dialog's view if
 * there is one, printing each visible text, and draws the whole window into a PNG.
 */
package run;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import print.io.ActivityProductDetailsV2;
import print.io.R;
import print.io.Stub;

/**
 * The start: opens the product details screen for -Dproduct=ID under Robolectric, as a host app
 * would, against the stub API; prints the texts the screen shows and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	@Test
	public void start() throws Exception {
		Stub.config();
		Stub.nativeGraphics();
		// Without -Dproduct the product with id 1 is shown; a value that is not a number fails
		// here with NumberFormatException.
		int productId = Integer.parseInt(System.getProperty("product", "1"));
		final ActivityProductDetailsV2 screen = Robolectric.buildActivity(ActivityProductDetailsV2.class,
				new Intent().putExtra("PRODUCT_ID", productId)).setup().get();
		Stub.waitFor(() -> ((TextView) screen.findViewById(R.id.textview_shipping_info_price_text_fill)).getText().toString().startsWith("$")
				|| screen.getSupportFragmentManager().findFragmentByTag("unnamed.TryAgainDialog") != null);
		// Gives updates that follow the first price text 300 ms to land before anything is read.
		Thread.sleep(300);
		Stub.waitFor(() -> true);
		System.out.println("== Product details for product " + productId + " (" + Stub.server.url() + ")");
		print(screen.getWindow().getDecorView(), "");
		DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("unnamed.TryAgainDialog");
		if (dialog != null && dialog.getView() != null) {
			System.out.println("== Dialog " + dialog.getTag());
			print(dialog.getView(), "");
		}
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the screenshot covers the whole
		// window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/product-details.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: target/product-details.png");
	}

	/** Every shown text, indented by depth; "[image]" for each dot of the pager. */
	static void print(View view, String indent) {
		// An invisible view ends the walk for its whole subtree, since the recursion below is
		// never reached.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView with empty text prints nothing and falls through to the indicator check.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view.getId() == R.id.imageview_indicator) {
			System.out.println(indent + "[dot]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level adds one space, so a view three levels down is indented by three
				// spaces.
				print(((ViewGroup) view).getChildAt(i), indent + " ");
			}
		}
	}
}
