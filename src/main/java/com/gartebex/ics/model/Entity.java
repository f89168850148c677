package com.gartebex.ics.model;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.util.Map;

/**
 * An ICS entity: an id and name/value properties, built into an XML element for requests.
 */
public interface Entity
{
	public Id getId();

	public void setId(Id id);

	public Map<String, String> getProperties();

	public void setProperty(String propertyName, String propertyValue);

	public String getPropertyValue(String propertyName);

	public Element buildElement() throws BuildElementException;

	/**
	 * @param excludedProperties names of properties left out of the element
	 */
	public Element buildElement(String[] excludedProperties) throws BuildElementException;
}
