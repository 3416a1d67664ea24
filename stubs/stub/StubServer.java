/*
 * Answers each request by its path, and every route except /products and /image needs a productId
 * found in the catalog. Any request that matches no route leaves the body null and gets a 404
 * whose body is the text "null". Variants are built as the product of all option values, filtered
 * by the exclude lists, with SKUs of the product id and chosen values joined by '-'. The shipping
 * estimate reuses that variant list to find its cheapest price.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the remote product API, which cannot be reached from here: a small HTTP server on
 * 127.0.0.1 that answers the library's calls from a catalog such as stubs/catalog.json. Variants are
 * every combination of a product's option values (less the excluded ones), priced from the base
 * price; the shipping estimate adds the country's days and fee. Images are solid PNGs.
 */
public class StubServer {

	private final HttpServer server;
	private final JsonObject catalog;
	/** The product-ready mails asked for, as "email product-id". */
	public final List<String> mails = new ArrayList<String>();

	private StubServer(String catalogFile) throws IOException {
		try (FileReader reader = new FileReader(catalogFile)) {
			catalog = JsonParser.parseReader(reader).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server for the catalog file on a free port. */
	public static StubServer start(String catalogFile) throws IOException {
		return new StubServer(catalogFile);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
		}
		String path = exchange.getRequestURI().getPath();
		JsonObject product = findProduct(query.get("productId"));
		Object body = null;
		if (path.equals("/products")) {
			JsonArray products = new JsonArray();
			for (JsonElement p : catalog.getAsJsonArray("products")) {
				products.add(toProduct(p.getAsJsonObject()));
			}
			body = object("products", products);
		} else if (path.equals("/variants") && product != null) {
			body = variants(product);
		} else if (path.equals("/shipprice") && product != null && catalog.getAsJsonObject("countries").has(query.get("countryCode"))) {
			body = shipPrice(product, catalog.getAsJsonObject("countries").getAsJsonObject(query.get("countryCode")));
		} else if (path.equals("/template") && product != null) {
			JsonObject buildOption = object("spaceResponses", array(product.has("template") ? product.get("template") : catalog.get("template")));
			body = object("options", array(buildOption));
		} else if (path.equals("/productreadymail") && product != null && query.containsKey("email")) {
			synchronized (mails) {
				mails.add(query.get("email") + " " + query.get("productId"));
			}
			System.out.println("[stub] product-ready mail: " + query.get("email") + " for product " + query.get("productId"));
			body = object("sent", new JsonPrimitive(true));
		} else if (path.equals("/image") && query.containsKey("c")) {
			body = png(Integer.parseInt(query.get("c"), 16), 300, 200);
		}
		byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png" : "application/json");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JsonObject findProduct(String id) {
		for (JsonElement p : catalog.getAsJsonArray("products")) {
			if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
				return p.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject toProduct(JsonObject p) {
		JsonObject product = new JsonObject();
		for (String key : new String[] { "id", "name", "comingSoon", "info", "categoryIds" }) {
			if (p.has(key)) {
				product.add(key, p.get(key));
			}
		}
		product.add("priceInfo", price(p.get("price").getAsDouble()));
		if (p.has("retail")) {
			product.add("retailPrice", price(p.get("retail").getAsDouble()));
		}
		product.addProperty("imageUrl", url() + "/image?c=" + p.get("color").getAsString());
		return product;
	}

	/** Every combination of the option values that no "exclude" entry wholly holds. */
	private JsonObject variants(JsonObject p) {
		List<JsonArray> combinations = new ArrayList<JsonArray>();
		combinations.add(new JsonArray());
		JsonArray options = new JsonArray();
		for (JsonElement o : p.getAsJsonArray("options")) {
			String name = o.getAsJsonObject().get("name").getAsString();
			JsonArray values = new JsonArray();
			List<JsonArray> next = new ArrayList<JsonArray>();
			for (JsonElement v : o.getAsJsonObject().getAsJsonArray("values")) {
				JsonObject value = v.getAsJsonObject().deepCopy();
				value.addProperty("name", name);
				value.addProperty("imageUrl", url() + "/image?c=" + String.format("%06X", value.get("value").getAsString().hashCode() & 0xFFFFFF));
				if (value.has("cm")) {
					value.add("cmValue", value.remove("cm"));
				}
				values.add(value);
				for (JsonArray combination : combinations) {
					JsonArray longer = combination.deepCopy();
					longer.add(value);
					next.add(longer);
				}
			}
			combinations = next;
			options.add(object("name", new JsonPrimitive(name)));
			options.get(options.size() - 1).getAsJsonObject().add("values", values);
		}
		JsonArray variants = new JsonArray();
		for (JsonArray combination : combinations) {
			if (isExcluded(p, combination)) {
				continue;
			}
			double amount = p.get("price").getAsDouble();
			StringBuilder sku = new StringBuilder(p.get("id").getAsString());
			for (JsonElement v : combination) {
				amount += v.getAsJsonObject().has("add") ? v.getAsJsonObject().get("add").getAsDouble() : 0;
				sku.append('-').append(v.getAsJsonObject().get("value").getAsString());
			}
			JsonObject variant = object("sku", new JsonPrimitive(sku.toString()));
			variant.add("options", combination);
			variant.add("priceInfo", price(amount));
			variant.addProperty("maxImages", p.has("maxImages") ? p.get("maxImages").getAsInt() : 1);
			variants.add(variant);
		}
		JsonObject response = object("productVariants", variants);
		response.add("options", options);
		return response;
	}

	private static boolean isExcluded(JsonObject p, JsonArray combination) {
		for (JsonElement exclude : p.has("exclude") ? p.getAsJsonArray("exclude") : new JsonArray()) {
			int held = 0;
			for (JsonElement value : exclude.getAsJsonArray()) {
				for (JsonElement v : combination) {
					held += v.getAsJsonObject().get("value").equals(value) ? 1 : 0;
				}
			}
			if (held == exclude.getAsJsonArray().size()) {
				return true;
			}
		}
		return false;
	}

	/** Days: the product's plus the country's; minimum price: the cheapest variant plus the country's fee. */
	private JsonObject shipPrice(JsonObject p, JsonObject country) {
		double cheapest = Double.MAX_VALUE;
		for (JsonElement v : variants(p).getAsJsonArray("productVariants")) {
			cheapest = Math.min(cheapest, v.getAsJsonObject().getAsJsonObject("priceInfo").get("price").getAsDouble());
		}
		JsonObject response = new JsonObject();
		response.addProperty("estShipDays", p.get("shipDays").getAsInt() + country.get("days").getAsInt());
		if (cheapest != Double.MAX_VALUE) {
			response.add("minPrice", price(cheapest + country.get("fee").getAsDouble()));
		}
		return response;
	}

	private static JsonObject price(double amount) {
		JsonObject price = new JsonObject();
		price.addProperty("price", Math.round(amount * 100) / 100.0);
		price.addProperty("formattedPrice", String.format(Locale.US, "$%.2f", amount));
		return price;
	}

	private static JsonObject object(String key, JsonElement value) {
		JsonObject object = new JsonObject();
		object.add(key, value);
		return object;
	}

	private static JsonArray array(JsonElement element) {
		JsonArray array = new JsonArray();
		array.add(element);
		return array;
	}

	/** A solid RGB PNG of one colour. */
	static byte[] png(int rgb, int width, int height) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < height; y++) {
				deflate.write(0);
				for (int x = 0; x < width; x++) {
					deflate.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		new DataOutputStream(header).write(new byte[] { 0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		out.writeInt(data.length);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
