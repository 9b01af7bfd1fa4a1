/*
 * Parses an XML string with a pull parser and groups the text of chosen elements into records. The
 * constructor sets the parser on the string's bytes, declared as UTF-8. getXmlInfo walks the
 * events once, storing each matching element's text at that tag's position in the tag list. A
 * record is closed when text for the list's last tag arrives. The walk consumes the parser, so a
 * later call starts at END_DOCUMENT and returns an empty list.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @file XmlReader.java
 * @brief The XmlReader is method to parse xml information.
 * 
 */

public class XmlReader {

	public XmlReader(String xml) throws IOException {
		try {
			InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();
			xpp.setInput(inputStream, "utf-8");

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	private String xml;
	private XmlPullParser xpp = null;

	/**
	 * Example: with tag [name, id], "<name>A</name><id>1</id>" gives one record [A, 1]. Text for
	 * an element not in tag is skipped, because currentTag stays empty.
	 */
	public List<List<String>> getXmlInfo(List<String> tag)
			throws XmlPullParserException {
		String currentTag = "";
		List<String> tags = new ArrayList<String>();
		List<List<String>> info_ret = new ArrayList<List<String>>();
		int eventType;
		try {
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (tag.indexOf(xpp.getName()) != -1) {
						currentTag = xpp.getName();
					}
					break;
				case XmlPullParser.END_TAG:
					// Any end tag clears currentTag, so text after a nested child closes is not
					// collected.
					currentTag = "";
					break;
				case XmlPullParser.TEXT:
					if (currentTag.length() != 0) {
						int index = tag.indexOf(currentTag);
						Log.i("index1", index + currentTag);
						if (index != -1) {
							// Pads with empty strings so a value lands at its own tag's index even
							// when earlier tags had no text. For example, with tag [a, b, c] and
							// only c present, the record is ["", "", c].
							while (tags.size() < index) {
								tags.add("");
							}
							if (index < tags.size()) {
								tags.set(index, xpp.getText());
							} else {
								tags.add(index, xpp.getText());
							}
							Log.i("pp", index + xpp.getText());
						}
						// Only text for the last tag ends a record, so values seen after the last
						// record are not returned.
						if (index == tag.size() - 1) {
							List<String> item = new ArrayList<String>(tags);
							info_ret.add(item);
							tags.clear();
						}
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("info_ret1", "" + info_ret.size());
		return info_ret;
	}
}
