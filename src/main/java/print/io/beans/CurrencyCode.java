/*
 * Lists the known currency codes and finds one by name, ignoring case.
 */
package print.io.beans;

public enum CurrencyCode {
	USD, EUR, GBP, CAD, AUD;

	/**
	 * Null for a code that is not listed.
	 */
	public static CurrencyCode fromString(String code) {
		for (CurrencyCode c : values()) {
			// equalsIgnoreCase(null) is false, so a null code also gives null; "usd" gives USD.
			if (c.name().equalsIgnoreCase(code)) {
				return c;
			}
		}
		return null;
	}
}
