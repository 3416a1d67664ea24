/*
 * Tests ApiBatchCall with three ProductApi requests against the stub server set up by Stub.config.
 * The batch helper registers products, variants and ship price calls on one batch, and each
 * callback records a line in heard. The batch is started on a background thread that is joined at
 * once. Because results reach heard only later, the tests wait for them with Stub.waitFor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import print.io.ActivitySideMenu;
import print.io.Stub;
import print.io.beans.Country;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;
import print.io.piopublic.Config;

@RunWith(RobolectricTestRunner.class)
public class ProductApiTest {

	/**
	 * Kept so tests can change the country or API address after setup.
	 */
	private Config config;
	private ActivitySideMenu activity;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		config = Stub.config();
		activity = Robolectric.buildActivity(ActivitySideMenu.class).setup().get();
	}

	private ApiBatchCall batch(int productId) {
		ApiBatchCall batch = new ApiBatchCall(activity, false) {
			@Override
			public void onSuccess() {
				heard.add("success");
			}

			@Override
			public void onError() {
				heard.add("error");
			}
		};
		ProductApi.fetchProducts(batch, activity, new ApiCallback<ProductsResponse>() {
			@Override
			public void onResponse(ProductsResponse response) {
				heard.add(response.getProducts().size() + " products");
			}
		});
		ProductApi.fetchVariants(productId, batch, activity, new ApiCallback<ProductVariantsResponse>() {
			@Override
			public void onResponse(ProductVariantsResponse response) {
				heard.add(response.getProductVariants().size() + " variants, " + response.getOptions().get(0).getName());
			}
		});
		ProductApi.fetchShipPrice(productId, batch, activity, new ApiCallback<ShipPriceEstimateResponse>() {
			@Override
			public void onResponse(ShipPriceEstimateResponse response) {
				heard.add(response.getEstShipDays() + " days, " + response.getMinPrice().getFormattedPrice());
			}
		});
		return batch;
	}

	private void startInBackground(ApiBatchCall batch) throws InterruptedException {
		// Joining only ends the background work; callbacks still arrive later, which the first
		// test checks by seeing heard empty right after the join.
		Thread thread = ViewUtils.runInBackground(batch::start);
		thread.join();
	}

	@Test
	public void batchDeliversEachResponseThenSuccessOnTheUiThread() throws Exception {
		startInBackground(batch(10));
		assertEquals(0, heard.size());
		// Four entries, not six: the variants and shipping lines each contain a comma of their
		// own.
		Stub.waitFor(() -> heard.size() == 4);
		assertEquals("[14 products, 7 variants, Fabric, 6 days, $39.98, success]", heard.toString());
	}

	@Test
	public void shippingDependsOnTheCountry() throws Exception {
		config.setCountry(new Country("AU", "Australia"));
		startInBackground(batch(2));
		Stub.waitFor(() -> heard.contains("success"));
		// Index 2 is the ship price line; its days and minimum price change with the country.
		assertEquals("11 days, $20.28", heard.get(2));
	}

	@Test
	public void aFailedCallEndsTheBatchInErrorAlone() throws Exception {
		// Product 99 is expected to be unknown to the catalog. Its failure suppresses even the
		// products response, leaving only "error".
		startInBackground(batch(99));
		Stub.waitFor(() -> !heard.isEmpty());
		assertEquals("[error]", heard.toString());

		heard.clear();
		// Port 1 on the loopback address is used as an address with no server, so every call fails
		// to connect.
		config.setApiUrl("http://127.0.0.1:1");
		startInBackground(batch(1));
		Stub.waitFor(() -> !heard.isEmpty());
		assertEquals("[error]", heard.toString());
	}

	@Test
	public void cancelledBatchDeliversNothing() throws Exception {
		ApiBatchCall batch = batch(1);
		startInBackground(batch);
		// Cancelling after the background part finished but before delivery must drop every
		// callback, including success.
		batch.cancel();
		Stub.waitFor(() -> true);
		assertEquals(0, heard.size());
	}
}
