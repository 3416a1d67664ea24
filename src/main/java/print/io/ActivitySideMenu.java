/*
 * Base activity for the screens. getConfig reads the static Config. showProgress and hideProgress
 * post to the UI thread and keep at most one ProgressDialog. reload runs resetState and then
 * onResume, so a subclass loads again through its own resume path. onResume and onPause track
 * visibility, and onDestroy hides any progress still showing.
 */
package print.io;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import print.io.beans.Country;
import print.io.piopublic.Config;

/**
 * The base of the library's screens: the host's Config, the selected country, a progress
 * indicator that any thread may show or hide, and a reload.
 */
public class ActivitySideMenu extends FragmentActivity {

	protected LayoutInflater layoutInflater;
	private boolean activityVisible;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = getLayoutInflater();
	}

	public Config getConfig() {
		return Config.get();
	}

	public Country getSelectedCountry() {
		return getConfig().getCountry();
	}

	public void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check stops a second call from opening a second dialog, and a finishing
				// activity gets none.
				if (progressDialog == null && !isFinishing()) {
					progressDialog = ProgressDialog.show(ActivitySideMenu.this, null, null, true);
				}
			}
		});
	}

	public void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					// Clearing the field lets the next showProgress open a fresh dialog.
					progressDialog = null;
				}
			}
		});
	}

	public boolean isActivityVisible() {
		return activityVisible;
	}

	/** Forgets what the screen has loaded; runs on the UI thread. The progress stays as it is. */
	protected void resetState() {
	}

	/** Posts resetState() to the UI thread. */
	public void resetBeforeReload() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resetState();
			}
		});
	}

	/** Forgets what the screen has loaded and loads it again, as when it comes back. */
	public void reload() {
		// Unlike resetBeforeReload, this runs resetState on the calling thread; onResume is then
		// called directly, which also sets activityVisible.
		resetState();
		onResume();
	}

	public void onClickShoppingCart(View view) {
		startActivity(new Intent(this, ActivityShoppingCart.class));
	}

	/** Lets the user choose the country, then reloads the screen for it. */
	public void onClickCountryDropDown(View view) {
		final List<Country> countries = getConfig().getCountries();
		// names[i] mirrors countries.get(i), so the tapped index picks the same country.
		String[] names = new String[countries.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = countries.get(i).getName();
		}
		new AlertDialog.Builder(this).setTitle(R.string.shipping_to_drop_down).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getConfig().setCountry(countries.get(which));
				reload();
			}
		}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityVisible = false;
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, so a dialog still open is dismissed as the screen goes.
		hideProgress();
		super.onDestroy();
	}
}
