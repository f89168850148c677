package com.gartebex.ics.xml.util;

import com.gartebex.ics.xml.Element;

import org.apache.commons.lang.StringUtils;

public class Transformer {

	/**
	 * Converts a given Element object to an XML string with an XML declaration.
	 * 
	 * @param element
	 *            A non-null Element object.
	 * @return An XML string with an XML declaration.
	 */
	public static String toXmlString(Element element) {
		return toXmlString(element, true);
	}

	/**
	 * Converts a given Element object to an XML string, optionally with an XML
	 * declaration.
	 * 
	 * @param element
	 *            A non-null Element object.
	 * @param includeXmlDeclaration
	 *            Whether to prepend the XML declaration.
	 * @return An XML string.
	 */
	public static String toXmlString(Element element, boolean includeXmlDeclaration) {

		StringBuffer xmlString = new StringBuffer();

		// This declares UTF-8, so whoever turns the returned String into bytes must use UTF-8 to
		// match.
		if (includeXmlDeclaration)
			xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		buildXmlString(xmlString, element);

		return xmlString.toString();
	}

	/**
	 * Recursively converts an Element object to an XML string.
	 * 
	 * @param xmlString
	 *            The XML string
	 * @param element
	 *            The Element object
	 */
	private static void buildXmlString(StringBuffer xmlString, Element element) {

		// Start the element
		xmlString.append("<" + element.getName());

		// Append all associated attributes
		for (String attributeName : element.getAttributes().keySet()) {
			// Values are cast to String, so a non-String attribute value throws
			// ClassCastException. Attribute order follows the key iteration order of the map. An
			// attribute with a null value is left out.
			String attributeValue = element.getAttributes().get(attributeName);
			if (attributeValue != null) {
				xmlString.append(" " + attributeName + "=" + "\""
						+ formatXmlString(attributeValue) + "\"");
			}
		}

		// This is a single tag
		if (StringUtils.isBlank(element.getValue())
				&& element.getChildElements().size() == 0)
			xmlString.append("/>");

		// This element has values
		else {
			// Reached when there is non-blank text or at least one child. A whitespace-only value
			// with no children is self-closed instead, and its whitespace is lost.
			xmlString.append(">");

			// If the element has text, set it before any children
			if (element.getValue() != null)
				xmlString.append(formatXmlString(element.getValue()));

			// Process children
			for (Element childElement : element.getChildElements())
				buildXmlString(xmlString, childElement);

			// Close the element
			xmlString.append("</" + element.getName() + ">");
		}
	}

	/**
	 * Formats an XML string for storage in an XML attribute or element.
	 * 
	 * @param originalString
	 *            The string to format.
	 * @return The escaped string.
	 */
	public static String formatXmlString(String originalString) {
		String temp = originalString;
		// Ampersands must be escaped first. Done later, they would re-escape the entities just
		// produced, e.g. "<" becoming "&lt;" and then "&amp;lt;".
		temp = temp.replaceAll("&", "&amp;");
		temp = temp.replaceAll("<", "&lt;");
		temp = temp.replaceAll(">", "&gt;");
		temp = temp.replaceAll("\"", "&quot;");
		temp = temp.replaceAll("'", "&apos;");
		return temp;
	}

}
