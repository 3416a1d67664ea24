/*
 * Keeps the cart lines in a static list, so lines added through one instance still show in the
 * next. Each intent that carries a SKU adds one line, whether it creates the screen or arrives
 * later.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping cart: lists what the product flows added in this run of the app.
 */
public class ActivityShoppingCart extends Activity {

	/**
	 * Static, so it outlives the activity and is shared by every instance in the process.
	 */
	private static final List<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		ListView list = (ListView) findViewById(R.id.listview_cart_items);
		list.setEmptyView(findViewById(R.id.textview_cart_empty));
		// The adapter wraps this same list, so calling notifyDataSetChanged after an add is enough
		// to show the new line.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		list.setAdapter(adapter);
		addItem(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		addItem(intent);
	}

	/** A product flow's intent carries PRODUCT_ID, PRODUCT_VARIANT_SKU and maybe PRODUCT_COASTERS_TYPE. */
	private void addItem(Intent intent) {
		String sku = intent.getStringExtra("PRODUCT_VARIANT_SKU");
		// An intent with no SKU, such as the one from the side menu's cart button, adds nothing.
		if (sku != null) {
			String item = getString(R.string.cart_item, intent.getIntExtra("PRODUCT_ID", -1), sku);
			if (intent.hasExtra("PRODUCT_COASTERS_TYPE")) {
				// The coasters line wraps the plain line and adds the type; a missing PRODUCT_ID
				// shows as -1.
				item = getString(R.string.cart_item_coasters, item, intent.getIntExtra("PRODUCT_COASTERS_TYPE", 0));
			}
			items.add(item);
			adapter.notifyDataSetChanged();
		}
	}

	public void onClickBack(View view) {
		finish();
	}
}
