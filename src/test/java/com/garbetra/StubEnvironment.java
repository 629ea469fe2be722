package com.garbetra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garbetra.stub.DirectoryStubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server once and points the app's own settings at it.
 */
public final class StubEnvironment {
	private static DirectoryStubServer sServer;

	public static synchronized DirectoryStubServer server() throws Exception {
		if (sServer == null) {
			sServer = new DirectoryStubServer();
		}
		return sServer;
	}

	public static App pointAppAtStub(String key) throws Exception {
		App.setEdirectoryInfo("localhost:" + server().getPort(), key);
		App app = (App) RuntimeEnvironment.getApplication();
		app.setupClientRequest();
		return app;
	}

	public static App pointAppAtStub() throws Exception {
		return pointAppAtStub(server().getApiKey());
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
