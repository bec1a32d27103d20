/*
 * Starts a separate JVM running the stub server on a free port, once per test class, and publishes
 * its base URL in the grants.host system property. fetchFrom swaps that property for another host
 * around one fetch and always restores it. awaitFetch polls the main looper until a screen's
 * progress dialog closes, because the screens fetch on background threads.
 */
package com.gartalin.marwan.grantsgov;

import android.app.ProgressDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs stubs/GrantsServer.java, the grants.gov stand-in, as the README does, for the tests of the
 * screens that fetch from it, and points the app at it through grants.host.
 */
abstract class GrantsStub {

	private static Process server;
	private static String host;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Binding port 0 makes the system pick a free port; the socket is closed so the server
		// process can bind that port itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The running JVM's own launcher runs the server source file directly, with the port as
		// its argument; merging stderr into stdout lets one reader see whatever the server prints.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/GrantsServer.java", String.valueOf(port)).redirectErrorStream(true).start();
		// The server prints its first line once it listens.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		// Set only after the first line has arrived, so no test fetches before the server listens.
		host = "http://localhost:" + port;
		System.setProperty("grants.host", host);
	}

	@AfterClass
	public static void stopServer() {
		// Ends the server process, so each test class starts its own server on a new port.
		server.destroy();
	}

	/** Starts a fetch while nothing listens at grants.host, then points the app back at the server. */
	static void fetchWithServerDown(Runnable fetch) throws InterruptedException {
		fetchFrom("http://localhost:1", fetch);
	}

	/** Starts a fetch from another host, then points the app back at the server. */
	static void fetchFrom(String other, Runnable fetch) throws InterruptedException {
		System.setProperty("grants.host", other);
		try {
			fetch.run();
			awaitFetch();
		} finally {
			// Restored in finally, so an exception thrown by the fetch cannot leave later tests
			// pointed at the other host.
			System.setProperty("grants.host", host);
		}
	}

	/** Runs the main looper until the "Please wait..." dialog of a screen's fetch is dismissed. */
	static void awaitFetch() throws InterruptedException {
		// The loop ends once the latest dialog is no longer a showing ProgressDialog, for example
		// when the error alert replaces it. Otherwise it gives up after 800 rounds of 25 ms, about
		// 20 s, which outlasts the 15 s wait that TrackingTest expects.
		for (int i = 0; i < 800 && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(); i++) {
			Thread.sleep(25);
			// Idling the main looper lets the AsyncTask's onPostExecute run and dismiss the
			// dialog.
			ShadowLooper.idleMainLooper();
		}
	}
}
