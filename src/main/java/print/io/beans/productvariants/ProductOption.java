/*
 * Groups all the values of one option under its name, with a lookup that returns the option typed
 * as ProductOption.
 */
package print.io.beans.productvariants;

import java.util.List;

/**
 * A named option of a product with all the values its variants take.
 */
public class ProductOption extends Option {

	private List<Option> values;

	public ProductOption(String name, List<Option> values) {
		// The option itself has a name but no value; its values are in the list.
		super(name, null);
		this.values = values;
	}

	public List<Option> getValues() {
		return values;
	}

	public static ProductOption findByName(List<Option> options, String name) {
		return (ProductOption) Option.findByName(options, name);
	}
}
