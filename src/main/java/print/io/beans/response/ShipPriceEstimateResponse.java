/*
 * Holds a shipping estimate: the expected shipping days and the lowest price.
 */
package print.io.beans.response;

import print.io.beans.Price;

public class ShipPriceEstimateResponse {

	private int estShipDays;
	private Price minPrice;

	public int getEstShipDays() {
		return estShipDays;
	}

	/** Optional: null when the API gives none. */
	public Price getMinPrice() {
		return minPrice;
	}
}
