package com.gartalin.marwan.global;

/**
 * Identifies the various RSS parser implementations.
*/
public enum ParserType {
	/**
	 * FeedParserFactory builds only the ANDROID_SAX kind. The other values have no effect there.
	 */
	SAX, 
	DOM, 
	ANDROID_SAX,		//one used for the application right now
	XML_PULL
	}
