/*
 * Runs the queued GET requests one after another and parses each JSON body into its type. Only if
 * all of them succeed does every response reach its callback, in the order the calls were added,
 * followed by onSuccess. The first failure stops the loop; then no callback gets a response and
 * onError runs instead. Both the fetching loop and the UI runnable check the cancelled flag, so a
 * cancel() made at any point before the UI step stops all delivery.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import print.io.R;

/**
 * API calls made together. start() runs them on the calling thread, then hands each response to
 * its callback and ends in onSuccess, or in onError when a call failed, on the UI thread.
 */
public abstract class ApiBatchCall {

	private final Activity activity;
	/** Whether a failure is reported to the user. */
	private final boolean showErrors;
	/**
	 * Holds the calls in the order add was called; start fetches them and delivers their responses
	 * in this same order.
	 */
	private final List<Call<?>> calls = new ArrayList<Call<?>>();
	/**
	 * Volatile, so that a cancel made on another thread is seen by the fetching loop and by the UI
	 * runnable.
	 */
	private volatile boolean cancelled;

	public ApiBatchCall(Activity activity) {
		this(activity, true);
	}

	public ApiBatchCall(Activity activity, boolean showErrors) {
		this.activity = activity;
		this.showErrors = showErrors;
	}

	public abstract void onSuccess();

	public abstract void onError();

	<T> void add(String url, Class<T> type, ApiCallback<T> callback) {
		calls.add(new Call<T>(url, new JsonParsers.Parser<T>(type), callback));
	}

	/** Drops whatever the batch has not delivered yet. */
	public void cancel() {
		cancelled = true;
	}

	public void start() {
		Call<?> failed = null;
		for (Call<?> call : calls) {
			if (cancelled) {
				return;
			}
			try {
				call.fetch();
			} catch (Exception e) {
				LogWriter.error("API call failed: " + call.url + ": " + e);
				failed = call;
				break;
			}
		}
		// A final copy, so that the runnable can read which call failed.
		final Call<?> failedCall = failed;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (failedCall != null) {
					// A toast appears only when both the batch and the failing call allow it;
					// onError runs either way.
					if (showErrors && failedCall.callback.showErrors) {
						Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_SHORT).show();
					}
					onError();
					return;
				}
				// Responses are handed out only after every fetch has worked, so no callback ever
				// sees part of a failed batch.
				for (Call<?> call : calls) {
					call.deliver();
				}
				onSuccess();
			}
		});
	}

	private static class Call<T> {
		final String url;
		final JsonParsers.Parser<T> parser;
		final ApiCallback<T> callback;
		T response;

		Call(String url, JsonParsers.Parser<T> parser, ApiCallback<T> callback) {
			this.url = url;
			this.parser = parser;
			this.callback = callback;
		}

		void fetch() throws Exception {
			response = parser.parse(HttpUtils.readBody(HttpUtils.execute(url)));
		}

		void deliver() {
			callback.onResponse(response);
		}
	}
}
