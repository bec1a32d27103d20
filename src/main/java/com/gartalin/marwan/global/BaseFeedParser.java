/*
 * Base for the feed parsers: keeps the URL given at construction and opens a new stream on it for
 * each read.
 */
package com.gartalin.marwan.global;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Holds the feed URL that the parsers read from.
 */
public abstract class BaseFeedParser implements FeedParser {

	private final String feedUrl;

	protected BaseFeedParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	protected InputStream getInputStream() throws IOException {
		// Each call opens a new connection, and the caller must close the stream, as
		// AndroidSaxFeedParser does with try-with-resources.
		return new URL(feedUrl).openStream();
	}
}
