/*
 * Opens HTTP GET connections with fixed timeouts and reads their bodies as bytes or as UTF-8 text.
 * Reading always disconnects, and execute disconnects on its own only on a non-2xx answer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils {

	private HttpUtils() {
	}

	/**
	 * Opens a GET request; an answer other than 2xx is an IOException.
	 */
	public static HttpURLConnection execute(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Allows 10 s to connect and 20 s between reads; a timeout surfaces as an IOException.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		int code = connection.getResponseCode();
		// Integer division keeps the hundreds digit: 204 / 100 = 2 passes, while 304 / 100 = 3
		// fails.
		if (code / 100 != 2) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return connection;
	}

	public static byte[] readBytes(HttpURLConnection connection) throws IOException {
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Runs whether the read worked or not, so the caller never has to disconnect.
			connection.disconnect();
		}
	}

	public static String readBody(HttpURLConnection connection) throws IOException {
		return new String(readBytes(connection), "UTF-8");
	}
}
