/*
 * Creates one XmlPullParserFactory on first use, keeps it in a static field and returns it; if
 * creation fails the error is printed, null is returned and the next call tries again.
 */
package com.dortazo.wxhf.common;

import org.xml.sax.helpers.XMLReaderFactory;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XMl Android解析工具类
 *
 */
public class XmlSerialization {

	private static XmlPullParserFactory parserFactory;
	private static XMLReaderFactory xmlReaderFactory;
	
	/**
	 * 获得其一个xml解析工厂类
	 */
	public static XmlPullParserFactory getParserFactory(){
		if(parserFactory == null){ 
			try {
				parserFactory = XmlPullParserFactory.newInstance(); 
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
		return parserFactory;
	}
	
}
