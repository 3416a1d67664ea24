/*
 * Shared test setup: one stub API server for the whole JVM and a fresh global Config pointed at
 * it. It also provides a warm-up for native graphics and a loop that runs the main looper while
 * background work finishes.
 */
package print.io;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import print.io.piopublic.Config;
import stub.StubServer;

/** The stub API for the tests, and waiting for background work. */
public final class Stub {

	/**
	 * Started once when the class is first used; a start failure is rethrown unchecked and fails
	 * class initialization.
	 */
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

	/**
	 * Robolectric's native graphics set up their JNI class references once, on first use, through a
	 * global that concurrent first users overwrite, which aborts the JVM. Image loads run on several
	 * background threads, so the main thread sets them up first.
	 */
	public static void nativeGraphics() {
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs posted main-thread work, and the 20ms sleep lets background threads
			// progress between checks. waitFor(() -> true) idles exactly once.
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
