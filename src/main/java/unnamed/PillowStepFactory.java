/*
 * Supplies the pillow product's steps to the inherited step machinery: index 0 builds an option
 * list labelled Fabric, index 1 an option-select step, and each index also gets its own toggle
 * step.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;

public class PillowStepFactory extends StepManager
{
    public PillowStepFactory(ProductContext context)
    {
        super(context);
    }

    @Override
    public int getStepCount()
    {
        return 2;
    }

    @Override
    protected Step createStep(int stepIndex, List<Option> options)
    {
        // Only indices 0 and 1 produce a step; any other index falls through to null.
        if (stepIndex == 0)
        {
            return new OptionListStep(
                    productContext, options, "Fabric", R.string.step_choose_pillow_fabric);
        }
        else
        if (stepIndex == 1)
        {
            return new OptionSelectStep(productContext, options);
        }
        return null;
    }

    @Override
    public int getChoiceCount()
    {
        return 2;
    }

    @Override
    public Step createToggleStep(int stepIndex)
    {
        if (stepIndex == 0)
        {
            // Step 0's toggle is built with true and step 1's with false.
            return new ToggleStep(productContext, true);
        }
        else
        if (stepIndex == 1)
        {
            return new ToggleStep(productContext, false);
        }
        return null;
    }

    @Override
    public int getNavigationMode(int stepIndex)
    {
        // Both steps report mode 0; any other index, such as 2, reports 1.
        return stepIndex == 0 || stepIndex == 1 ? 0 : 1;
    }

    @Override
    protected List<String> getStepTitles()
    {
        return Arrays.asList("Fabric", "Pillow Type", "Pillow Size");
    }
}
