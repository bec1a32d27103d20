/*
 * Robolectric tests of the home screen's buttons and of the info menu shared by the home, RSS,
 * Tracking and Notes screens. chooseInfoItem opens the info dialog and clicks an item by index: 0
 * starts FontActivity, 1 starts a store view intent and 2 starts an email chooser. The last test
 * turns on activity checking so that intents no app can handle fail, and it expects every screen
 * to report that with a toast.
 */
package com.gartalin.marwan.grantsgov;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void homeScreenOpensEachEntry() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// Buttons and expected screens are paired by index; each click must start its matching
		// activity class.
		int[] entries = { R.id.rssBtn, R.id.trackSubBtn, R.id.grantNotesBtn };
		Class<?>[] screens = { RSS.class, Tracking.class, Notes.class };
		for (int i = 0; i < entries.length; i++) {
			menu.findViewById(entries[i]).performClick();
			// getNextStartedActivity takes the intent off the shadow's queue, so each round of the
			// loop sees only its own click.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void infoMenuOnEachScreenOffersFontRateAndEmail() {
		Class<?>[] screens = { MainMenu.class, RSS.class, Tracking.class, Notes.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();

			chooseInfoItem(activity, 0);
			assertEquals(FontActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

			chooseInfoItem(activity, 1);
			Intent rate = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, rate.getAction());
			// The store intent must name this app's own package.
			assertEquals("market://details?id=com.gartalin.marwan.grantsgov", rate.getDataString());

			chooseInfoItem(activity, 2);
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertEquals("message/rfc822", mail.getType());
			// Exactly one recipient address is passed to the mail app.
			assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		}
	}

	@Test
	public void rateAndEmailWithoutStoreOrMailAppShowToast() {
		// With checking on, starting an intent that no activity resolves throws
		// ActivityNotFoundException instead of being recorded, so each screen's fallback toast is
		// reached.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Class<?>[] screens = { MainMenu.class, RSS.class, Tracking.class, Notes.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			chooseInfoItem(activity, 1);
			assertEquals("There is no app store installed.", ShadowToast.getTextOfLatestToast());
			chooseInfoItem(activity, 2);
			assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
		}
	}

	private static void chooseInfoItem(Activity activity, int item) {
		activity.findViewById(R.id.infoBtn).performClick();
		// The latest alert dialog is the info menu that the click just above has opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}
}
