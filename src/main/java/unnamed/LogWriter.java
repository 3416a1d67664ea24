/*
 * Sends the library's messages to the Android log under one fixed tag; only debug takes a tag of
 * its own.
 */
package unnamed;

import android.util.Log;

/**
 * Writes the library's log lines to the Android log.
 */
public final class LogWriter {

	static final String TAG = "unnamed";

	private LogWriter() {
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void verbose(String message) {
		Log.v(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	/**
	 * Analytics calls this with its own tag, Analytics.
	 */
	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
