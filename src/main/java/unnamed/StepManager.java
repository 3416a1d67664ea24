/*
 * Builds steps by index. Indexes whose navigation mode is 0 become option steps over the product
 * options named by getStepTitles(). Any other index becomes a toggle step, numbered from zero
 * after the option steps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.Option;

/**
 * Makes the steps of a custom-steps product: getStepCount() option steps, then getChoiceCount()
 * toggle steps.
 */
public abstract class StepManager {

	protected final ProductContext productContext;

	public StepManager(ProductContext productContext) {
		this.productContext = productContext;
	}

	public abstract int getStepCount();

	/** 0 for an option step. */
	public abstract int getNavigationMode(int index);

	/** The names of the product options that the steps choose. */
	protected abstract List<String> getStepTitles();

	protected abstract Step createStep(int index, List<Option> options);

	public int getChoiceCount() {
		return 0;
	}

	public Step createToggleStep(int index) {
		return null;
	}

	public Step getStep(int index) {
		if (getNavigationMode(index) != 0) {
			// Toggle indexes follow the option steps, e.g. with 3 option steps index 4 asks for
			// toggle 1; the default factory returns null.
			return createToggleStep(index - getStepCount());
		}
		List<Option> options = new ArrayList<Option>();
		for (String title : getStepTitles()) {
			Option option = Option.findByName(productContext.getOptions(), title);
			if (option != null) {
				options.add(option);
			}
		}
		return createStep(index, options);
	}
}
