package com.gartebex.ics.net.rest.response.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * An element open during SAX parsing: its local name, attributes and the text read so far.
 */
public class XmlElement {

	private String elementName;
	private Map<String, String> attributes = new HashMap<String, String>();
	private StringBuilder text = new StringBuilder();

	public XmlElement(String elementName) {
		this.elementName = elementName;
	}

	public String getElementName() {
		return elementName;
	}

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * @return the attribute's value, or null when the element has none of that name
	 */
	public String getAttributeValue(String name) {
		return attributes.get(name);
	}

	public void appendText(String characters) {
		text.append(characters);
	}

	/**
	 * @return the text as appended, untrimmed; empty when there is none
	 */
	public String getText() {
		return text.toString();
	}
}
