package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Entity;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shared id and name/value properties for entities. Subclasses implement buildElement(String[])
 * and use addPropertiesElement for the properties block.
 */
public abstract class EntityImplBase implements Entity, Serializable
{
	private static final long serialVersionUID = 3609583350655963533L;
	protected Id id;
	/**
	 * TreeMap keeps properties sorted by name, so built elements and toString list them in key
	 * order. A null name makes put throw.
	 */
	protected Map<String, String> properties = new TreeMap<String, String>();
	
	/**
	 * @see Entity#getId()
	 */
	public Id getId()
	{
		return id;
	}
	
	/**
	 * @see Entity#getProperties()
	 */
	public Map<String, String> getProperties()
	{
		// Returns the live map, so a caller's changes affect later builds.
		return properties;
	}
	
	/**
	 * @see Entity#setId(Id)
	 */
	public void setId(Id id)
	{
		this.id = id;
	}
	
	/**
	 * @see Entity#setProperty(String, String)
	 */
	public void setProperty(String propertyName, String propertyValue)
	{
		properties.put(propertyName, propertyValue);
	}
	
	
	public String getPropertyValue(String propertyName)
	{
		return properties.get(propertyName);
	}
	
	/**
	 * Add property elements to the provided root level element, 
	 * using provided parentElement.
	 */
	protected void addPropertiesElement(Element parentElement)
	{
		addPropertiesElement(parentElement, null);
	}
	
	/**
	 * Add property elements to the provided root level element, 
	 * using provided parentElement.
	 * @param excludedProperties names of properties to exclude
	 */
	protected void addPropertiesElement(Element parentElement, String[] excludedProperties)
	{
		// An empty map adds no element at all. If every property is excluded, an empty
		// "properties" element is still added.
		if (!properties.isEmpty())
		{
			Element propertiesElement = new Element("properties");
			for (Map.Entry<String, String> property : properties.entrySet())
			{
				// exclude
				if (excludedProperties != null &&
					excludedPropertiesContains(excludedProperties, property.getKey())) {
					continue;
				}
				Element propertyElement = new Element("property");
				propertyElement.addChildElement(new Element("name", property.getKey()));
				propertyElement.addChildElement(new Element("value", property.getValue()));
				propertiesElement.addChildElement(propertyElement);
			}
			parentElement.addChildElement(propertiesElement);
		}
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("id = " + id + "\n");
		Iterator<Map.Entry<String,String>> it = properties.entrySet().iterator(); 
		while (it.hasNext()) 
		{
			Map.Entry<String,String> pairs = it.next();
			sb.append(pairs.getKey() + " = " + pairs.getValue() + "\n");
		}
		return sb.toString();
	}
	
	/**
	 * By default, and unless the subclass overrides the element creation and 
	 * takes advantage of excludedProperties param there shall be no
	 * exclusions so the default implementation delegates to 
	 * buildElement(null).
	 */
	public Element buildElement() throws BuildElementException {
		return buildElement(null);
	}
	
	protected boolean excludedPropertiesContains(String[] excludedProperties, String name)
	{
		// Exact, case-sensitive match. A null entry in the array throws NullPointerException.
		for (int i = 0; i < excludedProperties.length; i++) {
			if (excludedProperties[i].equals(name)) 
				return true;
		}
		return false;
	}	
}
