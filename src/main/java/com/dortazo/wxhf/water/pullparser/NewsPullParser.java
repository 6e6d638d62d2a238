/*
 * Parses an XML stream into a list of WaterNewsModel objects with Android's pull parser, and can
 * write an XML document. parse starts a new model at each "shuijia" start tag and fills its fields
 * from the text of the child elements. It adds the model to the list when the matching end tag
 * arrives. serialize writes a UTF-8 document that holds one empty "shuijia" element.
 */
package com.dortazo.wxhf.water.pullparser;

import android.util.Xml;

import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.water.model.WaterNewsModel;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class NewsPullParser {

    /**
     * The method walks events until END_DOCUMENT. The list is created on the first event, and
     * `model` holds the element currently being filled.
     */
    public ArrayList<WaterNewsModel> parse(InputStream in) throws Exception {
        ArrayList<WaterNewsModel> models = null;
        WaterNewsModel model = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The parser reports START_DOCUMENT first, so the list exists before any end
                    // tag tries to add to it.
                    models = new ArrayList<WaterNewsModel>();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("shuijia")) {
                        model = new WaterNewsModel();
                    } else if (parser.getName().equals("sj_b")) {
                        // nextText returns the element's text and leaves the parser on that
                        // element's END_TAG. The END_TAG case then sees these closing tags, but it
                        // only acts on "shuijia".
                        model.setSj_b(parser.nextText());
                    } else if (parser.getName().equals("sname")) {
                        model.setSname(parser.nextText());
                    } else if (parser.getName().equals("sj_1")) {
                        model.setSj_1(parser.nextText());
                    } else if (parser.getName().equals("sj_2")) {
                        model.setSj_2(parser.nextText());
                    } else if (parser.getName().equals("sj_3")) {
                        model.setSj_3(parser.nextText());
                    } else if (parser.getName().equals("zj")) {
                        model.setZj(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("shuijia")) {
                        // The finished model is stored, then cleared so the next "shuijia" element
                        // starts from a fresh object.
                        models.add(model);
                        model = null;
                    }
                    break;

            }
            eventType = parser.next();
        }
        LogUtill.i("parse models.size:" + models.size());
        return models;
    }

    public String serialize(List<WaterNewsModel> books) throws Exception {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        // The `true` argument writes standalone="yes" in the XML declaration, and the string
        // returned is the whole buffered document.
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "shuijia");

        serializer.endTag("", "shuijia");
        serializer.endDocument();

        return writer.toString();
    }

}
