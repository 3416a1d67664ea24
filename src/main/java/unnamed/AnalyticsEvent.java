/*
 * Holds one analytics event's four values, which Analytics.track reads when it logs the event.
 */
package unnamed;

public class AnalyticsEvent {

	final String category;
	final String action;
	final String label;
	final long value;

	public AnalyticsEvent(String category, String action, String label, long value) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}
}
