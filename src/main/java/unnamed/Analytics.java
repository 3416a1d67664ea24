/*
 * Writes each analytics event and screen name as a debug log line under the tag Analytics, so
 * nothing is sent anywhere.
 */
package unnamed;

import android.content.Context;

/**
 * Stand-in for the analytics service, which is not part of this library: each event and screen
 * is written to the log instead of being sent.
 */
public final class Analytics {

	private Analytics() {
	}

	public static void track(Context context, AnalyticsEvent event) {
		// The line holds category, action, label and value, separated by slashes; a null field
		// prints as null.
		LogWriter.debug("Analytics", "event " + event.category + " / " + event.action + " / " + event.label + " / " + event.value);
	}

	public static void trackScreen(Context context, String screenName) {
		LogWriter.debug("Analytics", "screen " + screenName);
	}
}
