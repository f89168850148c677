/*
 * Extends price parsing to collect prices into a PricingOverrides object. A pricingOverrides start
 * creates it, each price that closes directly inside it is appended to its list, and its own id
 * child sets its identifier.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.PricingOverrides;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractPricingOverridesResponseHandler extends
		AbstractPriceResponseHandler {

	protected PricingOverrides pricingOverrides;
	
	public AbstractPricingOverridesResponseHandler() {
		super();
	}
	
	public void handleStartElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		super.handleStartElement(uri, localName, name, atts);
		//Build the item object
		if (getStack().peek().getElementName().equals("pricingOverrides")) {
			pricingOverrides = ModelFactory.createPricingOverrides();
		}
	}
	
	public void handleEndElement(XmlElement currentXmlElement, XmlElement enclosingXmlElement) {
		// Delegates first so that currency and amount elements inside a price still reach the
		// Price object.
		super.handleEndElement(currentXmlElement, enclosingXmlElement);
		if (currentXmlElement.getElementName().equals("price")
				&& (enclosingXmlElement != null) 
				&& enclosingXmlElement.getElementName().equals("pricingOverrides")) {
			pricingOverrides.getPrices().add(price);
			// Cleared after it is appended, so the price handler's null check ignores stray
			// currency or amount elements until the next price opens.
			price = null;
		}
		if ((pricingOverrides != null) 
			&& (enclosingXmlElement != null) 
			&& enclosingXmlElement.getElementName().equals("pricingOverrides")) {
				if (currentXmlElement.getElementName().equals("id")) {
					pricingOverrides.setId(ModelFactory.createId(currentXmlElement.getText()));
				} 
		}
	}

}
