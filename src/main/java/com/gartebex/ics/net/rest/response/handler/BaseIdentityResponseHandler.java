/*
 * Builds an Identity and its Authentication entries during a SAX parse. An identity start creates
 * the identity, and an authentication start creates an authentication. While an authentication is
 * open, its closing children fill its fields, and closing authentication adds it to the identity
 * and clears it. An id directly under identity sets the identity's id only when no authentication
 * is open.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.ModelFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class BaseIdentityResponseHandler extends
		AbstractResponseHandler {

	Identity identity;
	Authentication authentication;

	public BaseIdentityResponseHandler() {
		super();
	}

	public void handleStartElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		super.handleStartElement(uri, localName, name, atts);

		// Build the identity object
		if (getStack().peek().getElementName().equals("identity")) {
			identity = ModelFactory.createIdentity();
		}

		if (getStack().peek().getElementName().equals("authentication")) {
			// Each authentication element gets a new object, so several authentications become
			// separate entries.
			authentication = ModelFactory.createAuthentication();
		}

	}

	public void handleEndElement(XmlElement currentXmlElement,
			XmlElement enclosingXmlElement) {

		// build the identity object
		if (authentication != null) {
			// Build the authentication object
			if (currentXmlElement.getElementName().equals("authentication")) {
				identity.addAuthentication(authentication);
				// Clearing routes later id elements and properties back to the identity.
				authentication = null;
			} else if (currentXmlElement.getElementName().equals("id")) {
				authentication.setId(ModelFactory.createId(currentXmlElement
						.getText()));
			} else if (currentXmlElement.getElementName()
					.equals("ipAddressInfo")) {
				authentication.setIpAddressInfo(currentXmlElement.getText());
			} else if (currentXmlElement.getElementName().equals("password")) {
				authentication.setPassword(currentXmlElement.getText());
			} else if (currentXmlElement.getElementName().equals("username")) {
				authentication.setUsername(currentXmlElement.getText());
			} else if (currentXmlElement.getElementName()
					.equals("referringUrl")) {
				authentication.setReferringUrl(currentXmlElement.getText());
			} else if (currentXmlElement.getElementName().equals("context")) {
				authentication.setContext(currentXmlElement.getText());
			} else if (currentXmlElement.getElementName().equals("externalId")) {
				authentication.setExternalId(currentXmlElement.getText());
			}

		} else if ((identity != null) && (enclosingXmlElement != null)
				&& enclosingXmlElement.getElementName().equals("identity")
				&& currentXmlElement.getElementName().equals("id")) {
			identity.setId(ModelFactory.createId(currentXmlElement.getText()));
		}
	}

	public void handleEndProperty(XmlElement currentXmlElement,
			XmlElement enclosingXmlElement, String currentPropertyName,
			String currentPropertyValue) {
		// An open authentication takes the property; otherwise the identity does, so each property
		// goes to at most one object.
		if (authentication != null) {
			authentication.setProperty(currentPropertyName, currentPropertyValue);
		} else if (identity != null) {
			identity.setProperty(currentPropertyName, currentPropertyValue);
		}
	}

}
