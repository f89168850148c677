/*
 * Builds a SimpleProduct during a SAX parse. A product start creates it, its direct id child sets
 * the id, an id directly inside an item sets the deliverable id, and properties are stored on the
 * product. The inSubObject flag is raised while a productOption is open, so properties inside
 * options are not stored as product properties.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.SimpleProduct;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractSimpleProductResponseHandler extends
		AbstractResponseHandler {

	SimpleProduct product;
	/**
	 * True from a productOption start to its end; a product start also resets it to false.
	 */
	boolean inSubObject = false;

	public void handleStartElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		super.handleStartElement(uri, localName, name, atts);

		// Build the item object
		String eln = getStack().peek().getElementName();
		if (eln.equals("product")) {
			product = ModelFactory.createSimpleProduct();
			// flag if we're referencing the product options so more
			// product details aren't caught up
			inSubObject = false;
		} else if (eln.equals("productOption")) {
			inSubObject = true;
		}
	}

	public void handleEndElement(XmlElement currentXmlElement, XmlElement enclosingXmlElement) {
		if ((product != null) 
				&& (enclosingXmlElement != null)
				&& enclosingXmlElement.getElementName().equals("product")
				&& currentXmlElement.getElementName().equals("id")) {
			product.setId(ModelFactory.createId(currentXmlElement.getText()));
		} 
		
		// flag if we're no longer in a product option
		if (currentXmlElement.getElementName().equals("productOption")) {
			// Lowering the flag here lets properties that come after an option, but are still
			// inside the product, reach the product again.
			inSubObject = false;
		}

		if ((enclosingXmlElement != null) 
				&& enclosingXmlElement.getElementName().equals("item")
				&& currentXmlElement.getElementName().equals("id")) {
			product.setDeliverableId(currentXmlElement.getText());
		} 
	}

	public void handleEndProperty(XmlElement currentXmlElement, XmlElement enclosingXmlElement, String currentPropertyName, String currentPropertyValue) {
		if (!inSubObject) {
			product.setProperty(currentPropertyName, currentPropertyValue);
		} 
	}

}
