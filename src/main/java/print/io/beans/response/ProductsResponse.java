/*
 * Wraps the product list that the products endpoint returns.
 */
package print.io.beans.response;

import java.util.List;

import print.io.beans.Product;

public class ProductsResponse {

	private List<Product> products;

	public List<Product> getProducts() {
		return products;
	}
}
