package com.gartebex.ics.model;

/**
 * What a product delivers: a resource.
 */
public interface Deliverable extends Entity
{
	public Id getResourceId();

	public void setResourceId(Id resourceId);
}
