/*
 * Tests for dialogs, page labels, logging, a writer, a Base64 stream, a currency sort and a size
 * step, each run inside a Robolectric activity. Each test builds a real component, drives it with
 * clicks, back presses or direct calls, and checks its output or the listener calls it records.
 * Listener callbacks append short strings to the shared heard list. A test then compares that
 * list's toString against one expected line, so both the order and the number of calls are
 * checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import print.io.ActivityCustomSteps;
import print.io.ActivitySideMenu;
import print.io.Constants.ProductType;
import print.io.R;
import print.io.Stub;
import print.io.beans.Currency;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	private final List<String> heard = new ArrayList<String>();
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own activity and
	 * starts with an empty heard list.
	 */
	private final FragmentActivity activity = Robolectric.buildActivity(ActivitySideMenu.class).setup().get();

	/**
	 * Shows the dialog under the tag "dialog" and waits until its view exists, so callers can use
	 * findViewById on it at once.
	 */
	private <T extends BaseDialogFragment> T show(T dialog) {
		dialog.show(activity.getSupportFragmentManager(), "dialog");
		Stub.waitFor(() -> dialog.getView() != null);
		return dialog;
	}

	@Test
	public void tryAgainDialogTellsItsListenerAfterClosing() {
		// Zero stands for no button: that pass closes the dialog with a back press instead of a
		// click.
		for (int button : new int[] { R.id.button_try_again, R.id.button_cancel, 0 }) {
			final TryAgainDialog dialog = new TryAgainDialog();
			dialog.setListener(new TryAgainDialog.Listener() {
				@Override
				public void onTryAgain() {
					// Records whether the dialog was already gone when the listener ran.
					heard.add("try again " + (dialog.getDialog() == null));
				}

				@Override
				public void onCancelled() {
					heard.add("cancelled " + (dialog.getDialog() == null));
				}
			});
			show(dialog);
			if (button == 0) {
				dialog.getDialog().onBackPressed();
			} else {
				dialog.getView().findViewById(button).performClick();
			}
			// The condition already holds, so any effect here comes from Stub.waitFor itself; the
			// final assertion expects every callback to have run by then.
			Stub.waitFor(() -> true);
		}
		// Clicking try again or cancel reports after the dialog is dismissed (true), while the
		// back press reports cancelled while the dialog still exists (false).
		assertEquals("[try again true, cancelled true, cancelled false]", heard.toString());
	}

	private int icon(int productType, int variantCode) {
		LessPhotosDialog dialog = show(new LessPhotosDialog(productType, 3, variantCode));
		// Index 1 of getCompoundDrawables is the top drawable, in the order left, top, right,
		// bottom.
		Drawable top = ((TextView) dialog.getView().findViewById(R.id.textview_duplicate)).getCompoundDrawables()[1];
		// Gives 0 when there is no top drawable, otherwise the resource id the drawable was
		// inflated from.
		return top == null ? 0 : shadowOf(top).getCreatedFromResId();
	}

	@Test
	public void lessPhotosDialogShowsTheCountsAnIconForTheProductAndBothChoices() {
		assertEquals(R.drawable.icon_thick_prints_duplicate, icon(ProductType.THICK_PRINTS, 4));
		assertEquals(R.drawable.icon_magnetgram_6_duplicate, icon(ProductType.MAGNETGRAMS, 6));
		// The same product type with 5 in place of 6 is expected to get no icon at all.
		assertEquals(0, icon(ProductType.MAGNETGRAMS, 5));
		assertEquals(R.drawable.icon_tinybooks_duplicate, icon(ProductType.TINYBOOKS, 4));
		for (int button : new int[] { R.id.textview_add_more_images, R.id.textview_duplicate }) {
			LessPhotosDialog dialog = show(new LessPhotosDialog(ProductType.COASTERS, 3, 4));
			assertEquals("You chose 3 images; this product takes 4.", ((TextView) dialog.getView().findViewById(R.id.textview_title)).getText().toString());
			dialog.setListener(new LessPhotosDialog.Listener() {
				@Override
				public void onAddMoreImages() {
					heard.add("add");
				}

				@Override
				public void onDuplicate() {
					heard.add("duplicate");
				}
			});
			dialog.getView().findViewById(button).performClick();
		}
		assertEquals("[add, duplicate]", heard.toString());
		// A separate activity is used so that it can be recreated without touching the field one.
		ActivityController<ActivitySideMenu> controller = Robolectric.buildActivity(ActivitySideMenu.class).setup();
		new LessPhotosDialog(ProductType.COASTERS, 3, 4).show(controller.get().getSupportFragmentManager(), "dialog");
		Stub.waitFor(() -> true);
		// After recreation the fragment manager supplies the dialog again under its tag, and the
		// title must still carry the counts 3 and 4.
		LessPhotosDialog restored = (LessPhotosDialog) controller.recreate().get().getSupportFragmentManager().findFragmentByTag("dialog");
		Stub.waitFor(() -> restored.getView() != null);
		assertEquals("You chose 3 images; this product takes 4.", ((TextView) restored.getView().findViewById(R.id.textview_title)).getText().toString());
	}

	@Test
	public void pageLabelsNameTheCoversAndPagePairs() {
		// With 10 labels, index 0 is the front cover and the last index, 9, is the back cover.
		// Index 3 is expected to read "Pages 5 and 6".
		PageLabelFormatter labels = new PageLabelFormatter(RuntimeEnvironment.getApplication(), 10);
		assertEquals("Front cover", labels.getPageLabel(0));
		assertEquals("Pages 5 and 6", labels.getPageLabel(3));
		assertEquals("Back cover", labels.getPageLabel(9));
	}

	@Test
	public void loggerTagsWithTheClassNamesUnlessDisabled() {
		// Two classes give a tag of their simple names joined by a dot, as in
		// "[PartsTest.String]".
		new Logger(PartsTest.class, String.class).info("one");
		// The false flag disables this logger, which is why only two entries reach the log tag.
		new Logger(false, PartsTest.class).info("two");
		new Logger(PartsTest.class).warn("three", new IOException("x"));
		assertEquals("[PartsTest.String] one", ShadowLog.getLogsForTag(LogWriter.TAG).get(0).msg);
		assertEquals(2, ShadowLog.getLogsForTag(LogWriter.TAG).size());
		assertEquals(android.util.Log.WARN, ShadowLog.getLogsForTag(LogWriter.TAG).get(1).type);
		try {
			// A logger with no classes is rejected.
			new Logger();
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void stringBuilderWriterIgnoresNullsAndAppendsRanges() throws IOException {
		StringBuilderWriter writer = new StringBuilderWriter();
		// Null strings and null arrays are expected to add nothing rather than throw.
		writer.write((String) null);
		writer.write((char[]) null, 0, 2);
		// append takes the end index as exclusive, so 1 to 3 of "abcdef" adds "bc". write takes an
		// offset and a length, so 1 and 2 of "xyz" adds "yz". The result is "bc!yz".
		writer.append("abcdef", 1, 3).append('!');
		writer.write("xyz".toCharArray(), 1, 2);
		assertEquals("bc!yz", writer.toString());
	}

	private static String base64(String input, int options) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OptionSelectStep.Base64OutputStream stream = new OptionSelectStep.Base64OutputStream(out, options);
		stream.write(input.getBytes("UTF-8"));
		// close is needed before reading out, since it is what writes any final partial group and
		// padding.
		stream.close();
		return out.toString("UTF-8");
	}

	@Test
	public void base64StreamEncodesAndDecodes() throws IOException {
		assertEquals("TWFuTWE=", base64("ManMa", 1));
		// 60 bytes encode to 80 characters, so a first newline at index 76 means lines are cut
		// after 76 characters.
		String encoded = base64(new String(new char[60]).replace('\0', 'a'), 9);
		assertEquals(76, encoded.indexOf('\n'));
		// Line breaks and spaces inside the input are expected to be skipped.
		assertEquals("ManMa", base64("TWFu\n TWE=", 0));
		// An illegal character, a group cut short and a group with only one data character must
		// each fail with IOException.
		for (String bad : new String[] { "TW$u", "TWE", "T===" }) {
			try {
				base64(bad, 0);
				fail(bad);
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void currencyComparatorPutsUsdFirstThenSortsByName() {
		List<Currency> currencies = new ArrayList<Currency>(Arrays.asList(new Currency("EUR", "Euro", "{1} €"),
				new Currency("GBP", "British Pound", "£{1}"), new Currency("USD", "US Dollar", "${1}")));
		currencies.sort(new CurrencyComparator(null));
		// USD comes first even though "US Dollar" sorts last by name. The rest follow by name, so
		// British Pound comes before Euro.
		assertEquals("US Dollar", currencies.get(0).getName());
		assertEquals("British Pound", currencies.get(1).getName());
	}

	@Test
	public void sizeStepViewListsSquaresFirstAndReportsTheSku() {
		Stub.config();
		final ActivityCustomSteps steps = Robolectric.buildActivity(ActivityCustomSteps.class, new Intent().putExtra("PRODUCT_ID", 11)).setup().get();
		// The view can only be built once the product's variants have loaded.
		Stub.waitFor(() -> steps.getProductVariants() != null);
		ViewGroup view = (ViewGroup) new SizeStepView(steps, steps.getOptions()).createView(new LinearLayout(steps));
		ViewGroup sections = (ViewGroup) view.findViewById(R.id.linearlayout_step_content);
		ViewGroup squares = (ViewGroup) sections.getChildAt(0).findViewById(R.id.linearlayout_section_options);
		assertEquals("Squares", ((TextView) sections.getChildAt(0).findViewById(R.id.textview_section_title)).getText().toString());
		assertEquals(1, squares.getChildCount());
		assertEquals("Set of 1", ((TextView) squares.getChildAt(0).findViewById(R.id.textview_subtitle)).getText().toString());
		assertEquals(2, ((ViewGroup) sections.getChildAt(1).findViewById(R.id.linearlayout_section_options)).getChildCount());
		squares.getChildAt(0).performClick();
		// The SKU joins the product id and the chosen option values with '-'.
		assertEquals("11-12x12 Square-1", shadowOf(steps).getNextStartedActivity().getStringExtra("PRODUCT_VARIANT_SKU"));
		// Only one activity may have been started by the click.
		assertNull(shadowOf(steps).getNextStartedActivity());
	}
}
