/*
 * Defines a product flow with two steps, print material and then print size, each a list of
 * options.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

public class MaterialSizeSteps extends StepManager {

	public MaterialSizeSteps(ProductContext productContext) {
		super(productContext);
	}

	@Override
	public int getStepCount() {
		return 2;
	}

	@Override
	protected Step createStep(int index, List<Option> options) {
		if (index == 0) {
			
			// Both steps are built from the same options list, told apart by their option name.
			return new OptionListStep(productContext,options,"Print Material",R.string.step_choose_material);
		}
		if (index == 1) {
			return new OptionListStep(productContext,options,"Print Size",R.string.step_choose_size);
		}
		return null;
	}

	@Override
	public int getNavigationMode(int stepIndex) {
		// Indices 0 and 1, which are the two real steps, get mode 0; any later index gets mode 1.
		return (stepIndex == 0 || stepIndex == 1) ? 0 : 1;
	}

	@Override
	protected List<String> getStepTitles() {
		return Arrays.asList("Print Material", "Print Size");
	}
}
