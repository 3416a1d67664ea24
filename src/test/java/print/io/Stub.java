package print.io;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import print.io.piopublic.Config;
import stub.StubServer;

/** The stub API for the tests, and waiting for background work. */
public final class Stub {

	public static final StubServer server = start();

	private static StubServer start() {
		try {
			return StubServer.start("stubs/catalog.json");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A fresh Config pointed at the stub. */
	public static Config config() {
		Config config = new Config();
		config.setApiUrl(server.url());
		Config.set(config);
		return config;
	}

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
