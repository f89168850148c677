/*
 * Holds a list of entitlements, which implementations build into a single XML element.
 */
package com.gartebex.ics.model;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.util.List;

/**
 * A list of entitlements.
 */
public interface EntitlementGroup
{
	public List<Entitlement> getEntitlements();

	public void setEntitlements(List<Entitlement> entitlements);

	public Element buildElement() throws BuildElementException;
}
