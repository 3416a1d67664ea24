/*
 * Holds a product's template, which leads to build options and through them to their spaces.
 */
package print.io.beans.producttemplate;

import java.util.List;

/**
 * A product's template as the API sends it: its build options.
 */
public class ProductTemplate {

	private List<ProductBuildOption> options;

	public List<ProductBuildOption> getOptions() {
		return options;
	}
}
