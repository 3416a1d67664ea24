/*
 * Exercises ActivityProductDetailsV2 against the stub catalog, one product id per case. Tests
 * check the shown name, prices and shipping, the pager, and what "create it" leads to. That may be
 * a started flow with a variant SKU, a dialog, a toast, or a custom-steps screen started for a
 * result. Helpers open the screen and wait for shipping to load, tap the button and read the next
 * started intent, and wait for a dialog fragment by its tag.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

	private print.io.piopublic.Config config;

	@Before
	public void setUp() {
		// Kept so tests can change the installed Config before opening a screen.
		config = Stub.config();
	}

	private static ActivityProductDetailsV2 open(int productId) {
		final ActivityProductDetailsV2 activity = Robolectric.buildActivity(ActivityProductDetailsV2.class,
				new Intent().putExtra("PRODUCT_ID", productId)).setup().get();
		// Waits until the shipping price shows a "$", as the screen's data arrives in the
		// background.
		Stub.waitFor(() -> text(activity, R.id.textview_shipping_info_price_text_fill).startsWith("$"));
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps "create it" and returns the activity it started. */
	private static Intent createIt(ActivityProductDetailsV2 activity) {
		activity.findViewById(R.id.button_create_it).performClick();
		// Runs posted main-thread work so a start made after the tap is recorded; null means a
		// dialog or toast came instead.
		Stub.waitFor(() -> true);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static DialogFragment dialog(ActivityProductDetailsV2 activity, Class<?> type) {
		// Dialogs are looked up by a tag equal to the name of the class passed in.
		Stub.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
	}

	@Test
	public void showsTheProductAndItsShipping() {
		ActivityProductDetailsV2 activity = open(1);
		assertEquals("Photo Book", text(activity, R.id.textview_product_name));
		assertEquals("Starting at $19.99", text(activity, R.id.textview_price_starting_at));
		TextView retail = (TextView) activity.findViewById(R.id.textview_retail_price);
		assertEquals("Retail $29.99", retail.getText().toString());
		assertTrue((retail.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("A hardcover book of your photos.\n", text(activity, R.id.textview_introduction));
		assertEquals(2, ((LinearLayout) activity.findViewById(R.id.layout_list_items)).getChildCount());
		assertEquals("5 business days to arrive", text(activity, R.id.textview_shipping_info_arrival_text_fill));
		assertEquals("$24.98", text(activity, R.id.textview_shipping_info_price_text_fill));
		assertEquals("Shipping to UNITED STATES", text(activity, R.id.textview_country_drop_down));
		assertEquals(14, ((LinearLayout) activity.findViewById(R.id.layout_images_dot_indicators)).getChildCount());
	}

	@Test
	public void pricesReadEachSameOrStartingAt() {
		assertEquals("$0.29 each", text(open(2), R.id.textview_price_starting_at));
		assertEquals("Price: $12.00", text(open(4), R.id.textview_price_starting_at));
		assertEquals(View.GONE, open(4).findViewById(R.id.textview_retail_price).getVisibility());
	}

	@Test
	@Config(qualifiers = "h300dp")
	public void scrollShowsTheStickyBarAndSwipeSelectsTheNextProduct() {
		final ActivityProductDetailsV2 activity = open(1);
		assertEquals(View.GONE, activity.findViewById(R.id.container_create_it_sticky).getVisibility());
		// ScrollView clamps 10000 to the bottom; the short screen from the 300dp height qualifier
		// leaves room to scroll.
		activity.findViewById(R.id.scroll_view_info).scrollTo(0, 10000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.container_create_it_sticky).getVisibility());

		((ViewPager) activity.findViewById(R.id.viewpager_product_images)).setCurrentItem(1);
		// Paging to the second image selects the second product, whose price arrives in the
		// background.
		Stub.waitFor(() -> text(activity, R.id.textview_price_starting_at).equals("$0.29 each"));
		assertEquals("Prints", text(activity, R.id.textview_product_name));
	}

	@Test
	public void createItStartsTheProductFlowIntoTheCart() {
		Intent flow = createIt(open(1));
		// Product 1 goes straight to the cart flow with the SKU of its variant.
		assertEquals(ActivityShoppingCart.class.getName(), flow.getComponent().getClassName());
		assertEquals("1-8x8", flow.getStringExtra("PRODUCT_VARIANT_SKU"));
		// The flow intent is replayed into a real cart screen to check the item it added.
		ActivityShoppingCart cart = Robolectric.buildActivity(ActivityShoppingCart.class, flow).setup().get();
		ListView items = (ListView) cart.findViewById(R.id.listview_cart_items);
		assertEquals("Product 1, SKU 1-8x8", items.getAdapter().getItem(items.getCount() - 1));

		// Product 7 also starts straight into the flow, with its own variant SKU.
		assertEquals("7-Model S", createIt(open(7)).getStringExtra("PRODUCT_VARIANT_SKU"));
	}

	@Test
	public void photoCountProductsExplainFirstUnlessPhotoSourcesAreOff() {
		ActivityProductDetailsV2 activity = open(2);
		// Product 2 explains first: no screen starts until the alert's positive button is tapped.
		assertNull(createIt(activity));
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Prints takes up to 50 photos.", shadowOf(info).getMessage().toString());
		// The positive button carries on to the flow itself.
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stub.waitFor(() -> true);
		assertEquals("2-4x6", shadowOf(activity).getNextStartedActivity().getStringExtra("PRODUCT_VARIANT_SKU"));

		createIt(open(4));
		assertEquals("Each magnet shows one photo.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// With photo sources disabled, product 3 starts the flow at once.
		config.setPhotosourcesDisabled(true);
		assertEquals("3-4x4", createIt(open(3)).getStringExtra("PRODUCT_VARIANT_SKU"));
	}

	@Test
	public void coastersTakeTheConfiguredTypeOrAsk() {
		config.setCoastersType(4);
		// A nonzero configured coaster type is passed on without asking.
		assertEquals(4, createIt(open(5)).getIntExtra("PRODUCT_COASTERS_TYPE", 0));

		config.setCoastersType(0);
		ActivityProductDetailsV2 activity = open(6);
		// With type 0 a type dialog opens instead; its first button supplies type 1.
		assertNull(createIt(activity));
		dialog(activity, unnamed.CoastersTypeDialog.class).getView().findViewById(R.id.button_coasters_type_1).performClick();
		Intent flow = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, flow.getIntExtra("PRODUCT_COASTERS_TYPE", 0));
		assertEquals("6-Slate", flow.getStringExtra("PRODUCT_VARIANT_SKU"));
	}

	@Test
	public void customStepsOpenForResultAndOtherProductsAreNotSupported() {
		ActivityProductDetailsV2 activity = open(8);
		activity.findViewById(R.id.button_create_it).performClick();
		ShadowActivity.IntentForResult steps = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ActivityCustomSteps.class.getName(), steps.intent.getComponent().getClassName());
		// Custom-steps products open their steps screen for a result; this request code is the
		// same one fed back in finishedFlowFinishesTheScreenWithOk.
		assertEquals(49153, steps.requestCode);
		assertEquals(8, steps.intent.getIntExtra("PRODUCT_ID", 0));
		shadowOf(activity).getNextStartedActivity();

		// Product 12 has no flow: nothing starts and a toast says so.
		assertNull(createIt(open(12)));
		assertEquals("This product is not supported yet.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void finishedFlowFinishesTheScreenWithOk() {
		ActivityProductDetailsV2 activity = open(1);
		// Null data with RESULT_OK is enough to finish the details screen with the same result.
		activity.onActivityResult(49153, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void productWithoutVariantsShowsTheErrors() {
		// Built directly because open() would wait for a shipping price; this product's load shows
		// a try-again dialog instead.
		final ActivityProductDetailsV2 activity = Robolectric.buildActivity(ActivityProductDetailsV2.class,
				new Intent().putExtra("PRODUCT_ID", 14)).setup().get();
		assertNotNull(dialog(activity, unnamed.TryAgainDialog.class));
		// Tapping create it anyway reports that the options are missing.
		createIt(activity);
		assertEquals("The product's options could not be loaded. Please try again.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void comingSoonProductTakesAnEmailForTheReadyMail() {
		ActivityProductDetailsV2 activity = open(13);
		createIt(activity);
		// The email dialog is tagged with the activity's class name.
		DialogFragment emailDialog = dialog(activity, ActivityProductDetailsV2.class);
		EditText email = (EditText) emailDialog.getView().findViewById(R.id.edittext_email);
		email.setText("not an address");
		emailDialog.getView().findViewById(R.id.button_send).performClick();
		// An invalid address is refused with a toast, and the same dialog accepts a second try.
		assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
		email.setText("reader@example.com");
		emailDialog.getView().findViewById(R.id.button_send).performClick();
		// The stub server records each mail request as the address followed by the product id.
		Stub.waitFor(() -> Stub.server.mails.contains("reader@example.com 13"));
	}

	@Test
	public void cartButtonOpensTheCart() {
		ActivityProductDetailsV2 activity = open(1);
		// A null view is enough for the cart button handler.
		activity.onClickShoppingCart(null);
		assertEquals(ActivityShoppingCart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changingTheCountryChangesTheShipping() {
		final ActivityProductDetailsV2 activity = open(1);
		activity.findViewById(R.id.layout_country_drop_down).performClick();
		// Item 1 is the second country in the picker; its arrival text starts with 8 and its
		// shipping costs $29.98.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Stub.waitFor(() -> text(activity, R.id.textview_shipping_info_arrival_text_fill).startsWith("8 "));
		assertEquals("Shipping to CANADA", text(activity, R.id.textview_country_drop_down));
		assertEquals("$29.98", text(activity, R.id.textview_shipping_info_price_text_fill));
	}

	@Test
	public void emptyProductsShowTheBatchErrorWhoseTryAgainLoadsAgain() throws Exception {
		File empty = File.createTempFile("catalog", ".json");
		// A catalog with no countries and no products, served by a second stub server.
		Files.write(empty.toPath(), "{\"countries\": {}, \"products\": []}".getBytes());
		StubServer emptyServer = StubServer.start(empty.getPath());
		config.setApiUrl(emptyServer.url());
		final ActivityProductDetailsV2 activity = Robolectric.buildActivity(ActivityProductDetailsV2.class).setup().get();
		DialogFragment error = dialog(activity, unnamed.TryAgainDialog.class);
		// The empty server is stopped once the error shows, so try again must load from the main
		// stub.
		emptyServer.stop();

		config.setApiUrl(Stub.server.url());
		error.getView().findViewById(R.id.button_try_again).performClick();
		Stub.waitFor(() -> text(activity, R.id.textview_product_name).equals("Photo Book"));
	}
}
