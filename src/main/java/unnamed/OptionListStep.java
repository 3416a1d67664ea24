/*
 * Builds a step's view: a title numbered by the step's position, then one row for each value of
 * the named option, skipping values that no variant has together with the options already chosen.
 * Each row shows the value's image, its name or its cm text, and, when prices are visible, the
 * price of the first matching variant. A tap marks that row and reports the value to the
 * ProductContext. Once the selection is complete and only one variant still fits, that variant's
 * SKU is reported.
 */
package unnamed;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.imageloader.MyImageView;

/**
 * A step that lists the values of one named option, each with the price of its first variant. A
 * value that no variant has with the earlier choices is left out.
 */
class OptionListStep extends SelectionStep implements OnClickListener {

	private final String optionName;
	private final int titleResource;
	private View selectedView;

	OptionListStep(ProductContext callback, String optionName, int titleResource) {
		// Uses the options the context holds.
		this(callback, callback.getOptions(), optionName, titleResource);
	}

	OptionListStep(ProductContext callback, List<Option> options, String optionName, int titleResource) {
		super(callback, options);
		this.optionName = optionName;
		this.titleResource = titleResource;
	}

	@Override
	public View createView(ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_custom_step_section, parent, false);
		TextView title = (TextView) view.findViewById(R.id.textview_step_title);
		// The step index is zero-based, so the first step's title gets 1 as its format argument.
		title.setText(Html.fromHtml(context.getString(titleResource, 1 + callback.getStepIndex(this))));
		LinearLayout container = (LinearLayout) view.findViewById(R.id.linearlayout_step_content);
		// A copy, so the context's chosen options stay unchanged; slot 0 is added to hold the
		// value being tried.
		List<Option> combination = new ArrayList<Option>(callback.getChosenOptions());
		combination.add(0, null);
		for (Option value : ProductOption.findByName(options, optionName).getValues()) {
			// The filter then sees this value together with every earlier choice.
			combination.set(0, value);
			List<ProductVariant> matching = ProductVariant.filterProductVariants(variants, combination);
			if (matching.isEmpty()) {
				continue;
			}
			View row = inflater.inflate(R.layout.item_custom_step_list_item_square_subtitle, container, false);
			ImageLoaderUtils.loadImage(context, value.getImageUrl(), (MyImageView) row.findViewById(R.id.imageview_image), 0, imageSize, null);
			// The cm text is shown only when useValueText is off and the value has one; otherwise
			// the plain value is shown.
			boolean showValue = useValueText || StringUtils.isEmpty(value.getCmValue());
			((TextView) row.findViewById(R.id.textview_title)).setText(showValue ? value.getValue() : value.getCmValue());
			if (isPriceVisible()) {
				TextView price = (TextView) row.findViewById(R.id.textview_price);
				price.setText(matching.get(0).getPriceInfo().getFormattedPrice());
				price.setVisibility(View.VISIBLE);
			}
			// The tag carries the value to onClick.
			row.setTag(value);
			row.setOnClickListener(this);
			container.addView(row);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		ViewUtils.setBackground(v, R.drawable.bg_selection_global);
		// Only the previous row is cleared; tapping the same row again keeps its highlight and
		// reports it again.
		if (selectedView != null && selectedView != v) {
			selectedView.setBackgroundColor(Color.TRANSPARENT);
		}
		selectedView = v;
		callback.onOptionsSelected(this, new Option[] { (Option) v.getTag() });
		if (isSelectionComplete()) {
			List<ProductVariant> left = ProductVariant.filterProductVariants(variants, getSelectedOptions());
			// With exactly one variant left the choice is final, so its SKU is reported; with more
			// than one, later steps are still needed.
			if (left.size() == 1) {
				callback.onVariantSelected(left.get(0).getSku());
			}
		}
	}
}
