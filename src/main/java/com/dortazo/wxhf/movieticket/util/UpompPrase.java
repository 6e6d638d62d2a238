/*
 * Pulls merchant id, order id, order time, response code and description from an upomp XML reply
 * into one UpompResult. The pull loop creates the result at the upomp start tag and fills a field
 * each time a matching child start tag is met.
 */
package com.dortazo.wxhf.movieticket.util;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UpompPrase {

    public static UpompResult getTaxiStatus(InputStream inputStream) throws Exception{
    	UpompResult mupompResult = null;
    	XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        String tagName = null;
        while(eventType != XmlPullParser.END_DOCUMENT) {
        	tagName = parser.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if("upomp".equals(tagName)) {
                	// A later upomp element replaces the earlier result, so only the last one is
                	// returned; with no matching tags the method returns null.
                	mupompResult = new UpompResult();
                }
                
                if("merchantId".equals(parser.getName())) {
                	// nextText leaves the parser on this tag's END_TAG, whose name matches none of
                	// the later checks, and parser.next() below resumes from there.
                	mupompResult.setMerchantId(parser.nextText());
                }
                
                if("merchantOrderId".equals(parser.getName())) {
                	mupompResult.setMerchantOrderId(parser.nextText());
                }
                
                if("merchantOrderTime".equals(parser.getName())) {
                	mupompResult.setMerchantOrderTime(parser.nextText());
                }
                
                if("respCode".equals(parser.getName())) {
                	mupompResult.setRespCode(parser.nextText());
                }
                
                if("respDesc".equals(parser.getName())) {
                	mupompResult.setRespDesc(parser.nextText());
                }
                
                break;
            case XmlPullParser.TEXT:
            	break;
            case XmlPullParser.END_TAG:
            	break;
            }                                        
            eventType = parser.next();
        }
        return mupompResult;
    }
}
