/*
 * Drives ActivityCustomSteps under Robolectric against the stub catalog. open() starts it for a
 * product id and waits for the step views, and options() lists a step's tappable views. texts()
 * flattens a view's text, and choose() taps one option and reports the flow it started. Each test
 * checks the shown labels and prices, and the product id and SKU handed to the next screen.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomStepsTest {

	private ActivityCustomSteps activity;

	@Before
	public void setUp() {
		Stub.config();
	}

	private void open(int productId) {
		activity = Robolectric.buildActivity(ActivityCustomSteps.class, new Intent().putExtra("PRODUCT_ID", productId)).setup().get();
		// Steps are built after data loads, so the test waits until at least one step view exists.
		Stub.waitFor(() -> steps().getChildCount() > 0);
	}

	private ViewGroup steps() {
		return (ViewGroup) activity.findViewById(R.id.linearlayout_steps);
	}

	/** The views of a step that react to a tap, in order. */
	private List<View> options(int step) {
		List<View> found = new ArrayList<View>();
		collect(steps().getChildAt(step), found);
		return found;
	}

	private static void collect(View view, List<View> found) {
		// Descent stops at the first clickable view, so the labels inside it are not listed as
		// separate options.
		if (view.hasOnClickListeners()) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			// Joins non-empty pieces with single spaces, e.g. "50x84" and "$49.99" become "50x84
			// $49.99".
			texts.append(texts.length() > 0 && text.length() > 0 ? " " : "").append(text);
		}
		return texts.toString();
	}

	private String choose(int step, int option) {
		options(step).get(option).performClick();
		Stub.waitFor(() -> true);
		Intent flow = shadowOf(activity).getNextStartedActivity();
		// Null when the tap started nothing, otherwise "id sku", e.g. "8 8-50x96".
		return flow == null ? null : flow.getIntExtra("PRODUCT_ID", 0) + " " + flow.getStringExtra("PRODUCT_VARIANT_SKU");
	}

	@Test
	public void curtainSizeStartsTheFlow() {
		open(8);
		assertEquals("Step 1: Choose the size 50x84 $49.99 50x96 $59.99", texts(steps()));
		assertEquals("8 8-50x96", choose(0, 1));
	}

	@Test
	public void materialNarrowsTheSizesAndAChangeForgetsTheSize() {
		open(9);
		// Tapping in the second step before the first starts nothing, and that step still offers
		// three entries.
		assertNull(choose(1, 0));
		assertEquals(3, options(1).size());
		assertNull(choose(0, 1));
		assertEquals("Step 2: Choose the size 8x10 $59.99 16x20 $74.99", texts(steps().getChildAt(1)));
		assertEquals("9 9-Metal-16x20", choose(1, 1));
		// Changing the first choice keeps only that choice and restores the full size list.
		choose(0, 0);
		assertEquals(1, activity.getChosenOptions().size());
		assertEquals(3, options(1).size());
	}

	@Test
	public void pillowSectionsShowSizesInRowsOfTwoAndUnitsSwitchTheLabels() {
		open(10);
		assertEquals(4, steps().getChildCount());
		ViewGroup square = (ViewGroup) ((ViewGroup) steps().getChildAt(1).findViewById(R.id.linearlayout_step_content)).getChildAt(0);
		ViewGroup rows = (ViewGroup) ((ViewGroup) square.findViewById(R.id.linearlayout_section_options)).getChildAt(0);
		assertEquals(2, rows.getChildCount());
		assertEquals("16x16 $34.99 18x18 $38.99", texts(rows.getChildAt(0)));
		assertEquals("20x20 $42.99", texts(rows.getChildAt(1)));
		assertEquals("Step 2: Choose the pillow type and size Square 16x16 $34.99 18x18 $38.99 20x20 $42.99 Lumbar 12x20 $34.99",
				texts(steps().getChildAt(1)));

		choose(0, 1);
		assertEquals("Step 2: Choose the pillow type and size Square 16x16 $39.99 20x20 $47.99 Lumbar 12x20 $39.99",
				texts(steps().getChildAt(1)));
		// Step index 3 is a units toggle; switching units clears every choice and relabels the
		// sizes in centimetres.
		choose(3, 0);
		assertEquals(0, activity.getChosenOptions().size());
		assertEquals("Square 41x41 $34.99 46x46 $38.99 51x51 $42.99 Lumbar 30x51 $34.99",
				texts(steps().getChildAt(1)).substring(40));
		choose(0, 0);
		// The SKU keeps the inch size even though centimetres are shown.
		assertEquals("10 10-Cotton-Lumbar-12x20", choose(1, 3));
	}

	@Test
	public void posterSizeStartsTheFlow() {
		open(11);
		assertEquals("Step 1: Choose the size 12x12 Square $14.99 12x18 $16.99 18x24 $19.99", texts(steps()));
		assertEquals("11 11-18x24-1", choose(0, 2));
	}
}
