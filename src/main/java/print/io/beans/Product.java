/*
 * Holds one product from the API, with static helpers that find a product by id or keep the
 * products of a category.
 */
package print.io.beans;

import java.util.ArrayList;
import java.util.List;

public class Product {

	private int id;
	private String name;
	private boolean comingSoon;
	private Price priceInfo;
	private Price retailPrice;
	/**
	 * These lists start empty, so reading them before anything is set gives an empty list rather
	 * than null.
	 */
	private List<ProductInfo> info = new ArrayList<ProductInfo>();
	private String imageUrl;
	private List<Integer> categoryIds = new ArrayList<Integer>();

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isComingSoon() {
		return comingSoon;
	}

	public Price getPriceInfo() {
		return priceInfo;
	}

	/** Null when the product has no retail price to strike through. */
	public Price getRetailPrice() {
		return retailPrice;
	}

	public List<ProductInfo> getInfo() {
		return info;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public static Product findById(List<Product> products, int id) {
		for (Product product : products) {
			// The first product with the id wins, and no match gives null.
			if (product.id == id) {
				return product;
			}
		}
		return null;
	}

	public static List<Product> getProductsWithCategory(List<Product> products, int categoryId) {
		List<Product> result = new ArrayList<Product>();
		for (Product product : products) {
			// categoryIds holds Integers, and contains boxes categoryId for an equals match; the
			// result keeps the input order and is empty when nothing matches.
			if (product.categoryIds.contains(categoryId)) {
				result.add(product);
			}
		}
		return result;
	}
}
