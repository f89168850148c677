/*
 * Records whether an identity may access a resource under a license, using three optional Ids and
 * an accessible flag. It writes this as an "entitlement" XML element. EntitlementGroupImpl
 * collects these objects and calls buildElement on each.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Entitlement;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;

public class EntitlementImpl implements Entitlement, Serializable
{
	private static final long serialVersionUID = -5447081606043384933L;
	private Id resourceId;
	/**
	 * Because this is a primitive, it defaults to false and is always written, even if never set.
	 */
	private boolean accessible;
	private Id licenseId;
	private Id identityId;
	
	/**
	 * @see Entitlement#getResourceId()
	 */
	public Id getResourceId() 
	{
		return resourceId;
	}
	
	/**
	 * @see Entitlement#setResourceId(Id)
	 */
	public void setResourceId(Id resourceId) 
	{
		this.resourceId = resourceId;
	}
	
	/**
	 * @see Entitlement#getIdentityId()
	 */
	public Id getIdentityId() 
	{
		return identityId;
	}
	
	/**
	 * @see Entitlement#setIdentityId(Id)
	 */
	public void setIdentityId(Id identityId) 
	{
		this.identityId = identityId;
	}
	
	/**
	 * @see Entitlement#getLicenseId()
	 */
	public Id getLicenseId() 
	{
		return licenseId;
	}
	
	/**
	 * @see Entitlement#setLicenseId(Id)
	 */
	public void setLicenseId(Id licenseId) 
	{
		this.licenseId = licenseId;
	}
	
	/**
	 * @see Entitlement#isAccessible()
	 */
	public boolean isAccessible() 
	{
		return accessible;
	}
	
	/**
	 * @see Entitlement#setAccessible(boolean)
	 */
	public void setAccessible(boolean accessible) 
	{
		this.accessible = accessible;
	}
	
	public Element buildElement() throws BuildElementException
	{
		// Only the three ids count toward this check. Since accessible always has a value, it
		// cannot satisfy the check, so an entitlement with only accessible set throws.
		if (resourceId == null &&
		    licenseId == null &&
		    identityId == null)
		{
			throw new BuildElementException("An entitlement must contain a resource id, a license id, an identity id, or an isAccessible flag");
		}
		Element element = new Element("entitlement");
		if (resourceId != null)
		{
			// Child names are hyphenated and are always written in the order resource-id,
			// identity-id, license-id, with each value taken from Id.getValue().
			element.addChildElement(new Element("resource-id", resourceId.getValue()));
		}
		if (identityId != null)
		{
			element.addChildElement(new Element("identity-id", identityId.getValue()));
		}
		if (licenseId != null)
		{
			element.addChildElement(new Element("license-id", licenseId.getValue()));
		}
		// For example, accessible set to true with only licenseId set gives the children
		// license-id and then accessible with the text "true".
		element.addChildElement(new Element("accessible", String.valueOf(accessible)));
		return element;
	}	 
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Ids are printed with their own toString here, not with getValue as in buildElement.
		StringBuilder sb = new StringBuilder();
		sb.append("ENTITLEMENT\n");
		sb.append("licenseId = " + licenseId + "\n");
		sb.append("resourceId = " + resourceId + "\n");
		sb.append("identityId = " + identityId + "\n");
		sb.append("accessible = " + accessible + "\n");
		
		return sb.toString();
	}	
}
