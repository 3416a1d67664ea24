/*
 * Shows a filterable list of products. Each row has a name, a "starting at" price, a coming-soon
 * badge and a square thumbnail drawn from a shared template bitmap. Binding a row either loads a
 * cached thumbnail or starts one background render for that product id. The render fetches the
 * product's template, draws it under the adapter's lock, saves it to the thumbnail cache and then
 * asks every created row holder still showing that id to reload. The flag maps and the holder list
 * are shared between the UI thread and those render threads.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import print.io.ActivitySideMenu;
import print.io.R;
import print.io.beans.Currency;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.producttemplate.SpaceResponse;
import print.io.imageloader.MyImageView;

@SuppressLint("UseSparseArrays")
public class ProductListAdapter extends BaseListAdapter<Product> implements Filterable {
    private Currency currency;

    /**
     * Full copy of the constructor's list; setCategory always filters from this copy, so switching
     * categories never narrows an already filtered list.
     */
    private List<Product> products;

    /**
     * Last category applied; because setCategory skips a call with the same value, a first call
     * with 9 does not filter anything.
     */
    private int selectedCategory = 9;

    private String cacheDir;
    private int imageSize;
    /**
     * Product id to true while a render for that id has been started and not failed.
     */
    private AbstractMap<Integer, Boolean> creatingFlags;
    /**
     * Product id to whether its thumbnail was last rendered or loaded from cache successfully.
     */
    private AbstractMap<Integer, Boolean> loadedFlags;
    private BitmapDrawable template;
    /**
     * Every holder this adapter has created, guarded by its own monitor; render threads walk it to
     * refresh rows.
     */
    private List<ItemViewHolder> viewHolders;

    public ProductListAdapter(ActivitySideMenu context, List<Product> products, Currency currency, BitmapDrawable template, String appKey) {
        super(context, products);
        this.currency = currency;
        this.products = new ArrayList<Product>(products);

        this.cacheDir = ThumbnailCache.getCacheDir(context, appKey);

        // The flags are also written from the thumbnail creation threads:
        creatingFlags = new ConcurrentHashMap<Integer, Boolean>(this.products.size());
        loadedFlags = new ConcurrentHashMap<Integer, Boolean>(this.products.size());
        viewHolders = new ArrayList<ProductListAdapter.ItemViewHolder>(this.products.size());
        setTemplate(template);

        // Thumbnails are square at 80% of screen width, e.g. a 1080 px screen gives (int)(0.8 ×
        // 1080) = 864 px per side.
        this.imageSize = (int) (0.8F * ViewUtils.getScreenWidth(this.context));
    }

    @Override
    public void setCategory(int category) {
        if (this.selectedCategory != category) {
            this.selectedCategory = category;
            items = Product.getProductsWithCategory(products, category);
            notifyDataSetChanged();
        }
    }

    @Override
    protected View inflateItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_featured_products, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        ItemViewHolder holder = new ItemViewHolder(view);
        synchronized (viewHolders) {
            viewHolders.add(holder);
        }
        return holder;
    }

    public void setTemplate(BitmapDrawable template) {
        // The template is scaled to half the screen width, e.g. 540 px on a 1080 px screen;
        // waiting renders read this field on each poll and pick up the new one.
        this.template = TemplateRenderer.scale(
                context,
                template,
                ViewUtils.getScreenWidth(context) / 2);
    }
    public synchronized void releaseTemplate(){
        // Once the bitmap is recycled, pending renders poll until setTemplate supplies a template
        // with a live bitmap. A render draws under the same lock, so it never draws a recycled one.
        template.getBitmap().recycle();
    }


    private Filter filter;

    @Override
    public Filter getFilter() {
        // Created on first use and reused by all later calls.
        if (filter == null) {
            filter = new ProductFilter(this);
        }
        return filter;
    }

    /**
     * Holds one row's views plus the id of the product it currently shows, so a late refresh can
     * tell whether the row still shows the rendered product.
     */
    class ItemViewHolder implements ViewHolder {
        private TextView nameView;
        private TextView priceView;
        private ImageView comingSoonBadge;
        private MyImageView image;
        private ProgressBar progressBar;
        private int productId;

        public ItemViewHolder(View baseView) {
            nameView = (TextView) baseView.findViewById(R.id.textview_product_name);
            image = (MyImageView) baseView.findViewById(R.id.imageview_image);
            image.setScaleType(ScaleType.CENTER_INSIDE);
            comingSoonBadge = (ImageView) baseView.findViewById(R.id.imageview_coming_soon);
            priceView = (TextView) baseView.findViewById(R.id.textview_starting_at);
            progressBar = (ProgressBar) baseView.findViewById(R.id.progressbar);
            image.setLoadingView(progressBar);

        }

        /**
         * Called from a render thread; the post moves the load onto the view's UI thread, and the
         * key is rebuilt from the holder's id at run time so it matches what the row then shows.
         */
        private void refreshImage(int productId){
            if(this.productId == productId ){
                this.image.post(new Runnable() {
                    @Override
                    public void run() {
                        String cacheKey = ThumbnailCache.getCacheKey(cacheDir, imageSize, imageSize, ItemViewHolder.this.productId);
                        ImageLoaderUtils.loadImage(context, cacheKey, ItemViewHolder.this.image, 0, imageSize, null);
                    }
                });

            }
        }

        /**
         * Only holders whose productId equals the rendered id act; holding the list lock keeps
         * bind from changing an id during the walk.
         */
        private void broadcastRefresh(int productId) {
            synchronized (viewHolders) {
                for ( ItemViewHolder each : viewHolders){
                    each.refreshImage(productId);
                }
            }
        }

        @Override
        public void bind(int position) {
            Product product;
            // productId is written under the holder-list lock so broadcastRefresh reads a settled
            // id for each holder.
            synchronized (viewHolders) {
                product = getElement(position);
                productId = product.getId();
            }

            nameView.setText(product.getName());
            // Prices under 1 are shown as they are, others rounded to a whole unit, e.g. 0.5 stays
            // 0.5 while 12.6 shows as 13.
            if (product.getPriceInfo().getPrice() < 1) {
                priceView.setText(context.getString(R.string.starting_at_, currency.format(product.getPriceInfo().getPrice())));
            } else {
                priceView.setText(context.getString(R.string.starting_at_, currency.format(Math.round(product.getPriceInfo().getPrice()))));
            }
            comingSoonBadge.setVisibility(product.isComingSoon() ? View.VISIBLE : View.INVISIBLE);

            // Loading the image:
            final int id = productId;
            // The id is copied into a final local so the callbacks and the render thread keep this
            // bind's product even if the holder is rebound meanwhile.
            String cacheKey = ThumbnailCache.getCacheKey(cacheDir, imageSize, imageSize, id);

            // If already created, go straight to display:
            if (Boolean.TRUE.equals(loadedFlags.get(id))) {
                ImageLoaderUtils.loadImage(context, cacheKey, image, 0, imageSize, null);
                return;
            }

            // If the thumbnail is cached, display it and remember whether that worked:
            if (ThumbnailCache.isCached(cacheKey)) {
                ImageLoaderUtils.loadImage(context, cacheKey, image, 0, imageSize, new ImageLoaderUtils.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(boolean success, BitmapDrawable image) {
                        // A failed cached load stores false, so the next bind checks the cache
                        // again instead of taking the shortcut above.
                        loadedFlags.put(id, success);
                    }
                });
            } else {
                // Until the render finishes, the row shows the progress bar and no image;
                // broadcastRefresh fills it in later.
                progressBar.setVisibility(View.VISIBLE);
                image.setImageDrawable(null);
                // At most one render per product id runs at a time. A render that fails resets
                // the flag, so a later bind starts it again.
                if (!Boolean.TRUE.equals(creatingFlags.get(id))) { // false or null
                    creatingFlags.put(id, true);
                    ViewUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            LogWriter.debug("devlog", "Creating: " + id);
                            // The loop only repeats while waiting for a usable template or after
                            // the template was released mid-render; every other path returns.
                            while (true) {
                                // This unlocked check only decides whether to wait; the check
                                // under the lock below is the one that guards drawing.
                                if (template == null || template.getBitmap().isRecycled()) {
                                    try {
                                        // Polls every 10 ms; an interrupt is printed and the wait
                                        // goes on.
                                        Thread.sleep(10);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    try {
                                        String url = ViewUtils.getProductTemplateUrl(id);
                                        String json = HttpUtils.readBody(HttpUtils.execute(url));
                                        // Only the first build option and its first space response
                                        // are used; an empty list throws and ends as a failed
                                        // render below.
                                        ProductBuildOption buildOption = JsonParsers.productTemplateParser.parse(json).getOptions().get(0);
                                        SpaceResponse spaceResponse = buildOption.getSpaceResponses().get(0);
                                        Space space = new Space(spaceResponse);

                                        Bitmap thumbnail;
                                        // A template released since the check above sends the
                                        // thread back to waiting.
                                        synchronized (ProductListAdapter.this) {
                                            if (template.getBitmap().isRecycled()) {
                                                // Going back to the loop means waiting for a live
                                                // template and then fetching and parsing the
                                                // template JSON again.
                                                continue;
                                            }
                                            thumbnail = TemplateRenderer.renderThumbnail(
                                                context,
                                                space,
                                                template,
                                                imageSize,
                                                imageSize);
                                        }
                                        ThumbnailCache.save(context, thumbnail, cacheDir, imageSize, imageSize, id);

                                        // Set before the broadcast so rows bound from now on go
                                        // straight to display; creatingFlags stays true, so no
                                        // later bind renders this id again.
                                        loadedFlags.put(id, true);
                                        broadcastRefresh(id);
                                        // Rows load the saved copy through the cache key, so this
                                        // bitmap is not needed after saving.
                                        thumbnail.recycle();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // No loadedFlags entry is written, so the next bind goes
                                        // through the cache check again.
                                        creatingFlags.remove(id);
                                        return;
                                    }
                                }
                            }
                        }
                    });

                }
            }
        }
    }


}
