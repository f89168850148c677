/*
 * Builds a Resource during a SAX parse. A resource start creates it, any id element that closes
 * afterwards sets its identifier, and each closed property is stored on it by name and value.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Resource;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractResourceResponseHandler extends
		AbstractResponseHandler {

	Resource resource;
	
	@Override
	public void handleStartElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		super.handleStartElement(uri, localName, name, atts);
		//Build the item object
		if (getStack().peek().getElementName().equals("resource")) {
			resource = ModelFactory.createResource();
		}
	}
	
	@Override
	public void handleEndElement(XmlElement currentXmlElement, XmlElement enclosingXmlElement) {
		//build the item object ---------------------------------------------------------------------------------------
		if (resource != null) {
			if (currentXmlElement.getElementName().equals("id")) {
				resource.setId(ModelFactory.createId(currentXmlElement.getText()));
			}
		}
	}
	
	@Override
	public void handleEndProperty(XmlElement currentXmlElement, XmlElement enclosingXmlElement, String currentPropertyName, String currentPropertyValue) {
		// Properties are ignored until a resource opens, because the field starts as null.
		if (resource != null) {
			resource.setProperty(currentPropertyName,currentPropertyValue);
		}
	}
	


	
}
