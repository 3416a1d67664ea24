/*
 * Lists the library's screens; only the product details screen is named.
 */
package print.io.piopublic;

/**
 * The library's screens, as the host names them in its Config.
 */
public enum Screen {
	PRODUCT_DETAILS
}
