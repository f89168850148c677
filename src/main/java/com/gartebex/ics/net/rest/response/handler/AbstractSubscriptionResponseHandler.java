/*
 * Builds a Subscription on top of CostResponseHandler. A subscription start creates it, and its
 * direct children fill its ids, currency, totals and option numbers. Costs are grouped into lists
 * keyed by the costs element's key attribute. A costs start begins a fresh list, each cost closing
 * inside it adds the handler's current cost, and closing costs under subscription stores the list
 * in the subscription's cost map. End events reach the superclass first, so it handles each
 * element before this class does.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Cost;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Subscription;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractSubscriptionResponseHandler extends
		CostResponseHandler {

	Subscription subscription;
	/**
	 * Each costs element gets a new list, so each key maps to its own list rather than to a shared
	 * one.
	 */
	List<Cost> currentCosts;

	public AbstractSubscriptionResponseHandler() {
		super();
	}

	public void handleStartElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		super.handleStartElement(uri, localName, name, atts);
		// build subscription object
		if (getStack().peek().getElementName().equals("subscription")) {
			subscription = ModelFactory.createSubscription();
		}
		if (getStack().peek().getElementName().equals("costs")) {
			currentCosts = new ArrayList<Cost>();
		}
	}

	/**
	 * Does not pass properties on to the superclass; they go only to the subscription once it
	 * exists.
	 */
	public void handleEndProperty(XmlElement currentXmlElement, XmlElement enclosingXmlElement, String currentPropertyName, String currentPropertyValue) {
		// add data to subscription object
		if (subscription != null) {
			subscription.setProperty(currentPropertyName, currentPropertyValue);
		}
	}


	public void handleEndElement(XmlElement currentXmlElement, XmlElement enclosingXmlElement) {
		super.handleEndElement(currentXmlElement, enclosingXmlElement);
		// build subscription object ---------------------------------------------------------------------------------------
		if ((subscription != null) 
				&& (enclosingXmlElement != null)) {
			if (enclosingXmlElement.getElementName().equals("subscription")) {
				if (currentXmlElement.getElementName().equals("id")) {
					subscription.setId(ModelFactory.createId(currentXmlElement.getText()));
				} else if (currentXmlElement.getElementName().equals("identityId")) {
					subscription.setIdentityId(ModelFactory.createId(currentXmlElement.getText()));
				} else if (currentXmlElement.getElementName().equals("productId")) {
					subscription.setProductId(ModelFactory.createId(currentXmlElement.getText()));
				} else if (currentXmlElement.getElementName().equals("currency")) {
					subscription.setCurrency(currentXmlElement.getText());
				} else if (currentXmlElement.getElementName().equals("preTaxTotal")) {
					subscription.setPreTaxTotal(new BigDecimal(currentXmlElement.getText()));
				} else if (currentXmlElement.getElementName().equals("postTaxTotal")) {
					subscription.setPostTaxTotal(new BigDecimal(currentXmlElement.getText()));
				} else if (currentXmlElement.getElementName().equals("options")) {
					// Each options element adds one Integer parsed from its text, so three options
					// elements add three entries; non-numeric text throws NumberFormatException.
					subscription.getOptions().add(new Integer(currentXmlElement.getText()));
				} else if (currentXmlElement.getElementName().equals("costs")) {
					// The key attribute of the closing costs element names this group in the
					// subscription's cost map.
					subscription.getCosts().put(currentXmlElement.getAttributeValue("key"),
							currentCosts);
				}
			} else if (enclosingXmlElement.getElementName().equals("costs")) {
				if (currentXmlElement.getElementName().equals("cost")) {
					currentCosts.add(this.cost);
				}
			}
		}

	}

}
