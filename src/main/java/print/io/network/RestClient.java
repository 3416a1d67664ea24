/*
 * Builds each endpoint URL by appending one path segment to the Config API URL and adding query
 * parameters; nothing is sent here. Config.get() is read on every call, so a base URL set later
 * still applies.
 */
package print.io.network;

import android.net.Uri;

import print.io.beans.Product;
import print.io.piopublic.Config;

/**
 * The product API's URLs, built from the base URL in the host's Config.
 */
public final class RestClient {

	private RestClient() {
	}

	private static Uri.Builder url(String path) {
		// appendPath adds a segment after the base path, so a base ending in /api gives
		// /api/products.
		return Uri.parse(Config.get().getApiUrl()).buildUpon().appendPath(path);
	}

	public static String products() {
		return url("products").build().toString();
	}

	public static String productVariants(int productId) {
		return url("variants").appendQueryParameter("productId", String.valueOf(productId)).build().toString();
	}

	public static String shipPriceEstimate(int productId, String countryCode) {
		return url("shipprice").appendQueryParameter("productId", String.valueOf(productId))
				.appendQueryParameter("countryCode", countryCode).build().toString();
	}

	public static String productTemplate(int productId) {
		return url("template").appendQueryParameter("productId", String.valueOf(productId)).build().toString();
	}

	/** The request that asks to be told by mail when a coming-soon product is ready. */
	public static String productReadyMail(String email, Product product) {
		// appendQueryParameter encodes its values, so the '@' in an email goes out as %40.
		return url("productreadymail").appendQueryParameter("email", email)
				.appendQueryParameter("productId", String.valueOf(product.getId())).build().toString();
	}
}
