/*
 * Turns an RSS document read from the inherited feed URL into a list of Message objects with
 * android.sax listeners. parse first wires listeners onto the rss/channel/item path. An item's
 * start puts a fresh Message in the shared currentMessage field, the title, link, description and
 * pubDate children fill it as their text ends, and the item's end appends it to the list. Only
 * after that wiring does a SAX reader stream the document through the root's handler, so the
 * listeners fire in document order. Any failure while fetching or parsing is logged and rethrown
 * unchecked.
 */
package com.gartalin.marwan.global;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * An RSS parser built on android.sax: the item elements of rss/channel become messages.
 */
public class AndroidSaxFeedParser extends BaseFeedParser {

	/**
	 * Shared by the listeners of one parse call and replaced at each item start, so the child
	 * listeners always write into the item that is currently open.
	 */
	private Message currentMessage;

	public AndroidSaxFeedParser(String feedUrl) {
		super(feedUrl);
	}

	@Override
	public List<Message> parse() {
		final List<Message> messages = new ArrayList<Message>();
		RootElement root = new RootElement("rss");
		Element item = root.getChild("channel").getChild("item");
		item.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				currentMessage = new Message();
			}
		});
		item.setEndElementListener(new EndElementListener() {
			public void end() {
				// Appended when the item closes, after its children have set their fields; an item
				// that lacks a child leaves that field null.
				messages.add(currentMessage);
			}
		});
		item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentMessage.setTitle(body);
			}
		});
		item.getChild("link").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentMessage.setLink(body);
			}
		});
		item.getChild("description").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentMessage.setDescription(body);
			}
		});
		item.getChild("pubDate").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				currentMessage.setDate(body);
			}
		});
		// A namespace-aware SAX reader feeds the android.sax handler; it works on the JVM as on a
		// phone.
		try (InputStream in = this.getInputStream()) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The JDK reader reports empty local names unless it is namespace aware, and the
			// android.sax handler matches elements by local name, so without this no listener
			// would fire.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(root.getContentHandler());
			reader.parse(new InputSource(in));
		} catch (Exception e) {
			Log.e("AndroidNews::SaxFeedParser", e.getMessage(), e);
			// Wrapped unchecked so callers, such as RSSShow's background task, catch one
			// RuntimeException for both fetch and parse failures.
			throw new RuntimeException(e);
		}
		return messages;
	}
}
