/*
 * Links an entity, which has the id and property map from EntityImplBase, to a resource by the
 * resource's Id.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Deliverable;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;

public class DeliverableImpl extends EntityImplBase implements Deliverable, Serializable
{
	private static final long serialVersionUID = 7349139490946546239L;
	
	/**
	 * This is the only state added on top of EntityImplBase's id and properties.
	 */
	private Id resourceId;
	
	/**
	 * @see Deliverable#getResourceId()
	 */
	public Id getResourceId()
	{
		return resourceId;
	}
	/**
	 * @see Deliverable#setResourceId(Id)
	 */
	public void setResourceId(Id resourceId)
	{
		this.resourceId = resourceId;
	}

	public Element buildElement(String[] excludedProperties) throws BuildElementException {
		return null;
	}
}
