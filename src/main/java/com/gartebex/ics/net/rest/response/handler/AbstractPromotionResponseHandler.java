/*
 * Builds a Promotion during a SAX parse on top of the pricing-overrides and price handlers. A
 * promotion start creates the object, and the scalar children of promotion fill its fields. Id
 * elements under a groups element are collected as group ids, and each pricingOverrides closing
 * directly inside promotion is appended to its list. End events go to the superclass first, so
 * prices and overrides are complete before they are attached here.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Promotion;

import java.math.BigDecimal;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractPromotionResponseHandler extends
		AbstractPricingOverridesResponseHandler {

	protected Promotion promotion;

	public AbstractPromotionResponseHandler() {
		super();
	}
	
	public void handleStartElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		super.handleStartElement(uri, localName, name, atts);
		//Build the item object
		if (getStack().peek().getElementName().equals("promotion")) {
			promotion = ModelFactory.createPromotion();
		}
	}
	
	/**
	 * Overrides without calling super, so properties are stored only on the promotion, and only
	 * after one has opened.
	 */
	public void handleEndProperty(XmlElement currentXmlElement, XmlElement enclosingXmlElement, String currentPropertyName, String currentPropertyValue) {
		if (promotion != null) {
			promotion.setProperty(currentPropertyName,currentPropertyValue);
		}
	}
	
	public void handleEndElement(XmlElement currentXmlElement, XmlElement enclosingXmlElement) {
		super.handleEndElement(currentXmlElement, enclosingXmlElement);
		if (currentXmlElement.getElementName().equals("pricingOverrides")
				&& (enclosingXmlElement != null) 
				&& enclosingXmlElement.getElementName().equals("promotion")) {
			promotion.getPricingOverrides().add(pricingOverrides);
			// Cleared after attaching, so the overrides handler's null check ignores id elements
			// until another pricingOverrides opens.
			pricingOverrides = null;
		}
		if ((promotion != null) 
			&& (enclosingXmlElement != null) ) {
			// set the promotion details
			if (enclosingXmlElement.getElementName().equals("promotion")) {
				if (currentXmlElement.getElementName().equals("id")) {
					promotion.setId(ModelFactory.createId(currentXmlElement.getText()));
				} else if (currentXmlElement.getElementName().equals("productId")) {
					promotion.setProductId(ModelFactory.createId(currentXmlElement.getText()));
				} else if (currentXmlElement.getElementName().equals("subscriptionCount")) {
					// Subscription count text such as "3" becomes 3; empty or non-numeric text
					// throws NumberFormatException.
					promotion.setSubscriptionCount(Integer.parseInt(currentXmlElement.getText()));
				} else if (currentXmlElement.getElementName().equals("revenueCurrency")) {
					promotion.setRevenueCurrency(currentXmlElement.getText());
				} else if (currentXmlElement.getElementName().equals("revenueAmount")) {
					promotion.setRevenueAmount(new BigDecimal(currentXmlElement.getText()));
				} else if (currentXmlElement.getElementName().equals("identityRuleName")) {
					promotion.setIdentityRuleName(currentXmlElement.getText());
				} else if (currentXmlElement.getElementName().equals("contextRuleName")) {
					promotion.setContextRuleName(currentXmlElement.getText());
				} else if (currentXmlElement.getElementName().equals("expirationRuleName")) {
					promotion.setExpirationRuleName(currentXmlElement.getText());
				} 
			// set the promotion groups
			} else if (enclosingXmlElement.getElementName().equals("groups")) {
				if (currentXmlElement.getElementName().equals("id")) {
					promotion.getGroups().add(ModelFactory.createId(currentXmlElement.getText()));
				} 
			}
		}
	}

}
