/*
 * Reads a UTF-8 XML stream with an Android pull parser and returns one WaterNewsModelNo per item
 * element, in document order. A start tag for item opens a model, and the title, date and content
 * children fill it from their text. The matching end tag appends the model and clears it.
 */
package com.dortazo.wxhf.water.pullparser;

import android.util.Xml;

import com.dortazo.wxhf.water.model.WaterNewsModelNo;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 停水公告：每个 item 元素一条，子元素 title、date、content
 */
public class NewsPullParserNo {

	public ArrayList<WaterNewsModelNo> parse(InputStream in) throws Exception {
		ArrayList<WaterNewsModelNo> models = new ArrayList<WaterNewsModelNo>();
		WaterNewsModelNo model = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			// This is null on text events, but it is only compared on start and end tags, where it
			// is always set.
			String name = parser.getName();
			if (type == XmlPullParser.START_TAG) {
				if (name.equals("item")) {
					model = new WaterNewsModelNo();
				} else if (model != null && name.equals("title")) {
					model.setTitle(parser.nextText());
				} else if (model != null && name.equals("date")) {
					model.setDate(parser.nextText());
				} else if (model != null && name.equals("content")) {
					model.setContent(parser.nextText());
				}
			} else if (type == XmlPullParser.END_TAG && name.equals("item")) {
				models.add(model);
				model = null;
			}
		}
		return models;
	}
}
