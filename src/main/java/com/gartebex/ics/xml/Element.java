package com.gartebex.ics.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element to be written by Transformer: a name, optional text, attributes in the order they
 * were added, and child elements.
 */
public class Element
{
	private String name;
	private String value;
	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	private List<Element> childElements = new ArrayList<Element>();

	public Element()
	{
	}

	public Element(String name)
	{
		this.name = name;
	}

	/**
	 * @param value the text, may be null
	 */
	public Element(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void addChildElement(Element childElement)
	{
		childElements.add(childElement);
	}

	public List<Element> getChildElements()
	{
		return childElements;
	}

	public void addAttribute(String name, String value)
	{
		attributes.put(name, value);
	}

	public Map<String, String> getAttributes()
	{
		return attributes;
	}
}
