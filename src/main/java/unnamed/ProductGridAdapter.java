/*
 * Grid adapter for products that shows each product's name, starting price and a thumbnail.
 * Thumbnails come from a disk cache; a missing one is made on a background thread, which fetches
 * the product template, draws it over the shared background bitmap and saves it, after which every
 * holder still showing that product reloads it. loadedFlags and creatingFlags, keyed by product
 * id, are shared between the UI thread and these workers, and the holders list is guarded by its
 * own lock. Recycling and drawing the background are serialized on the adapter's lock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import print.io.R;
import print.io.beans.Currency;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.producttemplate.SpaceResponse;
import print.io.imageloader.MyImageView;

@SuppressLint("UseSparseArrays")
public class ProductGridAdapter extends BaseListAdapter<Product> {

	/**
	 * Full copy of the product list; setCategory always filters from it, not from the list
	 * currently shown.
	 */
	private final List<Product> products;
	/**
	 * Product ids whose thumbnail is known to be in the cache and loadable.
	 */
	private final AbstractMap<Integer, Boolean> loadedFlags;
	/**
	 * Product ids whose thumbnail render is running or has finished.
	 */
	private final AbstractMap<Integer, Boolean> creatingFlags;
	private List<ProductViewHolder> holders;
	/**
	 * Starting category; calling setCategory(9) first therefore changes nothing.
	 */
	private int categoryId = 9;
	private String cacheDir;
	private BitmapDrawable background;
	private Currency currency;
	private int imageSize;

	public ProductGridAdapter(Activity context, List<Product> products, Currency currency, BitmapDrawable background, String cacheDir) {
		super(context, products);
		this.currency = currency;
		this.products = new ArrayList<Product>(products);
		this.cacheDir = ThumbnailCache.getCacheDir(context, cacheDir);
		creatingFlags = new ConcurrentHashMap<Integer, Boolean>(products.size());
		loadedFlags = new ConcurrentHashMap<Integer, Boolean>(products.size());
		holders = new ArrayList<ProductViewHolder>(products.size());
		setBackground(background);
		// Thumbnails are square, a third of the screen width on each side.
		imageSize = ViewUtils.getScreenWidth(context) / 3;
	}

	@Override
	protected View inflateItemView(LayoutInflater layoutInflater, ViewGroup parent) {
		return layoutInflater.inflate(R.layout.list_item_all_products, parent, false);
	}

	@Override
	protected ViewHolder createViewHolder(View view) {
		ProductViewHolder productViewHolder = new ProductViewHolder(view);
		// Background workers walk this list in refreshHolders, so adding to it takes the same
		// lock.
		synchronized (holders) {
			holders.add(productViewHolder);
		}
		return productViewHolder;
	}

	class ProductViewHolder implements ViewHolder {

		private MyImageView image;
		private ImageView comingSoon;
		private TextView nameView;
		private TextView priceView;
		private ProgressBar progress;

		public ProductViewHolder(View view) {
			image = (MyImageView) view.findViewById(R.id.imageview_image);
			image.setScaleType(ScaleType.CENTER_INSIDE);
			comingSoon = (ImageView) view.findViewById(R.id.imageview_coming_soon);
			nameView = (TextView) view.findViewById(R.id.textview_product_name);
			priceView = (TextView) view.findViewById(R.id.textview_starting_at);
			progress = (ProgressBar) view.findViewById(R.id.progressbar);
			image.setLoadingView(progress);
		}

		private int productId;

		@Override
		public void bind(int position) {
			Product product;
			// Taken under the holders lock so that a worker checking productId sees it updated
			// together with the element read.
			synchronized (holders) {
				product = getElement(position);
				productId = product.getId();
			}

			nameView.setText(product.getName());
			// A price under 1 is shown as "under" the formatted 1; otherwise the price is cut to a
			// whole number, so 12.99 shows as the formatted 12 followed by "+".
			if (product.getPriceInfo().getPrice() < 1) {
				priceView.setText(context.getResources().getString(R.string.under_1, currency.format("1")));
			} else {
				priceView.setText(currency.format(String.valueOf((int) product.getPriceInfo().getPrice())) + "+");
			}
			comingSoon.setVisibility(product.isComingSoon() ? View.VISIBLE : View.INVISIBLE);
			// Final copy so the callbacks and the worker below use the id of this bind even if the
			// holder is rebound.
			int id = productId;
			String bitmapPath = ThumbnailCache.getCacheKey(cacheDir, imageSize, imageSize, id);
			// Already loaded once, so the cached file is loaded with no callback.
			if (Boolean.TRUE.equals(loadedFlags.get(id))) {
				ImageLoaderUtils.loadImage(context, bitmapPath, image, 0, imageSize, null);
			} else {
				// On disk but not yet loaded here: the callback records whether loading worked,
				// and a failure leaves the flag false so the next bind tries again.
				if (ThumbnailCache.isCached(bitmapPath)) {
					ImageLoaderUtils.loadImage(context, bitmapPath, image, 0, imageSize, new ImageLoaderUtils.BitmapCallback() {

						@Override
						public void onBitmapLoaded(boolean success, BitmapDrawable image) {
							loadedFlags.put(id, success);
						}
					});
				} else {
					// No cached file: the spinner shows and the old image is cleared so a recycled
					// view does not show another product's thumbnail.
					progress.setVisibility(View.VISIBLE);
					image.setImageDrawable(null);
					// creatingFlags stops several binds from rendering the same product. A failed
					// render clears it, so a later bind tries again.
					if (!Boolean.TRUE.equals(creatingFlags.get(id))) {
						creatingFlags.put(id, true);
						// render the preview image off the UI thread
						ViewUtils.runInBackground(new Runnable() {

							@Override
							public void run() {
								LogWriter.debug("devtag", "Creating: " + id);
								// wait until a usable background bitmap is available
								while (background == null || background.getBitmap().isRecycled()) {
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								try {
									// Fetches the product template for this id; only its first
									// build option and that option's first space are used.
									String json = HttpUtils.readBody(HttpUtils.execute(ViewUtils.getProductTemplateUrl(id)));

									ProductBuildOption productBuildOption = JsonParsers.productTemplateParser.parse(json).getOptions().get(0);
									SpaceResponse spaceResponse = productBuildOption.getSpaceResponses().get(0);
									Space space = new Space(spaceResponse);
									Bitmap bitmap;
									// releaseBitmap takes the same lock; one released since the wait
									// above is waited for again, and wait() lets the lock go meanwhile.
									synchronized (ProductGridAdapter.this) {
										while (background == null || background.getBitmap().isRecycled()) {
											ProductGridAdapter.this.wait(10);
										}
										bitmap = TemplateRenderer.renderThumbnail(context, space, background, imageSize, imageSize);
									}
									// The file is saved before the flag is set and holders are
									// refreshed, because they load it from that path; the bitmap
									// is recycled only after that.
									ThumbnailCache.save(context, bitmap, cacheDir, imageSize, imageSize, id);
									loadedFlags.put(id, true);
									refreshHolders(id);
									bitmap.recycle();
								} catch (Exception e) {
									e.printStackTrace();
									creatingFlags.remove(id);
								}
							}
						});
					}
				}
			}
		}

		/**
		 * Runs on the worker thread, holding the holders lock while it checks each holder.
		 */
		private void refreshHolders(int id) {
			synchronized (holders) {
				for (ProductViewHolder holder : holders) {
					holder.loadImageIfCurrent(id);
				}
			}
		}

		/**
		 * Only a holder still bound to this product reloads, and it does so on the UI thread
		 * through post; the path is built from productId when the post runs.
		 */
		private void loadImageIfCurrent(int id) {
			if (productId == id) {
				image.post(new Runnable() {
					@Override
					public void run() {
						String bitmapPath = ThumbnailCache.getCacheKey(cacheDir, imageSize, imageSize, productId);
						ImageLoaderUtils.loadImage(context, bitmapPath, image, 0, imageSize, null);
					}
				});
			}
		}
	}

	public synchronized void releaseBitmap() {
		// After this, renders waiting on the background keep polling until a new one is set. A
		// render draws under the same lock, so it never draws a recycled one.
		background.getBitmap().recycle();
	}

	@Override
	public void setCategory(int categoryId) {
		// Refilters and redraws only when the category actually changes.
		if (this.categoryId != categoryId) {
			this.categoryId = categoryId;
			this.items = Product.getProductsWithCategory(products, categoryId);
			notifyDataSetChanged();
		}
	}

	public void setBackground(BitmapDrawable background) {
		// The given drawable is scaled to a third of the screen width, the same size as the
		// thumbnails, before it is stored.
		this.background = TemplateRenderer.scale(context, background, ViewUtils.getScreenWidth(context) / 3);
	}

	class CurrencyViewHolder {
		private TextView codeView;
		private TextView symbolView;

		public CurrencyViewHolder(View view) {
			codeView = (TextView) view.findViewById(R.id.textview_currency);
			symbolView = (TextView) view.findViewById(R.id.textview_symbol);

		}

		public void bind(int position) {
			Currency element = (Currency) getItem(position);
			codeView.setText(element.getName());
			// Each "{1}" placeholder in the currency format is replaced by a space, leaving the
			// symbol text around it.
			symbolView.setText(element.getFormat().replaceAll("\\{1\\}", " "));
		}
	}

}
