/*
 * Adapts a list to an AdapterView and reuses recycled rows. A new row is inflated once and tagged
 * with its ViewHolder, and each getView call afterwards only rebinds that holder to the position.
 * Subclasses or filters may replace the items field, and the count and the lookups always read the
 * current list.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows keep a ViewHolder that binds each position.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected final Activity context;
	protected List<T> items;

	public BaseListAdapter(Activity context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	/** Shows only the items of the category. */
	public abstract void setCategory(int categoryId);

	protected abstract View inflateItemView(LayoutInflater layoutInflater, ViewGroup parent);

	protected abstract ViewHolder createViewHolder(View view);

	/**
	 * Throws for a position outside the current list.
	 */
	public T getElement(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getElement(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change whenever the list is replaced or filtered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflateItemView(context.getLayoutInflater(), parent);
			// The holder is made once for each inflated view; recycled views keep theirs.
			view.setTag(createViewHolder(view));
		}
		((ViewHolder) view.getTag()).bind(position);
		return view;
	}

	public interface ViewHolder {
		void bind(int position);
	}
}
