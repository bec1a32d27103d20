package com.gartalin.marwan.global;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * This is an RSS parser implementation using the Android XmlPullParser. Even though this is a
 * pull parser, it is not lazy. In particular, the parse() function will perform the entire parsing
 * operation and return a List of messages.
 */

public class XmlPullFeedParser extends BaseFeedParser {

	public XmlPullFeedParser(String feedUrl) {
		super(feedUrl);
	}

	@Override
	public List<Message> parse() {
		List<Message> messages = null;
		XmlPullParser parser = Xml.newPullParser();
		// The stream is closed when parsing ends, whether it succeeds or fails.
		try (InputStream in = this.getInputStream()) {
			// auto-detect the encoding from the stream
			parser.setInput(in, null);
			// Tags are matched case-insensitively. Fields are read only inside an item, so the
			// channel's own title and link are ignored.
			int eventType = parser.getEventType();
			Message currentMessage = null;
			boolean done = false;
			//Set different action on different event
			while (eventType != XmlPullParser.END_DOCUMENT && !done){
				String name = null;
				switch (eventType){
				//Start process document
				case XmlPullParser.START_DOCUMENT:
					messages = new ArrayList<Message>();
					break;
					//Process start tag
				case XmlPullParser.START_TAG:
					name = parser.getName();
					//If the StartTag is "item", create corresponding object of Message. 
					if (name.equalsIgnoreCase("item")){
						currentMessage = new Message();
					} else if (currentMessage != null){
						//Get corresponding text of "link","description","pubDate" and "title"
						if (name.equalsIgnoreCase("link")){
							// nextText leaves the parser on the matching end tag, and the next()
							// call below moves past it.
							currentMessage.setLink(parser.nextText());
						} else if (name.equalsIgnoreCase("description")){
							currentMessage.setDescription(parser.nextText());
						} else if (name.equalsIgnoreCase("pubDate")){
							currentMessage.setDate(parser.nextText());
						} else if (name.equalsIgnoreCase("title")){
							currentMessage.setTitle(parser.nextText());
						} 
						
					}
					
					break;
				case XmlPullParser.END_TAG:
					//Process end tag
					name = parser.getName();
					// A message is added only at its closing item tag. Parsing stops at the
					// closing channel tag.
					if (name.equalsIgnoreCase("item") && currentMessage != null){
						//When process to end of an item, put that object into the list 
						messages.add(currentMessage);
					} else if (name.equalsIgnoreCase("channel")){
						done = true;
					}
					break;
					
				}
				eventType = parser.next();
			}
			
		} catch (Exception e) {
			Log.e("AndroidNews::PullFeedParser", e.getMessage(), e);
			throw new RuntimeException(e);
		}
		// The result is null if no START_DOCUMENT event was seen. Any failure throws a
		// RuntimeException instead of returning a partial list.
		return messages;
	}
}
