/*
 * Holds one purchasable variant, with helpers over a variant list: whether all prices match,
 * lookup by SKU, and filtering by chosen options.
 */
package print.io.beans.productvariants;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Price;

public class ProductVariant {

	private String sku;
	private List<Option> options;
	private Price priceInfo;
	private int maxImages;

	public String getSku() {
		return sku;
	}

	public List<Option> getOptions() {
		return options;
	}

	public Price getPriceInfo() {
		return priceInfo;
	}

	public int getMaxImages() {
		return maxImages;
	}

	public static boolean haveSamePrice(List<ProductVariant> variants) {
		for (ProductVariant variant : variants) {
			// Every price is compared with the first variant's; an empty list never enters the
			// loop and gives true.
			if (variant.priceInfo.getPrice() != variants.get(0).priceInfo.getPrice()) {
				return false;
			}
		}
		return true;
	}

	public static ProductVariant findBySku(List<ProductVariant> variants, String sku) {
		for (ProductVariant variant : variants) {
			// A null sku matches nothing, so it gives null just as an unknown SKU does.
			if (variant.sku.equals(sku)) {
				return variant;
			}
		}
		return null;
	}

	/**
	 * The variants that hold every given option, matched by name and value.
	 */
	public static List<ProductVariant> filterProductVariants(List<ProductVariant> variants, List<Option> options) {
		List<ProductVariant> result = new ArrayList<ProductVariant>();
		for (ProductVariant variant : variants) {
			boolean matches = true;
			for (Option option : options) {
				Option own = Option.findByName(variant.options, option.getName());
				// Each option must appear in the variant by name with an equal value, and no
				// options at all keep every variant. Example: options [Size 8x10] keep a variant
				// with Size 8x10 and Colour Red, but drop one with Size 11x14.
				matches &= own != null && own.getValue().equals(option.getValue());
			}
			if (matches) {
				result.add(variant);
			}
		}
		return result;
	}
}
