/*
 * Supplies a one-step flow titled "Size", whose only step lists the available options for picking
 * a size.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

public class SizeStepProvider extends StepManager {
    public SizeStepProvider(ProductContext productContext) {
        super(productContext);
    }

    @Override
    public int getStepCount() {
        return 1;
    }

    @Override
    public int getNavigationMode(int index) {
        // Index 0 gets navigation mode 0, any other index mode 1.
        return index == 0 ? 0 : 1;
    }

    @Override
    protected List<String> getStepTitles() {
        return Arrays.asList("Size");
    }

    @Override
    protected Step createStep(int index, List<Option> optionsAvailable) {
        // Indices other than 0 get no step.
        return index == 0 ? new OptionListStep(productContext, optionsAvailable, "Size", R.string.step_choose_size) : null;
    }
}
