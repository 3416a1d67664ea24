/*
 * Turns JSON text into objects of a fixed class with one shared Gson instance; each Parser holds
 * only its target class.
 */
package unnamed;

import com.google.gson.Gson;

import print.io.beans.producttemplate.ProductTemplate;

public final class JsonParsers {

	private static final Gson GSON = new Gson();

	public static final Parser<ProductTemplate> productTemplateParser = new Parser<ProductTemplate>(ProductTemplate.class);

	private JsonParsers() {
	}

	public static class Parser<T> {
		private final Class<T> type;

		public Parser(Class<T> type) {
			this.type = type;
		}

		public T parse(String json) {
			// Malformed JSON throws here, and ApiBatchCall counts that as a failed call.
			return GSON.fromJson(json, type);
		}
	}
}
