/*
 * Holds the integer ids the screens compare against. ProductIds names products, while ProductType
 * is a separate numbering, so COASTERS is 5 as a product id but 2 as a product type.
 */
package print.io;

public final class Constants {

	private Constants() {
	}

	public static final class ProductIds {
		/** Starts the product flow at once. */
		public static final int DIRECT_START_PRODUCT = 1;
		/** Show the photo-count info before the flow. */
		public static final int PHOTO_COUNT_PRODUCT = 2;
		public static final int PHOTO_COUNT_PRODUCT_ALT = 3;
		public static final int PHOTO_MAGNETS = 4;
		public static final int COASTERS = 5;
		public static final int STONE_COASTERS = 6;
		public static final int PHONE_CASES = 7;
		/** Custom-steps products, one for each step manager. */
		public static final int CURTAINS = 8;
		/**
		 * CANVAS_PRINTS selects MaterialSizeSteps in ActivityCustomSteps, and each of the other
		 * three ids here picks its own step manager.
		 */
		public static final int CANVAS_PRINTS = 9;
		public static final int THROW_PILLOWS = 10;
		public static final int POSTERS = 11;
	}

	public static final class ProductType {
		public static final int THICK_PRINTS = 1;
		public static final int COASTERS = 2;
		public static final int STONE_COASTERS = 3;
		public static final int MINIBOOKS = 4;
		public static final int MAGNETGRAMS = 5;
		public static final int GENERIC_PRODUCT = 6;
		public static final int TINYBOOKS = 7;
	}
}
