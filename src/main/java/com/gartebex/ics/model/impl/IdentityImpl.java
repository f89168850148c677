/*
 * Represents an identity entity with an id, a property map and a list of authentications, and
 * writes it as an "identity" XML element with nested authentication elements. The id and
 * properties come from EntityImplBase. Equality and hashing are based on the id alone.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IdentityImpl extends EntityImplBase implements Identity, Serializable
{
	private static final long serialVersionUID = -6506343657685828758L;
	/**
	 * Starts empty and can be replaced as a whole through setAuthentications. buildElement calls
	 * size() on it, so it must not be set to null.
	 */
	private List<Authentication> authentications = new ArrayList<Authentication>();
	
	/**
	 * @see Identity#getAuthentications()
	 */
	public List<Authentication> getAuthentications()
	{
		return authentications;
	}

	public Map<String, String> getProperties() {
		return this.properties;
	}
	
	/**
	 * @see Identity#addAuthentication(Authentication)
	 */
	public void addAuthentication(Authentication authentication)
	{
		authentications.add(authentication);
	}
	
	/**
	 * @see Identity#setAuthentications(List)
	 */
	public void setAuthentications(List<Authentication> authentications)
	{
		this.authentications = authentications;
	}

	/**
	 * @see Entity#buildElement(String[])
	 */
	public Element buildElement(String[] excludedProperties) throws BuildElementException
	{
		// The identity is valid if the id is non-blank, or if there is at least one authentication
		// or property. A non-null id with a blank value still passes when properties exist, and it
		// is then written as an id child with an empty value.
		if ((id != null && !StringUtils.isBlank(id.getValue())) ||
		    authentications.size() != 0 ||
		    properties.size() != 0)
		{
			Element element = new Element("identity");
			if (id != null)
			{
				element.addChildElement(new Element("id", id.getValue()));
			}
			// excludedProperties filters only this identity's own properties. Each authentication
			// is built with its no-argument buildElement, which for an AuthenticationImpl means
			// buildElement(null) with no exclusions.
			addPropertiesElement(element, excludedProperties);
			if (authentications.size() > 0)
			{
				// Each authentication runs its own validation, so one invalid authentication
				// aborts the whole identity with its BuildElementException.
				Element authenticationsElement = new Element();
				authenticationsElement.setName("authentications");
				for (Authentication authentication : authentications)
				{
					authenticationsElement.addChildElement(authentication.buildElement());
				}
				element.addChildElement(authenticationsElement);
			}
			return element;
		}
		else
		{
			throw new BuildElementException("An identity must contain at least an ID, authentications or properties");
		}
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("IDENTITY\n");
		sb.append(super.toString());
		Iterator<Authentication> it = authentications.iterator();
		while (it.hasNext())
		{
			Authentication auth = it.next();
			sb.append(auth.toString() + "\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Both hashing and equality dereference id, so the id must be set before these methods are
	 * called or the object is put into a hash-based collection. equals accepts any Identity
	 * implementation and compares only the ids.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Identity)
			return id.equals(((Identity)obj).getId());
		return false;
	}
}
