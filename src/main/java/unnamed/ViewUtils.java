/*
 * Static helpers for the product screens. They cover id lists that decide which product flow and
 * price wording apply, null-tolerant collection checks, a coming-soon filter and email validation.
 * There is also a fire-and-forget mail request on its own thread, plus view and display-unit
 * helpers.
 */
package unnamed;

import android.content.Context;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import print.io.Constants.ProductIds;
import print.io.beans.Product;
import print.io.network.RestClient;

public final class ViewUtils {

	/**
	 * Membership is tested with List.contains, so each int id is boxed and compared by equals.
	 */
	private static final List<Integer> VARIANT_PRODUCTS = Arrays.asList(ProductIds.DIRECT_START_PRODUCT, ProductIds.PHOTO_COUNT_PRODUCT,
			ProductIds.PHOTO_COUNT_PRODUCT_ALT, ProductIds.PHOTO_MAGNETS, ProductIds.COASTERS, ProductIds.STONE_COASTERS, ProductIds.PHONE_CASES);
	private static final List<Integer> CUSTOM_STEPS_PRODUCTS = Arrays.asList(ProductIds.CURTAINS, ProductIds.CANVAS_PRINTS,
			ProductIds.THROW_PILLOWS, ProductIds.POSTERS);

	private ViewUtils() {
	}

	/** Started product flows take a variant's SKU. */
	public static boolean isVariantProduct(int productId) {
		return VARIANT_PRODUCTS.contains(productId);
	}

	public static boolean isCoasterProduct(int productId) {
		return productId == ProductIds.COASTERS || productId == ProductIds.STONE_COASTERS;
	}

	/** Configured in ActivityCustomSteps. */
	public static boolean isCustomStepsProduct(int productId) {
		return CUSTOM_STEPS_PRODUCTS.contains(productId);
	}

	/** Prints are sold by the piece, so their price reads "each". */
	public static boolean isPricedEach(int productId) {
		return productId == ProductIds.PHOTO_COUNT_PRODUCT || productId == ProductIds.PHOTO_COUNT_PRODUCT_ALT;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean hasVariants(Collection<?> variants) {
		return !isEmpty(variants);
	}

	public static boolean contains(Collection<?> collection, Object value) {
		return collection != null && collection.contains(value);
	}

	/**
	 * Returns a new list in the original order; with hideComingSoon false it is a full copy, and a
	 * null list throws.
	 */
	public static List<Product> filterComingSoon(List<Product> products, boolean hideComingSoon) {
		List<Product> result = new ArrayList<Product>();
		for (Product product : products) {
			if (!hideComingSoon || !product.isComingSoon()) {
				result.add(product);
			}
		}
		return result;
	}

	public static boolean isValidEmail(String email) {
		// Null is rejected before the platform email pattern is matched against the whole string.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Sends the mail request in the background; a failure is only logged. */
	public static void sendMail(final String request) {
		// Each call starts a new thread, so the caller never blocks on the network.
		runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					// The body is read only to complete the request; its content is discarded.
					HttpUtils.readBody(HttpUtils.execute(request));
				} catch (Exception e) {
					LogWriter.error("Mail request failed: " + e);
				}
			}
		});
	}

	public static String getProductTemplateUrl(int productId) {
		return RestClient.productTemplate(productId);
	}

	public static Thread runInBackground(Runnable runnable) {
		// The thread is returned already started, so callers can join it.
		Thread thread = new Thread(runnable);
		thread.start();
		return thread;
	}

	public static void setViewsVisible(boolean visible, View... views) {
		for (View view : views) {
			if (view != null) {
				// GONE frees the view's layout space, unlike INVISIBLE; null views are skipped.
				view.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** Stops the views' animations. */
	public static void resetViews(View... views) {
		for (View view : views) {
			view.clearAnimation();
		}
	}

	public static void setBackground(View view, int drawableResource) {
		view.setBackgroundResource(drawableResource);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(Context context, int dp) {
		// The cast truncates toward zero: 64dp at density 1.5 gives 96, and 10dp at density 1.33
		// gives 13.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
