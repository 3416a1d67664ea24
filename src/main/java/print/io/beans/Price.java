/*
 * Holds one price from the API.
 */
package print.io.beans;

/**
 * A price as the API sends it: the amount and its text in the product's currency.
 */
public class Price {

	/**
	 * The number that haveSamePrice compares; formattedPrice is the text for display.
	 */
	private double price;
	private String formattedPrice;

	public double getPrice() {
		return price;
	}

	public String getFormattedPrice() {
		return formattedPrice;
	}
}
