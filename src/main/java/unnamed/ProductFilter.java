/*
 * performFiltering runs on Filter's worker thread. It copies the adapter's list into source unless
 * the adapter still holds the list this filter published, then matches names case-insensitively in
 * the default locale. publishResults runs on the UI thread, puts the result in place as the
 * adapter's items and refreshes the view.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import print.io.beans.Product;

/**
 * Keeps the adapter's products whose name holds the typed text, in any case. The items shown
 * when filtering starts, or last chosen by setCategory, are the ones filtered; an empty text shows
 * them all again.
 */
class ProductFilter extends Filter {

	private final ProductListAdapter adapter;
	private List<Product> source;
	/** The list this filter last gave the adapter; any other list in its place is copied again. */
	private List<Product> published;

	ProductFilter(ProductListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		synchronized (this) {
			// An identity check: if setCategory put a new list in place since the last publish,
			// that list becomes the new base.
			if (source == null || adapter.items != published) {
				source = new ArrayList<Product>(adapter.items);
			}
		}
		// Null counts as no text, which every name contains, so all products are kept.
		String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
		List<Product> result = new ArrayList<Product>();
		for (Product product : source) {
			if (product.getName().toLowerCase(Locale.getDefault()).contains(text)) {
				result.add(product);
			}
		}
		FilterResults results = new FilterResults();
		results.values = result;
		results.count = result.size();
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		published = (List<Product>) results.values;
		// Remembering this exact list lets the next filtering pass know the adapter still holds
		// its own result.
		adapter.items = published;
		adapter.notifyDataSetChanged();
	}
}
