/*
 * Base for steps that pick option values. The constructor caches the product context's inflater,
 * the step's options, the variants and a 64dp image size. Chosen options are read back from the
 * context on every check, and completeness is judged by option name against them. clear()
 * refreshes the cached units flag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.piopublic.Config;

/**
 * A step that chooses among the values of some of the product's options.
 */
abstract class SelectionStep implements Step {

	protected final ProductContext callback;
	protected final Context context;
	protected final LayoutInflater inflater;
	/** The product options this step's manager chooses, as ProductOptions. */
	protected final List<Option> options;
	protected final List<ProductVariant> variants;
	protected final int imageSize;
	protected boolean useValueText;

	SelectionStep(ProductContext callback, List<Option> options) {
		this.callback = callback;
		this.context = callback.getContext();
		this.inflater = LayoutInflater.from(context);
		this.options = options;
		this.variants = callback.getProductVariants();
		// 64dp converted to pixels, e.g. 128 on a screen with density 2.
		this.imageSize = ViewUtils.dpToPx(context, 64);
		this.useValueText = callback.isValueTextUsed();
	}

	/** All options chosen so far, this step's included. */
	public List<Option> getSelectedOptions() {
		return callback.getChosenOptions();
	}

	/** True once every option of the step's manager has a chosen value. */
	public boolean isSelectionComplete() {
		// Matches by name only, so any chosen value counts; an empty option list is always
		// complete.
		for (Option option : options) {
			if (Option.findByName(getSelectedOptions(), option.getName()) == null) {
				return false;
			}
		}
		return true;
	}

	public boolean isPriceVisible() {
		return !Config.get().isPriceTitleHidden();
	}

	/** Makes the step ready to be shown again, in the units now chosen. */
	@Override
	public void clear() {
		useValueText = callback.isValueTextUsed();
	}
}
