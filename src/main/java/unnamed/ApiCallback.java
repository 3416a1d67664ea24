/*
 * Holds one call's response handler and whether a failure of that call may show the batch's error
 * toast; the no-argument constructor allows the toast.
 */
package unnamed;

/**
 * Receives one parsed response of an ApiBatchCall, on the UI thread.
 */
public abstract class ApiCallback<T> {

	/** Whether a failure of this call is reported to the user. */
	final boolean showErrors;

	public ApiCallback() {
		this(true);
	}

	public ApiCallback(boolean showErrors) {
		this.showErrors = showErrors;
	}

	public abstract void onResponse(T response);
}
