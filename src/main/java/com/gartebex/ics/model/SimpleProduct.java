package com.gartebex.ics.model;

/**
 * A product and the deliverable it gives.
 */
public interface SimpleProduct extends Entity
{
	public String getDeliverableId();

	public void setDeliverableId(String deliverableId);
}
