/*
 * Checks the Gson-parsed beans and their static helpers. These cover variant filtering, lookup by
 * SKU and same-price detection, product lookup by id and category, content-type counting, currency
 * formatting and currency-code parsing.
 */
package print.io.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

public class BeansTest {

	private static final Gson GSON = new Gson();

	private static List<ProductVariant> variants(String json) {
		// Wraps the given objects in the productVariants array of a variants response.
		return GSON.fromJson("{\"productVariants\": [" + json + "]}", ProductVariantsResponse.class).getProductVariants();
	}

	@Test
	public void variantsFilterByEveryOptionsNameAndValue() {
		List<ProductVariant> variants = variants(
				"{\"sku\": \"a\", \"options\": [{\"name\": \"Size\", \"value\": \"S\"}, {\"name\": \"Color\", \"value\": \"Red\"}], \"priceInfo\": {\"price\": 1}},"
				+ "{\"sku\": \"b\", \"options\": [{\"name\": \"Size\", \"value\": \"L\"}, {\"name\": \"Color\", \"value\": \"Red\"}], \"priceInfo\": {\"price\": 2}}");
		// Filtering keeps a variant only if it has every given option with the same name and
		// value. "Size" with the value "Red" matches nothing, and an unknown name removes all.
		assertEquals(2, ProductVariant.filterProductVariants(variants, Arrays.asList(new Option("Color", "Red"))).size());
		assertEquals("b", ProductVariant.filterProductVariants(variants, Arrays.asList(new Option("Color", "Red"), new Option("Size", "L"))).get(0).getSku());
		assertTrue(ProductVariant.filterProductVariants(variants, Arrays.asList(new Option("Size", "Red"))).isEmpty());
		assertTrue(ProductVariant.filterProductVariants(variants, Arrays.asList(new Option("Shape", "S"))).isEmpty());
		assertEquals("a", ProductVariant.findBySku(variants, "a").getSku());
		assertNull(ProductVariant.findBySku(variants, "c"));
		assertFalse(ProductVariant.haveSamePrice(variants));
		// A one-variant list counts as having the same price.
		assertTrue(ProductVariant.haveSamePrice(variants.subList(1, 2)));
	}

	@Test
	public void productsAreFoundByIdAndCategoryAndCountTheirTextEntries() {
		List<Product> products = GSON.fromJson("{\"products\": [{\"id\": 1, \"categoryIds\": [9, 2], \"info\": [{\"contentType\": \"Text\"},"
				+ " {\"contentType\": \"text\"}, {\"contentType\": \"List\"}]}, {\"id\": 2, \"categoryIds\": [9]}]}", ProductsResponse.class).getProducts();
		assertEquals(2, Product.findById(products, 2).getId());
		assertNull(Product.findById(products, 3));
		// Both products carry category 9; only product 1 carries 2.
		assertEquals(2, Product.getProductsWithCategory(products, 9).size());
		assertEquals(1, Product.getProductsWithCategory(products, 2).get(0).getId());
		// "Text" and "text" both count, so the content type is compared without case.
		assertEquals(2, ProductInfo.countWhereContentType(products.get(0).getInfo(), "Text"));
	}

	@Test
	public void currencyFormatsWholeAmountsWithoutDecimals() {
		Currency dollars = new Currency("USD", "US Dollar", "${1}");
		// Whole amounts drop the decimals and others keep two, so 0.5 shows as "$0.50"; a numeric
		// string formats like the number.
		assertEquals("$12", dollars.format(12.0));
		assertEquals("$0.99", dollars.format(0.99));
		assertEquals("$0.50", dollars.format(0.5));
		assertEquals("$1", dollars.format("1"));
		assertEquals(CurrencyCode.USD, CurrencyCode.fromString("usd"));
		// Codes parse regardless of case; an unknown code gives null.
		assertNull(CurrencyCode.fromString("XYZ"));
	}
}
