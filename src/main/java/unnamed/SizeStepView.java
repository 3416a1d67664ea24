package unnamed;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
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
 * Lists each size once per count value, grouped into squares and rectangles. A pair is shown only
 * when at least one product variant matches it.
 */
class SizeStepView extends SelectionStep {

    public SizeStepView(ProductContext productContext, List<Option> optionsAvailable) {
        super(productContext, optionsAvailable);
    }

    /**
     * One listener is shared by every option view in this step. It remembers the last clicked view
     * so that only one view keeps the selection background.
     */
    private OnClickListener optionClickListener = new OnClickListener() {
        private View selectedView;

        @Override
        public void onClick(View v) {
            ViewUtils.setBackground(v, R.drawable.bg_selection_global);

            // If a mark already existed, remove it:
            if (selectedView != null && selectedView != v) {
                // This clears the previous highlight. Clicking the same view again just reapplies
                // its background.
                selectedView.setBackgroundColor(Color.TRANSPARENT);
            }
            selectedView = v;

            // The tag holds the SKU of the first variant that matches the pair, as set in
            // createSectionView.
            String sku = (String) v.getTag();
            callback.onVariantSelected(sku);
        }
    };

    /**
     * For every size in the section and every count value, filters the variants on the pair [size,
     * count]. Pairs with no variant get no view.
     */
    private View createSectionView(ViewGroup parent, ProductOption section) {
        View sectionView = inflater.inflate(R.layout.item_custom_step_section_options, parent, false);

        // Applying the title to the section view:
        TextView sectionTitleTextView = (TextView) sectionView.findViewById(R.id.textview_section_title);
        sectionTitleTextView.setText(section.getName());

        // Creating the items:
        LinearLayout sectionContent = (LinearLayout) sectionView.findViewById(R.id.linearlayout_section_options);
        ProductOption count = ProductOption.findByName(options, "Count");
        // This list is reused for every pair: index 0 is the size and index 1 the count. The
        // second add only reserves index 1, which set() then overwrites for each count.
        List<Option> pair = new ArrayList<Option>(2);
        for (Option optionSize : section.getValues()) {
            pair.clear();
            pair.add(optionSize);
            pair.add(optionSize);
            for (Option countOption : count.getValues()) {
                pair.set(1, countOption);
                // The first matching variant stands for the whole pair, for both its price and its
                // SKU.
                List<ProductVariant> variants = ProductVariant.filterProductVariants(this.variants, pair);
                if (variants.isEmpty()) {
                    continue;
                }

                // The image and title come from the size, and the "set of" subtitle comes from the
                // count.
                View optionView = createOptionView(sectionContent, countOption, optionSize, variants.get(0));

                optionView.setTag(variants.get(0).getSku());
                optionView.setOnClickListener(optionClickListener);
                sectionContent.addView(optionView);
            }
        }

        return sectionView;
    }

    /**
     * The step number shown in the title is 1-based: step index 0 shows as 1.
     */
    @Override
    public View createView(ViewGroup parent) {
        // Inflating step layout:
        View sectionView = inflater.inflate(R.layout.item_custom_step_section, parent, false);

        // Applying title to view:
        Spanned text = Html.fromHtml(context.getString(R.string.step_choose_size_and_set, 1 + callback.getStepIndex(this)));
        TextView title = (TextView) sectionView.findViewById(R.id.textview_step_title);
        title.setText(text);

        // Creating the sections:
        LinearLayout sectionContainer = (LinearLayout) sectionView.findViewById(R.id.linearlayout_step_content);

        // The size option is looked up by name and split into two sections built here.
        ProductOption size = ProductOption.findByName(options, "Size");
        ProductOption squareSection = new ProductOption(context.getString(R.string.squares), new ArrayList<Option>());
        ProductOption rectangleSection = new ProductOption(context.getString(R.string.rectangles), new ArrayList<Option>());
        for (Option optionSize : size.getValues()) {
            // The match is case-sensitive: only values containing "Square" go to squares, and
            // everything else counts as a rectangle.
            if (optionSize.getValue().contains("Square")) {
                squareSection.getValues().add(optionSize);
            } else {
                rectangleSection.getValues().add(optionSize);
            }
        }

        // Squares always come before rectangles. Both sections are added even when one has no
        // values.
        sectionContainer.addView(createSectionView(sectionContainer, squareSection));
        sectionContainer.addView(createSectionView(sectionContainer, rectangleSection));

        return sectionView;
    }
    /**
     * Creates a view for the given option. It may or may not display a price.
     * @param parent Used to properly create the view, not added to.
     * @param pv The representative product variant, null if none.
     * @return The view, never null.
     */
    protected View createOptionView(ViewGroup parent, Option count, Option size, ProductVariant pv) {
        View itemView = inflater.inflate(R.layout.item_custom_step_list_item_square_subtitle, parent, false);

        // Setting the image:
        MyImageView imageView = (MyImageView) itemView.findViewById(R.id.imageview_image);
        ImageLoaderUtils.loadImage(context, size.getImageUrl(), imageView, 0, imageSize, null);

        // The cm value is only shown when the default units are off and a cm value is set:
        boolean showPlainValue = useValueText || StringUtils.isEmpty(size.getCmValue());

        // Setting the size and its label:
        TextView title = (TextView) itemView.findViewById(R.id.textview_title);
        title.setText(showPlainValue ? size.getValue() : size.getCmValue());

        TextView subtitle = (TextView) itemView.findViewById(R.id.textview_subtitle);
        subtitle.setText(context.getString(R.string.set_of, count.getValue()));

        // Setting the price:
        if (pv != null && isPriceVisible()) {
            // The price view is made visible only here, so without a variant or with prices hidden
            // it keeps its layout visibility.
            TextView price = (TextView) itemView.findViewById(R.id.textview_price);
            price.setText(pv.getPriceInfo().getFormattedPrice());
            price.setVisibility(View.VISIBLE);
        }

        return itemView;
    }

}
