/*
 * Queues product, variant and shipping-estimate requests on a batch, each with its response type
 * for JSON parsing; nothing is sent until the batch's start runs.
 */
package unnamed;

import print.io.ActivitySideMenu;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;
import print.io.network.RestClient;

/**
 * Adds the product API's calls to a batch.
 */
public final class ProductApi {

	private ProductApi() {
	}

	public static void fetchProducts(ApiBatchCall batch, ActivitySideMenu activity, ApiCallback<ProductsResponse> callback) {
		batch.add(RestClient.products(), ProductsResponse.class, callback);
	}

	public static void fetchVariants(int productId, ApiBatchCall batch, ActivitySideMenu activity, ApiCallback<ProductVariantsResponse> callback) {
		batch.add(RestClient.productVariants(productId), ProductVariantsResponse.class, callback);
	}

	/** The estimate is for the country the activity has selected. */
	public static void fetchShipPrice(int productId, ApiBatchCall batch, ActivitySideMenu activity, ApiCallback<ShipPriceEstimateResponse> callback) {
		// The selected country must already be set, because its code is read when the call is
		// queued, not when it runs.
		batch.add(RestClient.shipPriceEstimate(productId, activity.getSelectedCountry().getCode()), ShipPriceEstimateResponse.class, callback);
	}
}
