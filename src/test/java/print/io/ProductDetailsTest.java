package print.io;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

	@Before
	public void setUp() {
		Stub.config();
	}

	private ActivityProductDetailsV2 open(int productId) {
		ActivityController<ActivityProductDetailsV2> controller = Robolectric.buildActivity(ActivityProductDetailsV2.class,
				new Intent().putExtra("PRODUCT_ID", productId)).setup();
		final ActivityProductDetailsV2 activity = controller.get();
		Stub.waitFor(() -> text(activity, R.id.textview_price_starting_at).length() > 0);
		return activity;
	}

	private static String text(ActivityProductDetailsV2 activity, int id) {
		return ((TextView) activity.findViewById(R.id.container_create_it).findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProduct() {
		ActivityProductDetailsV2 activity = open(1);
		assertEquals("Photo Book", ((TextView) activity.findViewById(R.id.textview_product_name)).getText().toString());
		assertEquals("Starting at $19.99", text(activity, R.id.textview_price_starting_at));
	}
}
