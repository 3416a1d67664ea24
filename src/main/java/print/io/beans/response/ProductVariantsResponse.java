/*
 * Holds the variants endpoint's answer: the variants and the named options with all their values.
 */
package print.io.beans.response;

import java.util.List;

import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

public class ProductVariantsResponse {

	private List<ProductVariant> productVariants;
	/**
	 * Typed as ProductOption, which is why ActivityCustomSteps copies the list into a
	 * List<Option>.
	 */
	private List<ProductOption> options;

	public List<ProductVariant> getProductVariants() {
		return productVariants;
	}

	public List<ProductOption> getOptions() {
		return options;
	}
}
