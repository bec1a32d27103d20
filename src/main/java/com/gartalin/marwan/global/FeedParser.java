/*
 * Declares one operation that parses a feed into a list of messages.
 */
package com.gartalin.marwan.global;

import java.util.List;

public interface FeedParser {

	List<Message> parse();

}
