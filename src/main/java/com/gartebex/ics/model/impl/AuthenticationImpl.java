/*
 * Holds the data of one authentication (username, password, IP address info, referring URL,
 * external id, a context string and an optional ordering clause) and turns it into an
 * "authentication" XML element. The id and the sorted name/value property map come from
 * EntityImplBase. Callers set fields, may mark the object for deletion, and then call
 * buildElement. That method validates the fields and writes either the full element or, when
 * deletion is marked, only the id.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.expression.PropertyOrderClause;
import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class AuthenticationImpl extends EntityImplBase implements Authentication, Serializable
{
	private static final long serialVersionUID = 2510632864393194990L;
	private String externalId;
	private String username;
	private String password;
	private String ipAddressInfo;
	private String referringUrl;
	/**
	 * The context is never written by buildElement; it only appears in toString.
	 */
	private String context;
	private PropertyOrderClause orderClause;
	/**
	 * A value of true denotes that the authentication should be deleted;
	 * an id must then be set.
	 */
	private boolean delete = false;
	
    public String getIpAddressInfo()
	{
		return ipAddressInfo;
	}

	public void setIpAddressInfo(String ipAddressInfo)
	{
		this.ipAddressInfo = ipAddressInfo;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public String getReferringUrl()
	{
		return referringUrl;
	}

	public void setReferringUrl(String referringUrl)
	{
		this.referringUrl = referringUrl;
	}

	public String getExternalId()
	{
		return externalId;
	}

	public void setExternalId(String externalId)
	{
		this.externalId = externalId;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}	
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public PropertyOrderClause getPropertyOrderClause()
	{
		return orderClause;
	}
	public void setPropertyOrderClause( PropertyOrderClause orderClause )
	{
		this.orderClause = orderClause;
	}
	/**
	 * An empty string counts as data here because only null is tested; the id, context, properties
	 * and order clause are not considered.
	 */
	public boolean containsAuthenticationData()
	{
		return username != null || password != null || ipAddressInfo != null || referringUrl != null || externalId != null;
	}
	public void markForDeletion(boolean delete)
	{
		this.delete = delete;
	}
	
	/**
	 * @see Entity#buildElement(String[])
	 */
	public Element buildElement(String[] excludedProperties) throws BuildElementException
	{
		// A deletion request is identified by its id alone, so a null id or an id with a blank
		// value fails here before any other check.
		if (delete && (id == null || StringUtils.isBlank(id.getValue())))
		{
			throw new BuildElementException("An authentication marked for deletion must have an ID.");
		}
		// This test uses isBlank, while the writing below tests only for null. A username of ""
		// does not satisfy this test, but if another field does, the empty username is still
		// written as a child element.
		if ((id == null || StringUtils.isBlank(id.getValue())) &&
		    StringUtils.isBlank(username) &&
		    StringUtils.isBlank(password) &&
		    StringUtils.isBlank(ipAddressInfo) &&
		    StringUtils.isBlank(referringUrl) &&
		    StringUtils.isBlank(externalId) &&
		    properties.size() == 0 && 
		    orderClause == null)
		{
			throw new BuildElementException("An authentication must contain at least an ID, username, password, ipAddressInfo, referringUrl, externalID, or properties");
		}
		Element element = new Element("authentication");
		if (id != null)
		{
			element.addChildElement(new Element("id", id.getValue()));
		}
		// When the object is marked for deletion, only the id child is written; credentials,
		// properties and the order clause are left out.
		if (!delete)
		{
			if (username != null)
			{
				element.addChildElement(new Element("username", username));
			}
			if (password != null)
			{
				element.addChildElement(new Element("password", password));
			}
			if (ipAddressInfo != null)
			{
				element.addChildElement(new Element("ipAddressInfo", ipAddressInfo));
			}
			if (referringUrl != null)
			{
				element.addChildElement(new Element("referringUrl", referringUrl));
			}
			if (externalId != null)
			{
				element.addChildElement(new Element("externalId", externalId));
			}
			// Properties are written in the key order of the inherited TreeMap, with any name in
			// excludedProperties skipped. The properties child is added only when the map is
			// non-empty.
			addPropertiesElement(element, excludedProperties);
			if (orderClause != null)
				element.addChildElement(orderClause.buildElement());
		}
		return element;
	}
	 
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("AUTHENTICATION\n");
		sb.append(super.toString());
		sb.append("username = " + username + "\n");
		sb.append("password = " + password + "\n");
		sb.append("ipAddressInfo = " + ipAddressInfo + "\n");
		sb.append("referringUrl = " + referringUrl + "\n");
		sb.append("externalId = " + externalId + "\n");
		sb.append("context = " + context + "\n");
		sb.append("orderClause = ${TODO toString()}");
		
		return sb.toString();
	}
}
