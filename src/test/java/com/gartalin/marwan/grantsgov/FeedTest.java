/*
 * Robolectric tests for the feed screens, run against the local server that GrantsStub starts.
 * They cover the font slider's stored size, and each feed choice on RSS leading to RSSShow with
 * the expected first title, row size and link. They also cover the error alert on a failed fetch,
 * and agreement between the pull and android.sax parsers on a stub file. The fetching tests rely
 * on GrantsStub having set grants.host before any activity is built.
 */
package com.gartalin.marwan.grantsgov;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartalin.marwan.global.AndroidSaxFeedParser;
import com.gartalin.marwan.global.FeedParserFactory;
import com.gartalin.marwan.global.Message;
import com.gartalin.marwan.global.XmlPullFeedParser;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends GrantsStub {

	@Test
	public void fontSliderStoresSizeFrom12To100() {
		FontActivity font = Robolectric.buildActivity(FontActivity.class).setup().get();
		SeekBar slider = (SeekBar) font.findViewById(R.id.seekBar1);
		// The slider runs from 0 to 88 and stores progress plus 12: progress 8 stores 20, and the
		// full range stores 12 to 100.
		assertEquals(88, slider.getMax());
		slider.setProgress(8);
		assertEquals(20, PreferenceManager.getDefaultSharedPreferences(font).getInt("myIntValue", 0));
	}

	@Test
	public void eachChoiceListsItsFeedAtTheStoredSize() throws Exception {
		// Stored before RSS is set up, so RSSShow reads 30 when its rows are built.
		PreferenceManager.getDefaultSharedPreferences(Robolectric.buildActivity(RSS.class).get())
				.edit().putInt("myIntValue", 30).commit();
		RSS rss = Robolectric.buildActivity(RSS.class).setup().get();
		int[] choices = { R.id.newOpper, R.id.modified };
		// Each button must leave its own feed index under getUrlCount before its screen starts: 0
		// for the first choice, 2 for the second.
		int[] stored = { 0, 2 };
		String[] firstTitles = { "HHS-2027-ACF-0101 Rural Family Support Services",
				"USDA-2026-NIFA-0450 Soil Health Demonstrations (deadline extended)" };
		for (int i = 0; i < choices.length; i++) {
			rss.findViewById(choices[i]).performClick();
			assertEquals(stored[i], rss.getSharedPreferences("RSSSharedPrefs", 0).getInt("getUrlCount", -1));
			Intent started = shadowOf(rss).getNextStartedActivity();
			RSSShow show = Robolectric.buildActivity(RSSShow.class, started).setup().get();
			// RSSShow loads in an AsyncTask, so the list stays empty until awaitFetch sees the
			// progress dialog dismissed.
			awaitFetch();

			ListAdapter rows = show.getListAdapter();
			assertEquals(firstTitles[i], rows.getItem(0));
			// Parsing again outside the screen must give the same first title, which ties the list
			// to the parser's output for the chosen feed.
			assertEquals(firstTitles[i], FeedParserFactory.getParser().parse().get(0).getTitle());
			TextView row = (TextView) rows.getView(0, null, show.getListView());
			// getTextSize returns pixels; dividing by scaledDensity gives back the 30 sp stored,
			// within rounding.
			assertEquals(30f, row.getTextSize() / show.getResources().getDisplayMetrics().scaledDensity, 0.01f);

			shadowOf(show.getListView()).performItemClick(0);
			Intent link = shadowOf(show).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			// The expected link is the server's opportunity path followed by the title's first
			// word.
			assertEquals("http://localhost/opportunity/" + firstTitles[i].split(" ")[0], link.getDataString());
		}
	}

	@Test
	public void failedFetchShowsConnectionError() throws Exception {
		// fetchWithServerDown aims grants.host at a closed port for this fetch and restores it
		// afterwards, so later tests still reach the server.
		fetchWithServerDown(() -> Robolectric.buildActivity(RSSShow.class).setup());
		assertEquals("An Error has occurred while establishing connection",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void bothParsersReturnTheItems() {
		// A file URI lets both parsers read the same stub through URL.openStream, without going
		// through the server.
		String url = new File("stubs/GG_NewOppByAgency.xml").toURI().toString();
		List<Message> pulled = new XmlPullFeedParser(url).parse();
		List<Message> sax = new AndroidSaxFeedParser(url).parse();
		assertEquals(3, pulled.size());
		assertEquals(3, sax.size());
		// Comparing field by field shows the two parsers agree on every item, not just on the
		// count.
		for (int i = 0; i < 3; i++) {
			assertEquals(pulled.get(i).getTitle(), sax.get(i).getTitle());
			assertEquals(pulled.get(i).getLink(), sax.get(i).getLink());
			assertEquals(pulled.get(i).getDescription(), sax.get(i).getDescription());
			assertEquals(pulled.get(i).getDate(), sax.get(i).getDate());
		}
		Message first = sax.get(0);
		assertEquals("HHS-2027-ACF-0101 Rural Family Support Services", first.getTitle());
		assertEquals("http://localhost/opportunity/HHS-2027-ACF-0101", first.getLink());
		assertEquals("Grants to community groups for family support services in rural counties.", first.getDescription());
		assertEquals("Mon, 14 Dec 2026 09:30:00 GMT", first.getDate());
	}
}
