/*
 * Gives steps what they need from the product screen and receives their choices: a step reads
 * options, variants and earlier choices, then reports its selection, a final SKU or a change of
 * units.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;

/**
 * The screen that shows a product's steps: it holds the product's options, variants and the
 * choices made so far.
 */
public interface ProductContext {

	Context getContext();

	/** The product's options, one ProductOption for each name. */
	List<Option> getOptions();

	List<ProductVariant> getProductVariants();

	/**
	 * The step's zero-based position; OptionListStep adds one for its title.
	 */
	int getStepIndex(Step step);

	/** The options chosen in the steps so far, in step order. */
	List<Option> getChosenOptions();

	void onOptionsSelected(Step step, Option[] options);

	void onVariantSelected(String sku);

	/** True shows sizes as their inch values, false as their cm values. */
	boolean isValueTextUsed();

	void onUnitsSelected(boolean valueText);
}
