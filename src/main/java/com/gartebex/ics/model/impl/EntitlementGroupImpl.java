/*
 * Wraps a list of entitlements and writes it as an "entitlements" XML element. The element has one
 * child per entitlement, each built by that entitlement's own buildElement.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Entitlement;
import com.gartebex.ics.model.EntitlementGroup;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;
import java.util.List;

public class EntitlementGroupImpl implements EntitlementGroup, Serializable
{
	private static final long serialVersionUID = -3316704053546839347L;
	private List<Entitlement> entitlements;
	
	/**
	 * Construct with List<Entitlement> entitlements
	 * @param entitlements
	 */
	public EntitlementGroupImpl(List<Entitlement> entitlements)
	{
		super();
		// The list is stored as passed, not copied. It must be non-null because buildElement calls
		// size() on it.
		this.entitlements = entitlements;
	}
	
	/**
	 * @see EntitlementGroup#getEntitlements()
	 */
	public List<Entitlement> getEntitlements()
	{
		return entitlements;
	}
	
	/**
	 * @see EntitlementGroup#setEntitlements(List)
	 */
	public void setEntitlements(List<Entitlement> entitlements)
	{
		this.entitlements = entitlements;
	}

	public Element buildElement() throws BuildElementException
	{
		// An empty list is rejected, so a built element always has at least one entitlement child.
		if (entitlements.size() == 0)
		{
			throw new BuildElementException("A entitlement group must contain a list of entitlements");
		}
		Element element = new Element("entitlements");
		if (entitlements.size() > 0)
		{
			// Children keep list order, and the first entitlement that fails its own check aborts
			// the build with its exception.
			for (Entitlement e : entitlements)
				element.addChildElement(e.buildElement());
		}
		return element;
	}
}
