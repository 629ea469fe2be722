package com.garbetra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.location.LocationUtils;
import com.garbetra.stub.DirectoryStubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server once and points the app's own settings at it.
 */
public final class StubEnvironment {
	/**
	 * One server for the whole JVM. It is started on first use and never stopped here.
	 */
	private static DirectoryStubServer sServer;

	public static synchronized DirectoryStubServer server() throws Exception {
		if (sServer == null) {
			sServer = new DirectoryStubServer();
		}
		return sServer;
	}

	/** Also forgets the device position that an earlier test left. */
	public static App pointAppAtStub(String key) throws Exception {
		// These statics outlive a test, and a position left behind would change distance sorting
		// and nearby results.
		ClientRequest.MY_LOCATION = null;
		LocationUtils.LAST_LOCATION = null;
		App.setEdirectoryInfo("localhost:" + server().getPort(), key);
		App app = (App) RuntimeEnvironment.getApplication();
		app.setupClientRequest();
		return app;
	}

	public static App pointAppAtStub() throws Exception {
		// The server's own key. Any other key, such as "wrong-key", makes every request fail.
		return pointAppAtStub(server().getApiKey());
	}

	/** Runs the main looper for a while, so that requests can come back. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Posted callbacks run before the first check, so waitFor(() -> true) just drains the main
		// looper once.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The sleep gives the server thread time to answer. The timeout is checked only after
			// a failed condition.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
