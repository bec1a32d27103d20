/*
 * Robolectric tests of the Tracking screen against the server that GrantsStub starts. A known
 * number fills the seven detail rows, and other numbers show the processing or invalid status. An
 * empty field shows an alert, and an unreachable or silent server shows the connection error.
 * track types a number, submits it and waits for the fetch, so every assertion after it sees the
 * finished page.
 */
package com.gartalin.marwan.grantsgov;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends GrantsStub {

	@Test
	public void knownNumberShowsItsSevenValues() throws Exception {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.trackSubBtn).performClick();
		// Tracking is built from the intent the menu started, following the real navigation.
		Tracking tracking = Robolectric.buildActivity(Tracking.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		track(tracking, "GRANT10000001");

		// A found number shows this heading in the status view and makes the detail view visible.
		assertEquals("Application status of tracking number(s) are listed below:", text(tracking, R.id.status));
		assertEquals(View.VISIBLE, tracking.findViewById(R.id.detailView).getVisibility());
		String[] values = { "GRANT10000001", "HHS-2027-ACF-0101", "Rural Family Support Services",
				"City of Springfield", "2026-11-02 09:14", "Received by Agency", "2026-11-05" };
		int[] rows = { R.id.trackingFirst1, R.id.trackingFirst2, R.id.trackingFirst3, R.id.trackingFirst4,
				R.id.trackingFirst5, R.id.trackingFirst6, R.id.trackingFirst7 };
		// Rows and expected values are paired by index.
		for (int i = 0; i < rows.length; i++)
			assertEquals(values[i], text(tracking, rows[i]));
	}

	@Test
	public void processingInvalidEncodedAndEmptyNumbers() throws Exception {
		Tracking tracking = Robolectric.buildActivity(Tracking.class).setup().get();
		track(tracking, "GRANT10000002");
		assertEquals(View.VISIBLE, tracking.findViewById(R.id.status).getVisibility());
		// A processing number keeps the status visible and hides the detail view.
		assertEquals(View.INVISIBLE, tracking.findViewById(R.id.detailView).getVisibility());
		assertEquals("Tracking number(s) entered currently being processed, please check back later.", text(tracking, R.id.status));

		// Built again so that the invalid-number check starts from an untouched screen.
		tracking = Robolectric.buildActivity(Tracking.class).setup().get();
		track(tracking, "GRANT99999999");
		assertEquals("The tracking number(s) entered below are not valid. Please correct and re-submit your request.", text(tracking, R.id.status));

		// A space and an & reach the server intact, so the number is found.
		track(tracking, "AB 1&2");
		// This opportunity belongs to the number's record, so it shows only if the number was sent
		// unchanged.
		assertEquals("NSF-2027-EDU-0317", text(tracking, R.id.trackingFirst2));
		// Switching back to a processing number on the same screen checks that the earlier result
		// is replaced.
		track(tracking, "GRANT10000002");
		assertEquals("Tracking number(s) entered currently being processed, please check back later.", text(tracking, R.id.status));

		track(tracking, "");
		// An empty field is answered with an alert instead of a status.
		assertEquals("Please Enter your Tracking Number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A page without the status table still tells an invalid number.
		tracking.new TrackingNumber().onPostExecute("<p>Tracking number(s) entered currently being processed, please check back later.</p>"
				+ "<p>Grants.gov #</p><p>The tracking number(s) entered below are not valid. Please correct and re-submit your request.</p>");
		assertEquals("The tracking number(s) entered below are not valid. Please correct and re-submit your request.", text(tracking, R.id.status));
	}

	@Test
	public void unreachableOrSilentServerShowsConnectionError() throws Exception {
		// Each run builds and submits a new screen, so the fetch reads grants.host as fetchFrom
		// has set it at that moment.
		Runnable submit = () -> {
			Tracking tracking = Robolectric.buildActivity(Tracking.class).setup().get();
			((EditText) tracking.findViewById(R.id.trackingCodeText)).setText("GRANT10000001");
			tracking.findViewById(R.id.submitTracking).performClick();
		};
		fetchWithServerDown(submit);
		assertEquals("An Error has occurred while establishing connection",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A server that takes the connection and never answers is given up after 15 s.
		try (ServerSocket silent = new ServerSocket(0)) {
			fetchFrom("http://localhost:" + silent.getLocalPort(), submit);
		}
		assertEquals("An Error has occurred while establishing connection",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void track(Tracking tracking, String number) throws InterruptedException {
		((EditText) tracking.findViewById(R.id.trackingCodeText)).setText(number);
		tracking.findViewById(R.id.submitTracking).performClick();
		// Waits for the progress dialog to close, so the caller reads the finished result.
		awaitFetch();
	}

	private static String text(Tracking tracking, int id) {
		return ((TextView) tracking.findViewById(id)).getText().toString();
	}
}
