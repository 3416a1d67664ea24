/*
 * Defines a product flow with a single step, which is a list of curtain sizes.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

public class CurtainStep extends StepManager{

	public CurtainStep(ProductContext productContext) {
		super(productContext);
	}

	@Override
	protected List<String> getStepTitles() {
		return Arrays.asList("Curtain Size");
	}

	@Override
	public int getStepCount() {
		return 1;
	}

	@Override
	protected Step createStep(int index, List<Option> options) {
		if(index == 0) {
			return new OptionListStep(productContext, "Curtain Size", R.string.step_choose_size);
		}
		// Indices past the single step have no step, so callers get null.
		return null;
	}

	@Override
	public int getNavigationMode(int index) {
		// Indices 0 and 1 get navigation mode 0 and any later index gets mode 1; with one step,
		// only index 0 actually occurs.
		return (index == 0 || index == 1) ? 0 : 1;
	}

}
