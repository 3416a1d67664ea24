/*
 * Dialog shown when fewer images are picked than the product needs. Its title shows the image
 * count and the variant code, and an icon is chosen from the product type (and, for magnetgrams,
 * from the variant code). The two buttons dismiss the dialog and then call the matching Listener
 * method if one is set. The three ints survive re-creation through one saved int array.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.Constants;
import print.io.R;

public class LessPhotosDialog extends BaseDialogFragment implements OnClickListener {

	/**
	 * Bundle key under which productType, imageCount and variantCode are saved together.
	 */
	private static final String STATE = "less_photos_state";

	private Listener listener;
	private int productType;
	private int imageCount;
	/**
	 * Chooses among the magnetgram icons and is the second argument of the title string.
	 */
	private int variantCode;

	/** For the framework, which re-creates the dialog with its saved state. */
	public LessPhotosDialog() {
	}

	public LessPhotosDialog(int productType, int imageCount, int variantCode) {
		this.productType = productType;
		this.imageCount = imageCount;
		this.variantCode = variantCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The indices must match the array order written in onSaveInstanceState: type, count,
			// variant.
			int[] state = savedInstanceState.getIntArray(STATE);
			productType = state[0];
			imageCount = state[1];
			variantCode = state[2];
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Index order type, count, variant is what onCreate reads back.
		outState.putIntArray(STATE, new int[] { productType, imageCount, variantCode });
	}

	/**
	 * Puts the product's icon above the text of the given view; every product type not matched
	 * here falls back to the tinybooks icon.
	 */
	private void applyIcon(TextView t) {
		if(this.productType == Constants.ProductType.THICK_PRINTS) {
			t.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_thick_prints_duplicate, 0, 0);
		} else if (this.productType == Constants.ProductType.COASTERS) {
			t.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_coasters_4_duplicate, 0, 0);
		} else if (this.productType == Constants.ProductType.STONE_COASTERS) {
			t.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_stone_coasters_duplicate, 0, 0);
		} else if (this.productType == Constants.ProductType.MINIBOOKS) {
			t.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_minibooks_duplicate, 0, 0);
		} else if (this.productType == Constants.ProductType.MAGNETGRAMS) {
			// Only variant codes 4, 6 and 9 have a magnetgram icon; any other code leaves the view
			// without one.
			if(this.variantCode == 4) {
				t.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_magnetgram_4_duplicate, 0, 0);
			} else if (this.variantCode == 6) {
				t.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_magnetgram_6_duplicate, 0, 0);
			} else if (this.variantCode == 9) {
				t.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_magnetgram_9_duplicate, 0, 0);
			}
		} else if (this.productType == Constants.ProductType.GENERIC_PRODUCT) {
			t.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_duplicate, 0, 0);
		} else {
			t.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tinybooks_duplicate, 0, 0);
		}
	}


	/**
	 * The listener is not saved, so after re-creation it stays null until set again and the
	 * buttons only dismiss.
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each button dismisses first, then notifies; a null listener just means the dialog
		// closes.
		if (id == R.id.textview_add_more_images) {
			dismiss();
			if (listener != null) {
				listener.onAddMoreImages();
			}
		} else if (id == R.id.textview_duplicate) {
			dismiss();
			if (listener != null) {
				listener.onDuplicate();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_books_less_photos, container);
		view.findViewById(R.id.textview_add_more_images).setOnClickListener(this);
		view.findViewById(R.id.textview_duplicate).setOnClickListener(this);
		
		TextView titleTextView = (TextView)view.findViewById(R.id.textview_title); 
		// The selected_images string gets the image count first and the variant code second, for
		// example 3 and 9.
		titleTextView.setText(getString(R.string.selected_images,imageCount,variantCode));
		// The icon goes on the duplicate button.
		applyIcon((TextView)view.findViewById(R.id.textview_duplicate));
		return view;
	}

	public interface Listener {
		public void onAddMoreImages();

		public void onDuplicate();
	}

}
