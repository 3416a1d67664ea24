/*
 * A step showing one units button. The button is drawn selected when the product context's current
 * units match its own. A tap hands its units back to the context, which keeps the choice.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import print.io.R;

/**
 * A choice of units: true shows sizes in inches, false in centimetres.
 */
class ToggleStep implements Step, OnClickListener {

	private final ProductContext callback;
	private final boolean valueText;

	ToggleStep(ProductContext callback, boolean valueText) {
		this.callback = callback;
		this.valueText = valueText;
	}

	@Override
	public View createView(ViewGroup parent) {
		Button button = new Button(callback.getContext());
		button.setText(valueText ? R.string.units_inches : R.string.units_cm);
		// Read only when the view is made, so the highlight reflects a later change only once
		// createView runs again.
		button.setSelected(callback.isValueTextUsed() == valueText);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		callback.onUnitsSelected(valueText);
	}

	@Override
	public void clear() {
		// Nothing chosen to forget: the units live in the product context.
	}
}
