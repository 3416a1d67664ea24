/*
 * Builds a step-by-step configurator for one product. onCreate picks a StepManager by product id,
 * loadVariants fetches the variants and options in the background, and showSteps then adds one
 * view per step. Each step reports its choice through the ProductContext callbacks, which record
 * it by step index and rebuild every later step. Steps read the shared state back through
 * getOptions, getProductVariants and getChosenOptions, and they finish by calling
 * onVariantSelected with a SKU.
 */
package print.io;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import unnamed.AlertHelper;
import unnamed.ApiBatchCall;
import unnamed.ApiCallback;
import unnamed.CurtainStep;
import unnamed.MaterialSizeSteps;
import unnamed.PillowStepFactory;
import unnamed.ProductApi;
import unnamed.ProductContext;
import unnamed.SizeStepProvider;
import unnamed.Step;
import unnamed.StepManager;
import unnamed.ViewUtils;

/**
 * Configures a custom-steps product (PRODUCT_ID) one step at a time. Once the choices leave one
 * variant, its SKU starts the product flow.
 */
public class ActivityCustomSteps extends ActivitySideMenu implements ProductContext {

	private int productId;
	private StepManager stepManager;
	private List<ProductVariant> productVariants;
	private List<Option> options;
	/** The step views, in step order. */
	private LinearLayout stepsLayout;
	private final List<Step> steps = new ArrayList<Step>();
	/** The options chosen in each step, by step index. */
	private final TreeMap<Integer, Option[]> choices = new TreeMap<Integer, Option[]>();
	/**
	 * Starts true, and isValueTextUsed reports it until onUnitsSelected changes it.
	 */
	private boolean valueText = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_steps);
		stepsLayout = (LinearLayout) findViewById(R.id.linearlayout_steps);
		productId = getIntent().getIntExtra("PRODUCT_ID", -1);
		// Only the four custom-steps ids get a manager; any other id shows a toast and finishes
		// before loadVariants, leaving stepManager null.
		if (productId == Constants.ProductIds.CURTAINS) {
			stepManager = new CurtainStep(this);
		} else if (productId == Constants.ProductIds.CANVAS_PRINTS) {
			stepManager = new MaterialSizeSteps(this);
		} else if (productId == Constants.ProductIds.THROW_PILLOWS) {
			stepManager = new PillowStepFactory(this);
		} else if (productId == Constants.ProductIds.POSTERS) {
			stepManager = new SizeStepProvider(this);
		} else {
			Toast.makeText(getApplicationContext(), R.string.product_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		loadVariants();
	}

	private void loadVariants() {
		showProgress();
		ViewUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				ApiBatchCall request = new ApiBatchCall(ActivityCustomSteps.this) {
					@Override
					public void onSuccess() {
						// An empty or missing variant list gets a message instead of steps, so
						// showSteps never runs without variants.
						if (ViewUtils.isEmpty(productVariants)) {
							AlertHelper.showMessage(ActivityCustomSteps.this, getString(R.string.error_fetching_product_variants));
						} else {
							showSteps();
						}
					}

					@Override
					public void onError() {
						// A failed request closes the screen.
						finish();
					}
				};
				ProductApi.fetchVariants(productId, request, ActivityCustomSteps.this, new ApiCallback<ProductVariantsResponse>() {
					@Override
					public void onResponse(ProductVariantsResponse response) {
						productVariants = response.getProductVariants();
						// The response's List<ProductOption> is copied into a new
						// ArrayList<Option>, because a list of the subclass cannot be held as a
						// List<Option> directly.
						options = new ArrayList<Option>(response.getOptions());
					}
				});
				request.start();
				hideProgress();
			}
		});
	}

	private void showSteps() {
		// The number of views is the manager's step count plus its choice count; each is appended
		// in order, so step i is child i of stepsLayout.
		for (int i = 0; i < stepManager.getStepCount() + stepManager.getChoiceCount(); i++) {
			Step step = stepManager.getStep(i);
			steps.add(step);
			stepsLayout.addView(step.createView(stepsLayout));
		}
	}

	/** Forgets the choices of the steps from the index on and shows those steps anew. */
	private void rebuildStepsFrom(int index) {
		// tailMap(index) holds every key from index upward, so clearing it drops the choices of
		// this step and of all steps after it.
		choices.tailMap(index).clear();
		for (int i = index; i < steps.size(); i++) {
			steps.get(i).clear();
			View view = steps.get(i).createView(stepsLayout);
			// Removing and adding at the same position keeps child i matched to step i, which
			// later rebuilds rely on.
			stepsLayout.removeViewAt(i);
			stepsLayout.addView(view, i);
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public List<Option> getOptions() {
		return options;
	}

	@Override
	public List<ProductVariant> getProductVariants() {
		return productVariants;
	}

	@Override
	public int getStepIndex(Step step) {
		// Gives -1 for a step that is not in the list.
		return steps.indexOf(step);
	}

	@Override
	public List<Option> getChosenOptions() {
		List<Option> chosen = new ArrayList<Option>();
		// The TreeMap yields the choices in step index order, so the options of earlier steps come
		// first.
		for (Option[] stepChoice : choices.values()) {
			for (Option option : stepChoice) {
				chosen.add(option);
			}
		}
		return chosen;
	}

	@Override
	public void onOptionsSelected(Step step, Option[] selected) {
		int index = getStepIndex(step);
		// Example: with three steps, a choice in step 1 replaces choices[1], clears choices[2] and
		// rebuilds step 2, while step 0 keeps its choice.
		choices.put(index, selected);
		rebuildStepsFrom(index + 1);
	}

	@Override
	public void onVariantSelected(String sku) {
		Intent intent = new Intent();
		// The product flow hands these extras to the shopping cart, which builds its line from
		// them.
		intent.putExtra("PRODUCT_ID", productId);
		intent.putExtra("PRODUCT_VARIANT_SKU", sku);
		PIOActivity.launchProductFlow(this, intent);
	}

	@Override
	public boolean isValueTextUsed() {
		return valueText;
	}

	/** The sizes are shown in the new units; the choices start over. */
	@Override
	public void onUnitsSelected(boolean valueText) {
		this.valueText = valueText;
		rebuildStepsFrom(0);
	}
}
