/*
 * Holds one process-wide Config in a static field: get returns it and set swaps in another, so
 * every screen reads whatever the host set last. The getters return the live lists, so a caller
 * can add countries or screens in place. By default the United States is chosen from five
 * countries, the country can be changed, and the country selection shows only on product details.
 */
package print.io.piopublic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.beans.Country;

/**
 * What the host app sets before it starts a screen: the API, the country and the screens' options.
 */
public class Config {

	/**
	 * Created at class load, so get never returns null unless null is passed to set.
	 */
	private static Config instance = new Config();

	/**
	 * Has no default; RestClient builds every URL from it, so it needs a value before a screen
	 * loads.
	 */
	private String apiUrl;
	/**
	 * The same object opens the countries list, so the default country is also the picker's first
	 * entry.
	 */
	private Country country = new Country("US", "United States");
	private List<Country> countries = new ArrayList<Country>(Arrays.asList(country, new Country("CA", "Canada"),
			new Country("GB", "United Kingdom"), new Country("DE", "Germany"), new Country("AU", "Australia")));
	private boolean changeableCountry = true;
	private List<Screen> screensWithCountrySelection = new ArrayList<Screen>(Arrays.asList(Screen.PRODUCT_DETAILS));
	private boolean hideComingSoonProducts;
	private boolean priceTitleHidden;
	private boolean photosourcesDisabled;
	/** 1 or 4 chooses that coasters type; any other value lets the user choose. */
	private int coastersType;

	public static Config get() {
		return instance;
	}

	public static void set(Config config) {
		instance = config;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public List<Country> getCountries() {
		return countries;
	}

	public boolean isChangeableCountry() {
		return changeableCountry;
	}

	public void setChangeableCountry(boolean changeableCountry) {
		this.changeableCountry = changeableCountry;
	}

	public List<Screen> getScreensWithCountrySelection() {
		return screensWithCountrySelection;
	}

	public boolean isHideComingSoonProducts() {
		return hideComingSoonProducts;
	}

	public void setHideComingSoonProducts(boolean hide) {
		this.hideComingSoonProducts = hide;
	}

	public boolean isPriceTitleHidden() {
		return priceTitleHidden;
	}

	public void setPriceTitleHidden(boolean priceTitleHidden) {
		this.priceTitleHidden = priceTitleHidden;
	}

	public boolean isPhotosourcesDisabled() {
		return photosourcesDisabled;
	}

	public void setPhotosourcesDisabled(boolean disabled) {
		this.photosourcesDisabled = disabled;
	}

	public int getCoastersType() {
		return coastersType;
	}

	public void setCoastersType(int coastersType) {
		this.coastersType = coastersType;
	}
}
