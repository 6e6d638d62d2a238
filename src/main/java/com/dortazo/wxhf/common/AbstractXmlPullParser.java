/*
 * Event-driven XML reader base. A subclass supplies input with setInput or setSource, then calls
 * doParse. doParse calls onStartDocument, onStartTag, onEndTag and onEndDocument, and during each
 * callback the current tag name, nesting level and attributes can be read from shared fields. One
 * pull parser is created through XmlSerialization's factory and reused for each new input. Parse
 * and I/O errors are only printed, so no further callbacks are delivered after them.
 */
package com.dortazo.wxhf.common;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractXmlPullParser {
	private static final String DEFAULT_ENCODING = Xml.Encoding.UTF_8.name();
	/**
	 * Stays null if the factory throws; doParse then returns without any callback.
	 */
	private XmlPullParser _parser;

	private String _tag;// 标签

	/**
	 * Goes up before onStartTag and down after onEndTag. For <a><b/></a>, a is seen at level 1 and
	 * b at level 2.
	 */
	private int _level = 0; // 处理标签的级别，即一级、二级、三级、四级

	// 解析到每一个标签解析出其属性
	private int _attrCount = 0;// 属性数量

	/**
	 * Holds only the attributes of the most recent start tag. It is cleared at each start tag but
	 * not at end tags. So when onEndTag runs for </a> after <b x="1"/>, it still contains x.
	 */
	private HashMap<String, String> _attributes = new HashMap<String, String>();

	private InputStream _inputStream;
	private Reader _reader;

	public AbstractXmlPullParser() {
		initialParser();
	}

	/**
	 * Called by the constructor and by every setInput, so a parser that failed to build is retried
	 * on the next input.
	 */
	protected void initialParser() {
		if (_parser == null) {
			try {
				_parser = XmlSerialization.getParserFactory().newPullParser();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
	}

	// Input data
	public void setInput(InputStream inputStream) {
		setInput(inputStream, DEFAULT_ENCODING);
	}

	public void setInput(InputStream inputStream, String encoding) {
		initialParser();
		try {
			// Kept so doParse can close the stream once the document ends.
			_inputStream = inputStream;
			_parser.setInput(_inputStream, encoding);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	public void setInput(Reader reader) {
		initialParser();
		try {
			_reader = reader;
			_parser.setInput(reader);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public void setSource(String xmlString) {
		setInput(new StringReader(xmlString));
	}

	public void doParse() {
		if (_parser == null)
			return;

		try {
			// A freshly set input starts at START_DOCUMENT, so onStartDocument fires once before
			// any tag.
			int eventType = _parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					onStartDocument();
				} else if (eventType == XmlPullParser.START_TAG) {
					_level++;
					_tag = _parser.getName();

					// Resetting first keeps attributes of the previous tag from leaking into a tag
					// that has fewer or none.
					_attributes.clear();
					_attrCount = 0;

					_attrCount = getAttributeCount();
					if (_attrCount > 0) {
						for (int i = 0; i < _attrCount; i++) {
							_attributes.put(getAttributeName(i), getAttributeValue(i));
						}
					}

					// 开始解析标志
					onStartTag();
				} else if (eventType == XmlPullParser.END_TAG) {
					_tag = _parser.getName();

					// 结束解析标志
					onEndTag();

					// The tag is cleared between tags, so getTag returns null outside the start
					// and end callbacks.
					_tag = null;
					_level--;
				}

				eventType = _parser.next();
			}

			// 文档结束
			onEndDocument();
			// Closing happens only after a normal END_DOCUMENT. If an exception is thrown, the
			// input is left open.
			closeInputStream();
			closeReader();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void closeInputStream() throws IOException {
		if (_inputStream != null) {
			_inputStream.close();
		}
	}

	protected void closeReader() throws IOException {
		if (_reader != null) {
			_reader.close();
		}
	}

	protected XmlPullParser getParser() {
		return _parser;
	}

	protected int getLevel() {
		return _level;
	}

	protected String getTag() {
		return _tag;
	}

	protected java.util.HashMap<String, String> getAttributes() {
		return _attributes;
	}

	protected boolean hasAttribute(String attrName) {
		return _attributes.containsKey(attrName);
	}

	protected String getAttributeName(int index) {
		return _parser.getAttributeName(index);
	}

	protected String getAttributeValue(int index) {
		return _parser.getAttributeValue(index);
	}

	/**
	 * Returns an empty string instead of null when the attribute is absent. A present attribute
	 * with an empty value looks the same.
	 */
	protected String getAttributeValue(String attrName) {
		String value = "";
		if (_attributes.containsKey(attrName)) {
			value = _attributes.get(attrName);
		}
		return value;
	}

	protected int getAttributeCount() {
		return _parser.getAttributeCount();
	}

	protected abstract void onStartDocument();

	protected abstract void onEndDocument();

	protected abstract void onStartTag();

	protected abstract void onEndTag();

}
