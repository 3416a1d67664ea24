/*
 * Backs a ViewPager with one center-cropped image view per product, built when the pager asks for
 * a page and loaded from that product's image URL. The pager adds, removes and matches pages only
 * through the three overrides, and the image view itself is the key returned for each page.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;

import java.util.List;

import print.io.beans.Product;
import print.io.imageloader.MyImageView;

/**
 * The product details pager: one image for each product.
 */
public class ProductImagesAdapter extends PagerAdapter {

	private final Activity activity;
	private final List<Product> products;

	public ProductImagesAdapter(Activity activity, List<Product> products) {
		this.activity = activity;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MyImageView image = new MyImageView(activity);
		image.setScaleType(ScaleType.CENTER_CROP);
		// Loads asynchronously with no callback; the screen width in pixels sets the requested
		// image width.
		ImageLoaderUtils.loadImage(activity, products.get(position).getImageUrl(), image, 0, ViewUtils.getScreenWidth(activity), null);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
