package com.gartalin.marwan.global;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public abstract class FeedParserFactory {

	private static Activity context;
	private static final String urlNewByAgency = "http://www.grants.gov/rss/GG_NewOppByAgency.xml";
	private static final String urlNewByCategory = "http://www.grants.gov/rss/GG_NewOppByCategory.xml";
	private static final String urlModByAgency = "http://www.grants.gov/rss/GG_OppModByAgency.xml";
	private static final String urlModByCategory = "http://www.grants.gov/rss/GG_OppModByCategory.xml";
	public static String feedUrl; 

	// Uses the activity of the last getParser(type, context) call.
	public static FeedParser getParser() {
		return getParser(ParserType.ANDROID_SAX, context);
	}

	public static FeedParser getParser(ParserType type, Activity context) {
		FeedParserFactory.context = context;
		SharedPreferences rsssettings = context.getSharedPreferences("RSSSharedPrefs",
				Context.MODE_PRIVATE);
		// The stored index 0 to 3 picks one of the four feed URLs. Any other value leaves feedUrl
		// as it was after the previous call.
		int urlCount = rsssettings.getInt("getUrlCount", 0);
		if(urlCount == 0)
			feedUrl = urlNewByAgency;
		else if(urlCount == 1)
			feedUrl = urlNewByCategory;
		else if(urlCount == 2)
			feedUrl = urlModByAgency;
		else if(urlCount == 3)
			feedUrl = urlModByCategory;
		// The type argument is not consulted here; an AndroidSaxFeedParser is always returned.
		// The system property grants.host, when set, replaces the scheme and host.
		return new AndroidSaxFeedParser(feedUrl.replace("http://www.grants.gov", System.getProperty("grants.host", "http://www.grants.gov")));
	}
}
