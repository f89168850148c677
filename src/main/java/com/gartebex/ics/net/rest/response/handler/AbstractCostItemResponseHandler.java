/*
 * Builds a CostItem from XML during a SAX parse. Opening a costItem element creates a fresh
 * object, and each direct child of costItem copies its text into the matching field when it
 * closes. The base parser pushes an element before calling handleStartElement, and it calls
 * handleEndElement before popping it, so the stack top is the element just opened.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.CostItem;
import com.gartebex.ics.model.CostType;
import com.gartebex.ics.model.ModelFactory;

import java.math.BigDecimal;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractCostItemResponseHandler extends
		AbstractResponseHandler {

	/**
	 * Holds the most recent costItem. Each new costItem start replaces it, and it stays null until
	 * one opens.
	 */
	protected CostItem costItem;


	public AbstractCostItemResponseHandler() {
		super();
	}


	public void handleStartElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		super.handleStartElement(uri, localName, name, atts);
		// build the costItem objects ------------------------------------------------------------------------------------------
		if (getStack().peek().getElementName().equals("costItem")) {
			costItem = ModelFactory.createCostItem();
		}
	}


	public void handleEndElement(XmlElement currentXmlElement,
			XmlElement enclosingXmlElement) {
		// build the costItem objects ---------------------------------------------------------------------------------------
		if ((costItem != null)
				&& (enclosingXmlElement != null) && enclosingXmlElement.getElementName().equals("costItem")) {
			if (currentXmlElement.getElementName().equals("currency")) {
				costItem.setCurrency(currentXmlElement.getText());
			} else if (currentXmlElement.getElementName().equals("amount")) {
				// Text such as "12.50" becomes BigDecimal 12.50; non-numeric text throws
				// NumberFormatException.
				costItem.setAmount(new BigDecimal(currentXmlElement.getText()));
			} else if (currentXmlElement.getElementName().equals("exchangeRate")) {
				costItem.setExchangeRate(new BigDecimal(currentXmlElement.getText()));
			} else if (currentXmlElement.getElementName().equals("type")) {
				costItem.setType(CostType.getCostType(currentXmlElement.getText()));
			}
		}
	}


}
