/*
 * Builds a Deliverable during a SAX parse. A deliverable start creates the object, id and
 * resourceId elements fill its identifiers as they close, and each closed property element is
 * stored on it by name and value. Nothing is recorded before the first deliverable opens, because
 * both end handlers check for null.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Deliverable;
import com.gartebex.ics.model.ModelFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractDeliverableResponseHandler extends AbstractResponseHandler {

	Deliverable deliverable;

	public void handleStartElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		super.handleStartElement(uri, localName, name, atts);
		//Build the item object
		if (getStack().peek().getElementName().equals("deliverable")) {
			deliverable = ModelFactory.createDeliverable();
		}
	}
	
	public void handleEndElement(XmlElement currentXmlElement, XmlElement enclosingXmlElement) {
		//build the item object ---------------------------------------------------------------------------------------
		if (deliverable != null) {
			if (currentXmlElement.getElementName().equals("id")) {
				deliverable.setId(ModelFactory.createId(currentXmlElement.getText()));
			} else if (currentXmlElement.getElementName().equals("resourceId")) {
				deliverable.setResourceId(ModelFactory.createId(currentXmlElement.getText()));
			}
		}
	}
	
	public void handleEndProperty(XmlElement currentXmlElement, XmlElement enclosingXmlElement, String currentPropertyName, String currentPropertyValue) {
		if (deliverable != null) {
			deliverable.setProperty(currentPropertyName, currentPropertyValue);
		}
	}

	
}
