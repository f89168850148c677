/*
 * Builds a Price during a SAX parse. A price start creates the object, and the currency and amount
 * children of price copy their text into it as they close. The field stays set after price closes
 * so that subclasses or getUnmarshalled can read it.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Price;

import java.math.BigDecimal;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractPriceResponseHandler extends
		AbstractResponseHandler {

	protected Price price;
	
	public AbstractPriceResponseHandler() {
		super();
	}

	public void handleStartElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		super.handleStartElement(uri, localName, name, atts);
		//Build the item object
		if (getStack().peek().getElementName().equals("price")) {
			price = ModelFactory.createPrice();
		}
	}

	public void handleEndElement(XmlElement currentXmlElement, XmlElement enclosingXmlElement) {
		//build the item object ---------------------------------------------------------------------------------------
		if ((price != null) 
				&& (enclosingXmlElement != null) 
				&& enclosingXmlElement.getElementName().equals("price")) {
			if (currentXmlElement.getElementName().equals("currency")) {
				price.setCurrency(currentXmlElement.getText());
			} else if (currentXmlElement.getElementName().equals("amount")) {
				// BigDecimal parsing keeps the text's scale, so "9.90" stays 9.90; bad text throws
				// NumberFormatException.
				price.setAmount(new BigDecimal(currentXmlElement.getText()));
			}
		}
	}

}
