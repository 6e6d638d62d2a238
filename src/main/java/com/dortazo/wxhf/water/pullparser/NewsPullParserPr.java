/*
 * Reads a UTF-8 XML stream with an Android pull parser and returns one WaterNewsModelPr per cydval
 * element, in document order. A cydval start tag opens a fresh model, and the cname, cj, cw and VL
 * children fill it from their text. Tag names are matched case-sensitively, so a vl tag is
 * skipped.
 */
package com.dortazo.wxhf.water.pullparser;

import android.util.Xml;

import com.dortazo.wxhf.water.model.WaterNewsModelPr;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 水量（cydval）：每个 cydval 元素一个水源地，子元素 cname、cj、cw、VL
 */
public class NewsPullParserPr {

	public ArrayList<WaterNewsModelPr> parse(InputStream in) throws Exception {
		ArrayList<WaterNewsModelPr> models = new ArrayList<WaterNewsModelPr>();
		WaterNewsModelPr model = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			String name = parser.getName();
			if (type == XmlPullParser.START_TAG) {
				if (name.equals("cydval")) {
					model = new WaterNewsModelPr();
				} else if (model != null && name.equals("cname")) {
					model.setCname(parser.nextText());
				} else if (model != null && name.equals("cj")) {
					model.setCj(parser.nextText());
				} else if (model != null && name.equals("cw")) {
					model.setCw(parser.nextText());
				} else if (model != null && name.equals("VL")) {
					model.setVL(parser.nextText());
				}
			} else if (type == XmlPullParser.END_TAG && name.equals("cydval")) {
				models.add(model);
				// Resetting the slot makes stray cname, cj, cw or VL tags between records fall
				// through the model != null checks instead of overwriting the model already
				// stored.
				model = null;
			}
		}
		return models;
	}
}
