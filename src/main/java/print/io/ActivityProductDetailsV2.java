/*
 * Shows a product-details screen where the user swipes through the fetched products, sees the
 * shown product's price, shipping estimate and description, and taps a create button to start that
 * product's flow. onResume calls loadProducts, which fetches the product list in a batch call and,
 * on success, builds the image pager and selects the product named by the PRODUCT_ID extra, or
 * else the first one. selectProduct resets the views, then fetches variants and a shipping
 * estimate in a second batch call; the variants response fills productVariants, updates the price
 * label and releases variantsLatch. The create button waits on that latch before openConfigurator
 * decides which flow to launch. onPause cancels both batch calls.
 */
package print.io;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import print.io.beans.Product;
import print.io.beans.ProductInfo;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;
import print.io.network.RestClient;
import print.io.piopublic.Screen;
import print.io.view.CustomScrollView;

import unnamed.AlertHelper;
import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.ApiBatchCall;
import unnamed.ApiCallback;
import unnamed.CoastersTypeDialog;
import unnamed.DialogHelper;
import unnamed.EmailDialog;
import unnamed.ProductApi;
import unnamed.ProductImagesAdapter;
import unnamed.Logger;
import unnamed.Ref;
import unnamed.StringUtils;
import unnamed.ViewUtils;

/**
 * Uses inherited members such as layoutInflater, getConfig, showProgress, hideProgress,
 * getSelectedCountry and isActivityVisible.
 */
public class ActivityProductDetailsV2 extends ActivitySideMenu {

	private static final Logger logger = new Logger(ActivityProductDetailsV2.class);

	/*** View components ***/

	// Images
	private ViewPager imagePager;
	/**
	 * Holds one dot per product, and only when there is more than one product; child i matches
	 * products.get(i).
	 */
	private LinearLayout indicatorLayout;

	// Scroll tracking
	private boolean scrollTracked; 
	/**
	 * Its scroll listener shows stickyContainer once the image pager has scrolled off screen.
	 */
	private CustomScrollView scrollView;

	// Pricing
	private View createItemContainer;
	/**
	 * Each pricing view has a twin in the sticky container, and every update writes both so they
	 * show the same thing.
	 */
	private TextView priceStartingAtText;
	private TextView retailPriceText;
	private View priceProgressBar;
	private View createButton;

	// Animation
	private Animation pulseAnimation;
	/**
	 * The newest pulse-delay thread; startPulseAnimation compares against it so that only the
	 * latest thread starts the animation.
	 */
	private Thread animationThread;

	// Sticky
	private View stickyContainer;
	private TextView stickyPriceStartingAtText;
	private TextView stickyRetailPriceText;
	private View stickyProgressBar;
	private View stickyCreateButton;

	// Product name
	private TextView productNameText;

	// Shipping info
	private View shippingInfoView;
	
	/*** Country drop-down  ***/
	
	private LinearLayout countryDropDownLayout;
	private TextView countryDropDownText;
	
	/*** State ***/
	
	// Selected product
	private Product product;
	private List<ProductVariant> productVariants;
	/**
	 * A new latch of count 1 is made on each selectProduct and counted down when variants arrive;
	 * if that fetch never answers, awaitVariantsThenProceed gives up after its 10 second timeout.
	 */
	private CountDownLatch variantsLatch;
	/**
	 * Short-delay thread that reveals the price spinners; it is interrupted whenever prices are
	 * set again or the views are cleared.
	 */
	private Thread priceLoadThread;

	// Products
	private List<Product> products;
	private ApiBatchCall productsRequest;
	/**
	 * Set after the list is fetched; resetState and onNewIntent clear it so the next onResume
	 * fetches the list again.
	 */
	private boolean productsLoaded;
	private ApiBatchCall variantsRequest;
	/**
	 * True once variants were fetched for the current product; selectProduct skips a repeat
	 * selection of the same id only while this is set.
	 */
	private boolean variantsLoaded;
	/**
	 * Keeps awaitVariantsThenProceed from starting a second wait when the button is tapped again
	 * during a wait.
	 */
	private boolean waitingForVariants;

	/**
	 * Rebuilds the dots and the pager adapter for the whole list, then moves the pager to the
	 * given product's page.
	 */
	private void showImages(Product product) {
		indicatorLayout.removeAllViews();
		int index = products.indexOf(product);
		// With a single product no dots are drawn, so onPageSelected's loop finds no children to
		// update.
		if (products.size() > 1) {
			for (int i = 0; i < products.size(); ++i) {
				View view = layoutInflater.inflate(R.layout.item_indicator, indicatorLayout, false);
				ImageView indicatorImage = (ImageView) view.findViewById(R.id.imageview_indicator);
				indicatorImage.setBackgroundResource(i == index ? R.drawable.icon_dot_indicator_selected : R.drawable.icon_dot_indicator_default);
				indicatorLayout.addView(view);
			}
		}
		ProductImagesAdapter adapter = new ProductImagesAdapter(this, products);
		imagePager.setAdapter(adapter);
		// The new page listener is attached only after this call, so positioning the pager here
		// does not reach it; loadProducts calls selectProduct itself.
		imagePager.setCurrentItem(index);
		imagePager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { /* nothing to do */ }

			@Override
			public void onPageSelected(int index) {
				Analytics.track(ActivityProductDetailsV2.this, new AnalyticsEvent("Product Details V2", "Product Details - Swipe Image", "Product Details - Swipe Image", 0l));
				for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
					View view = indicatorLayout.getChildAt(i);
					ImageView indicatorImage = (ImageView) view.findViewById(R.id.imageview_indicator);
					indicatorImage.setBackgroundResource(i == index ? R.drawable.icon_dot_indicator_selected : R.drawable.icon_dot_indicator_default);
				}
				// Page index maps to the list because the adapter was built from the same products
				// list.
				selectProduct(products.get(index));
			}

			@Override
			public void onPageScrollStateChanged(int state) { /* nothing to do */ }
		});
	}
	
	/**
	 * The arrival text becomes the estimated days plus a suffix; the price field is written only
	 * when a minimum price exists, otherwise it keeps the default set in clearProductViews.
	 */
	private void updateShippingInfo(ShipPriceEstimateResponse response) {
		TextView shippingInfoTv = (TextView) shippingInfoView.findViewById(R.id.textview_shipping_info_arrival_text_fill);
		shippingInfoTv.setText(response.getEstShipDays() + " " + getResources().getString(R.string.shipping_info_arrival_text));
		if (response.getMinPrice() != null) {
			shippingInfoTv = (TextView) shippingInfoView.findViewById(R.id.textview_shipping_info_price_text_fill);
			shippingInfoTv.setText(response.getMinPrice().getFormattedPrice());
		}
	}

	private void selectProduct(Product newProduct) {
		// Returns early only when variants were loaded for the same id; if the earlier fetch is
		// pending or failed, choosing the same product starts it again. On resume, loadProducts
		// calls this with the current product, so nothing is fetched when its variants are already
		// in.
		if (variantsLoaded && this.product != null && this.product.getId() == newProduct.getId()) return;
		this.product = newProduct;
		this.variantsLoaded = false;
		
		// Cancel pending requests + reset internal state
		if (variantsRequest != null) variantsRequest.cancel();
		this.productVariants = null;
		// A fresh latch makes the create button wait for this product's variants rather than trust
		// a count-down made for the previous one.
		this.variantsLatch = new CountDownLatch(1);
		
		// Clear + setup views
		clearProductViews();
		productNameText.setText(newProduct.getName());
		ViewUtils.setViewsVisible(true, createButton, stickyCreateButton);
		startPulseAnimation();
		updatePrices();
		populateDescription();
		
		// Asynchronously load variants + shipping info
		ViewUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				
				variantsRequest = new ApiBatchCall(ActivityProductDetailsV2.this, false) {
					@Override
					public void onSuccess() {
						// The batch can succeed without any variants arriving, so variantsLoaded
						// is set only when the list is non-empty; a batch error finishes the
						// activity.
						if (ViewUtils.isEmpty(productVariants)) {
							AlertHelper.showBatchError(ActivityProductDetailsV2.this); 
							logger.error("Something was not fetched by batch API call.");
						} else {
							logger.verbose("Data fetched successfully.");
							variantsLoaded = true;
						}
					}
					@Override
					public void onError() {
						ActivityProductDetailsV2.this.finish();
					}
				};
				// The product field is read when this runnable runs, not when it was posted.
				final int productId = product.getId();
				
				ProductApi.fetchVariants(productId, variantsRequest, ActivityProductDetailsV2.this, new ApiCallback<ProductVariantsResponse>(false) {
					@Override
					public void onResponse(ProductVariantsResponse response) {
						// Prices are updated before the latch is released, so the label already
						// reads "price" or "starting at" by the time a waiting tap proceeds.
						productVariants = response.getProductVariants();
						updatePrices();
						variantsLatch.countDown();
					}
				});
				
				ProductApi.fetchShipPrice(productId, variantsRequest, ActivityProductDetailsV2.this, new ApiCallback<ShipPriceEstimateResponse>(false) {
					@Override
					public void onResponse(ShipPriceEstimateResponse response) {
						updateShippingInfo(response);
					}
				});
				
				// Started only after both calls are registered on the batch.
				variantsRequest.start();
			}
		});
		
		Analytics.trackScreen(this, String.format("Product Details V2 - %s", newProduct.getName()));
	}

	private void loadProducts() {
		// When the list is already there, only the current product is selected again, which does
		// nothing when its variants are loaded.
		if (productsLoaded) {
			selectProduct(product);
		} else {
			ViewUtils.runInBackground(new Runnable() {
				@Override
				public void run() {
					showProgress();
					
					// Any earlier products batch is cancelled and the inherited state is reset
					// before a new batch is built.
					if (productsRequest != null) productsRequest.cancel();
					ActivityProductDetailsV2.this.resetBeforeReload();
					productsRequest = new ApiBatchCall(ActivityProductDetailsV2.this) {
						@Override
						public void onSuccess() {
							// The emptiness check runs on the filtered list, so a list holding
							// only hidden coming-soon products shows the batch error.
							if (ViewUtils.isEmpty(products)) {
								AlertHelper.showBatchError(ActivityProductDetailsV2.this); 
								logger.error("Something was not fetched by batch API call.");
							} else {
								logger.verbose("Data fetched successfully.");
								productsLoaded = true;
								updateCountryDropDown();
								// Select product
								int intentProductId = getIntent().getIntExtra("PRODUCT_ID", -1);
								Product initialProduct = Product.findById(products, intentProductId);
								if (initialProduct == null) {
									initialProduct = products.get(0); 
								}
								showImages(initialProduct);
								selectProduct(initialProduct);
							}
						}
						@Override
						public void onError() {
							ActivityProductDetailsV2.this.finish();
						}
					};
					ProductApi.fetchProducts(productsRequest, ActivityProductDetailsV2.this, new ApiCallback<ProductsResponse>() {
						@Override
						public void onResponse(ProductsResponse response) {
							// Coming-soon products are dropped when the config says to hide them.
							products = ViewUtils.filterComingSoon(response.getProducts(), getConfig().isHideComingSoonProducts());
						}
					});
					productsRequest.start(); hideProgress();
				}
			});
		}
	}

	/**
	 * Blanks the name, buttons, prices, spinners, description rows and shipping texts; onCreate,
	 * resetState and selectProduct all start from this state.
	 */
	private void clearProductViews() {
		// Reset product
		productNameText.setText("");
		ViewUtils.setViewsVisible(false, createButton, stickyCreateButton);
		ViewUtils.resetViews(createButton, stickyCreateButton);

		// Reset pricing
		priceStartingAtText.setText("");
		stickyPriceStartingAtText.setText("");
		retailPriceText.setText("");
		stickyRetailPriceText.setText("");
		// Interrupting the pending price thread stops a spinner reveal that would otherwise appear
		// over the cleared price.
		if (priceLoadThread != null) {
			priceLoadThread.interrupt();
			priceLoadThread = null;
		}
		ViewUtils.setViewsVisible(false, priceProgressBar, stickyProgressBar);

		// Reset product details
		((LinearLayout) findViewById(R.id.container_product_details)).removeAllViews();
		((LinearLayout) findViewById(R.id.item_details).findViewById(R.id.layout_list_items)).removeAllViews();
		
		// Shipping info
		TextView shippingInfoTv = (TextView) shippingInfoView.findViewById(R.id.textview_shipping_info_arrival_text_fill);
		shippingInfoTv.setText(getString(R.string.shipping_info_arrival_text));
		shippingInfoTv = (TextView) shippingInfoView.findViewById(R.id.textview_shipping_info_price_text_fill);
		shippingInfoTv.setText(R.string.shipping_info_price_text);
	}

	/**
	 * Does nothing when the config hides price titles. The label is price_each for priced-each
	 * products, price_ when all loaded variants share a price, starting_at_ when they differ, and
	 * otherwise -1. The first call from selectProduct has productVariants null, so an ordinary
	 * product gets a spinner timer; when variants arrive this runs again, interrupts the timer and
	 * sets the text.
	 */
	private void updatePrices() {
		if (!getConfig().isPriceTitleHidden()) {
			ViewUtils.setViewsVisible(true, createItemContainer.findViewById(R.id.linearlayout_price_holder), stickyContainer.findViewById(R.id.linearlayout_price_holder));
			
			if (priceLoadThread != null) {
				priceLoadThread.interrupt();
				priceLoadThread = null;
			}
			int priceTextResource = -1;
			if (ViewUtils.isPricedEach(product.getId())) {
				priceTextResource = R.string.price_each;
			} else if (ViewUtils.hasVariants(productVariants)) {
				priceTextResource = ProductVariant.haveSamePrice(productVariants) ? R.string.price_ : R.string.starting_at_;
			}
			if (priceTextResource != -1) {
				ViewUtils.setViewsVisible(false, priceProgressBar, stickyProgressBar);
				// The amount always comes from the product's own price info; the variants only
				// choose the wording.
				String priceText = getString(priceTextResource, product.getPriceInfo().getFormattedPrice());
				priceStartingAtText.setText(priceText);
				stickyPriceStartingAtText.setText(priceText);
			} else {
				// Start loading price thread
				priceLoadThread = ViewUtils.runInBackground(new Runnable() {
					@Override
					public void run() {
						try {
							// The spinner appears only if the price is still blank after 100 ms,
							// and the UI runnable checks the text again because the price may have
							// been set meanwhile.
							Thread.sleep(100);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (StringUtils.isEmpty(priceStartingAtText.getText().toString())) {
										ViewUtils.setViewsVisible(true, priceProgressBar, stickyProgressBar);
									}
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
			}
			// A retail price, when present, is shown struck through in both containers; otherwise
			// both are hidden.
			if (product.getRetailPrice() == null) {
				ViewUtils.setViewsVisible(false, retailPriceText, stickyRetailPriceText);
			} else {
				retailPriceText.setText(getString(R.string.retail_price, product.getRetailPrice().getFormattedPrice()));
				retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				stickyRetailPriceText.setText(getString(R.string.retail_price, product.getRetailPrice().getFormattedPrice()));
				stickyRetailPriceText.setPaintFlags(stickyRetailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				ViewUtils.setViewsVisible(true, retailPriceText, stickyRetailPriceText);
			}
		}
	}

	/**
	 * Builds a "Description" block from every "Text" entry, using only the first string of each,
	 * then adds one row per string of every "List" entry, with the entry's key as label when it is
	 * non-null.
	 */
	private void populateDescription() {
		LinearLayout productDetailsContainerLayout = (LinearLayout) findViewById(R.id.container_product_details);
		LinearLayout contentItemsContainer = (LinearLayout) findViewById(R.id.item_details).findViewById(R.id.layout_list_items);
		View productDetailsDescriptionView = layoutInflater.inflate(R.layout.item_product_details_description, productDetailsContainerLayout, false);
		LinearLayout contentItems = (LinearLayout) productDetailsDescriptionView.findViewById(R.id.layout_content_items);
		TextView contentNameTv = (TextView) productDetailsDescriptionView.findViewById(R.id.textview_content_name);
		contentNameTv.setTextColor(getResources().getColor(R.color.product_details_header_1));
		contentNameTv.setText(getString(R.string.description));
		// Counts "Text" entries so the last one gets no trailing newline: with three entries, i
		// runs 0 to 2 and only entries 0 and 1 end in a newline.
		int dotCount = ProductInfo.countWhereContentType(product.getInfo(), "Text");
		int i = 0;
		for (ProductInfo pi: product.getInfo()) {
			if ("Text".equalsIgnoreCase(pi.getContentType())) {
				String text = i == dotCount - 1 ? pi.getContent()[0] : pi.getContent()[0] + "\n";
				View productDetailsIntroView = layoutInflater.inflate(R.layout.item_product_details_introduction, contentItems, false);
				TextView productDetailsIntroTV = (TextView) productDetailsIntroView.findViewById(R.id.textview_introduction);
				productDetailsIntroTV.setText(text);
				contentItems.addView(productDetailsIntroView);
				++i;
			}
		}
		productDetailsContainerLayout.addView(productDetailsDescriptionView);
		// List rows go into the separate item_details container, not into the description block.
		for (ProductInfo pi: product.getInfo()) {
			if ("List".equalsIgnoreCase(pi.getContentType())) {
				for (String bulletPoint : pi.getContent()) {
					View view = layoutInflater.inflate(R.layout.item_product_details_text, contentItemsContainer, false);
					if (pi.getKey() != null) {
						TextView detailsKeyTv = (TextView) view.findViewById(R.id.textview_details_key);
						detailsKeyTv.setText(pi.getKey());
					}
					TextView tv = (TextView) view.findViewById(R.id.textview_details_content);
					tv.setText(bulletPoint);
					contentItemsContainer.addView(view);
				}
			}
		}
	}

	/**
	 * Each call starts a thread that interrupts the previous one, sleeps 5 seconds, then pulses
	 * both create buttons on the UI thread. The Ref lets the runnable compare against its own
	 * thread, which exists only once runInBackground has returned.
	 */
	private void startPulseAnimation() {
		final Ref<Thread> ref = new Ref<Thread>();
		final Thread previousThread = this.animationThread;
		ref.value = this.animationThread = ViewUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				if (previousThread != null) {
					previousThread.interrupt();
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// An interrupted thread exits without animating, since a newer selection has
					// replaced it.
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A thread whose sleep ended before it could be interrupted still won't
						// animate once a newer thread is stored, and nothing animates while the
						// activity is not visible.
						if (isActivityVisible() && ref.value == animationThread) {
							createButton.startAnimation(pulseAnimation);
							stickyCreateButton.startAnimation(pulseAnimation);
						}
					}
				});
			}
		});
	}

	/**
	 * Writes the "shipping to" label with the country name in upper case; the arrow icon is shown
	 * only when the country can be changed, 0 meaning no drawable. Nothing changes when no country
	 * is selected.
	 */
	private void updateCountryDropDown() {
		if (getSelectedCountry() != null) {
			countryDropDownText.setText(getResources().getString(R.string.shipping_to_drop_down) + " " + getSelectedCountry().getName().toUpperCase(Locale.getDefault()));
			int rightDrawable = getConfig().isChangeableCountry() ? R.drawable.icon_spinner_arrow_down : 0;
			countryDropDownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0);
		}
	}
	
	private void awaitVariantsThenProceed() {
		// If waiting for variants, prevent re-entrance
		if (waitingForVariants) return;
		// If variants still being loaded, wait for them
		if (variantsLatch.getCount() != 0) {
			waitingForVariants = true;
			showProgress();
			ViewUtils.runInBackground(new Runnable() {
				@Override
				public void run() {
					try {
						// The wait ends after 10 seconds even without a count-down; the result is
						// ignored, and openConfigurator's empty check turns a timeout into an
						// error message.
						variantsLatch.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					waitingForVariants = false;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideProgress();
							openConfigurator();
						}
					});
				}
			});
			return;
		}
		// Variants already loaded, proceed
		openConfigurator();
	}

	/**
	 * Decides the flow. Variant products get PRODUCT_ID and the first variant's SKU, then launch
	 * at once, after an info dialog, or after a coaster-type choice; custom-steps products open
	 * ActivityCustomSteps; any other product shows a toast.
	 */
	private void openConfigurator() {
		if (ViewUtils.isEmpty(productVariants)) {
			AlertHelper.showMessage(ActivityProductDetailsV2.this, getString(R.string.error_fetching_product_variants));
			return;
		}
		// The intent sits in a final Ref so the dialog listeners can add to and launch it after
		// this method returns.
		final Ref<Intent> intentRef = new Ref<Intent>();
		final int productId = product.getId();
		if (ViewUtils.isVariantProduct(productId)) {
			intentRef.value = new Intent();
			intentRef.value.putExtra("PRODUCT_ID", productId);
			intentRef.value.putExtra("PRODUCT_VARIANT_SKU", productVariants.get(0).getSku());
			// Direct custom cases
			if (productId == Constants.ProductIds.DIRECT_START_PRODUCT) {
				PIOActivity.launchProductFlow(this, intentRef.value);
				return;
			} else if(productId == Constants.ProductIds.PHOTO_COUNT_PRODUCT || productId == Constants.ProductIds.PHOTO_COUNT_PRODUCT_ALT || productId == Constants.ProductIds.PHOTO_MAGNETS) {
				// The info dialog is shown only when photo sources are enabled; otherwise the flow
				// starts straight away.
				boolean showInfoModal = !getConfig().isPhotosourcesDisabled();
				if (showInfoModal) {
					String alertTitle = null;
					String alertDescription = null;
					if(productId == Constants.ProductIds.PHOTO_COUNT_PRODUCT || productId == Constants.ProductIds.PHOTO_COUNT_PRODUCT_ALT) {
						alertDescription = getString(R.string.number_photo_info, product.getName(), productVariants.get(0).getMaxImages());
						alertTitle = getString(R.string.number_photo_info_pt2);
					} else if(productId == Constants.ProductIds.PHOTO_MAGNETS) {
						alertTitle = getString(R.string.number_photo_magnets);
					}
					AlertHelper.showOptionDialog(this, alertTitle, alertDescription, new DialogHelper.Listener() {
						@Override
						public void onResult(boolean cancelled) {
							if (!cancelled) PIOActivity.launchProductFlow(ActivityProductDetailsV2.this, intentRef.value);
						}
					});
					return;
				} else {
					PIOActivity.launchProductFlow(this, intentRef.value);
					return;
				}
			} else if (ViewUtils.isCoasterProduct(productId)) {
				int coastersType = getConfig().getCoastersType();
				// Configured types 1 and 4 go straight into the flow; any other configured value
				// lets the user pick a type in a dialog, and the choice is put in the intent.
				if (coastersType == 1 || coastersType == 4) {
					intentRef.value.putExtra("PRODUCT_COASTERS_TYPE", coastersType);
					PIOActivity.launchProductFlow(this, intentRef.value);
					return;
				}
				AlertHelper.showCoastersDialog(this, new CoastersTypeDialog.Listener() {
					@Override
					public void onSelected(int type) {
						intentRef.value.putExtra("PRODUCT_COASTERS_TYPE", type);
						PIOActivity.launchProductFlow(ActivityProductDetailsV2.this, intentRef.value);
					}
				});
				return;
			} else {
				PIOActivity.launchProductFlow(this, intentRef.value);
				return;
			}
		}
		// Reached only for non-variant products, because every variant branch above returns.
		if (ViewUtils.isCustomStepsProduct(productId)) {
			intentRef.value = new Intent(this, ActivityCustomSteps.class);
		}
		if (intentRef.value != null) {
			intentRef.value.putExtra("PRODUCT_ID", productId);
			PIOActivity.launchActivity(this, intentRef.value);
			return;
		}
		Toast.makeText(getApplicationContext(), R.string.product_not_supported, Toast.LENGTH_SHORT).show();
	}
	
	/*** Activity lifecycle methods ***/

	@Override
	protected void resetState() {
		// Clearing both flags makes the next loadProducts fetch the list again and lets
		// selectProduct refetch variants even for the same id.
		super.resetState();
		this.productsLoaded = false;
		this.variantsLoaded = false;
		clearProductViews();
	}

	@Override
	public void onActivityResult(int requestCode , int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK with this request code is passed on to this activity's caller, and this
		// screen closes.
		if (requestCode == 49153) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Going back slides in from the left, the reverse of the transition used when opening the
		// cart.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	public void onClickBack(View view) {
		onBackPressed();
	}

	public void onClickCreateIt(View view) {
		// Taps before any product is selected are ignored; coming-soon products ask for an email
		// and send a notification mail instead of opening the configurator.
		if (product != null) {
			if (!product.isComingSoon()) {
				awaitVariantsThenProceed();
			} else {
				final EmailDialog emailDialog = new EmailDialog();
				emailDialog.setListener(new EmailDialog.Listener() {
					@Override
					public void onEmailEntered(String email) {
						// An invalid address leaves the dialog open and shows a toast so the user
						// can retry.
						if (ViewUtils.isValidEmail(email)) {
							ViewUtils.sendMail(RestClient.productReadyMail(email, product));
							emailDialog.dismiss();
						} else {
							Toast.makeText(getApplicationContext(), R.string.not_valid_mail, Toast.LENGTH_SHORT).show();
						}
					}
				});
				emailDialog.show(getSupportFragmentManager(), ActivityProductDetailsV2.class.getName());
			}
		}
	}

	@Override
	public void onClickShoppingCart(View view) {
		Intent intent = new Intent(this, ActivityShoppingCart.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing cart forward and removes the activities
		// above it; REFERRAL tells the cart which screen opened it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("REFERRAL", ActivityProductDetailsV2.class.getName());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details_v2);

		// Image pager
		imagePager = (ViewPager) findViewById(R.id.viewpager_product_images);
		int screenWidth = ViewUtils.getScreenWidth(this);
		// The pager keeps a 7:4 shape, for example a 700 px wide screen gives a 400 px tall pager.
		imagePager.setLayoutParams(new LayoutParams(screenWidth, (int) (screenWidth/7f * 4)));

		// Views
		indicatorLayout = (LinearLayout) findViewById(R.id.layout_images_dot_indicators);
		scrollView = (CustomScrollView) findViewById(R.id.scroll_view_info);
		
		// Main "create it" container
		createItemContainer = findViewById(R.id.container_create_it);
		priceStartingAtText = (TextView) createItemContainer.findViewById(R.id.textview_price_starting_at);
		retailPriceText = (TextView) createItemContainer.findViewById(R.id.textview_retail_price);
		priceProgressBar = createItemContainer.findViewById(R.id.progressbar_price);
		createButton = createItemContainer.findViewById(R.id.button_create_it);
		
		// Sticky "create it" container
		stickyContainer = findViewById(R.id.container_create_it_sticky);
		stickyCreateButton = stickyContainer.findViewById(R.id.button_create_it);
		stickyPriceStartingAtText = (TextView) stickyContainer.findViewById(R.id.textview_price_starting_at);
		stickyRetailPriceText = (TextView) stickyContainer.findViewById(R.id.textview_retail_price);
		stickyProgressBar = stickyContainer.findViewById(R.id.progressbar_price);
		
		// Animation
		pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse_anim);
		
		// Country drop-down
		countryDropDownLayout = (LinearLayout) findViewById(R.id.layout_country_drop_down);
		countryDropDownText = (TextView) findViewById(R.id.textview_country_drop_down);
		
		// Product name
		productNameText = (TextView) findViewById(R.id.textview_product_name);
		
		// Shipping info
		shippingInfoView = findViewById(R.id.item_shipping_info);

		// Scroll view
		scrollView.setScrollViewChangedListener(new CustomScrollView.ScrollViewChangedListener() {
			// One Rect is reused for every scroll event.
			Rect visibleRect = new Rect();
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// The scroll analytics event is sent once per activity instance, since
				// scrollTracked is never cleared.
				if (!scrollTracked) {
					scrollTracked = true;
					Analytics.track(ActivityProductDetailsV2.this, new AnalyticsEvent("Product Details V2", "Product Details - Scroll Down", "Product Details - Scroll Down", 0l));
				}
				scrollView.getHitRect(visibleRect);
				// The sticky bar is shown exactly when getLocalVisibleRect reports that no part of
				// the image pager is on screen.
				boolean hide = !imagePager.getLocalVisibleRect(visibleRect);
				ViewUtils.setViewsVisible(hide, stickyContainer);
			}
		});
		
		// Country drop-down handling
		if (ViewUtils.contains(getConfig().getScreensWithCountrySelection(), Screen.PRODUCT_DETAILS)) {
			updateCountryDropDown();
			countryDropDownLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.separator_1).setVisibility(View.VISIBLE);
		} else {
			countryDropDownLayout.setVisibility(View.GONE);
		}
		countryDropDownLayout.setClickable(getConfig().isChangeableCountry());

		// The screen starts blank; content arrives when onResume calls loadProducts.
		clearProductViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the create buttons, as clearProductViews does.
		ViewUtils.resetViews(createButton, stickyCreateButton);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clearing the flags makes the following onResume fetch the list and select a product
		// again.
		this.productsLoaded = false;
		this.variantsLoaded = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both batches are cancelled; when products were not yet loaded, onResume's loadProducts
		// starts the fetch over.
		if (productsRequest != null) productsRequest.cancel();
		if (variantsRequest != null) variantsRequest.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadProducts();
	}
}
