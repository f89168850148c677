/*
 * Carries a product's deliverable id on top of the inherited entity fields, and defines no XML
 * form of its own.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.SimpleProduct;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

/**
 * Holds simple product information.
 * 
 * @see SimpleProduct
 */
public class SimpleProductImpl extends EntityImplBase implements SimpleProduct {

	private static final long serialVersionUID = -3880874009954879762L;

	/**
	 * Stored and returned unchanged; it is never serialized.
	 */
	private String deliverableId;

	@Override
	public String getDeliverableId() {
		return deliverableId;
	}

	@Override
	public void setDeliverableId(String deliverableId) {
		this.deliverableId = deliverableId;
	}

	/**
	 * Simple products build no element; always returns null.
	 */
	@Override
	public Element buildElement(String[] excludedProperties)
			throws BuildElementException {
		return null;
	}

}
