/*
 * Builds a License with a nested LicenseDefinition during a SAX parse. Opening license or
 * licenseDefinition creates the matching object, and closing elements fill their fields. Closing
 * licenseDefinition attaches the definition to the license and clears the field, so later elements
 * go to the license again. Properties are given to whichever of the two objects exist.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.License;
import com.gartebex.ics.model.LicenseDefinition;
import com.gartebex.ics.model.LicenseType;
import com.gartebex.ics.model.ModelFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractLicenseResponseHandler extends
		AbstractResponseHandler {

	License license;
	LicenseDefinition licenseDefinition;
	String holdName;

	public AbstractLicenseResponseHandler() {
		super();
	}

	@Override
	public void handleStartElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		super.handleStartElement(uri, localName, name, atts);
		//Build the item object
		if (getStack().peek().getElementName().equals("license")) {
			license = ModelFactory.createLicense();
		}
		if (getStack().peek().getElementName().equals("licenseDefinition")) {
			licenseDefinition = ModelFactory.createLicenseDefinition();
		}
	}

	@Override
	public void handleEndElement(XmlElement currentXmlElement, XmlElement enclosingXmlElement) {
		// This block is checked first so that an id inside licenseDefinition sets the definition's
		// id; the license block below only takes an id whose parent is license.
		if (licenseDefinition != null) {
			if (currentXmlElement.getElementName().equals("licenseDefinition")) {
				license.setLicenseDefinition(licenseDefinition);
				// Clearing ends definition mode, so handleEndProperty stops writing to it and id
				// elements no longer match this block.
				licenseDefinition = null;
			} else if (currentXmlElement.getElementName().equals("id")) {
				licenseDefinition.setId(ModelFactory.createId(currentXmlElement.getText()));
			} else if (currentXmlElement.getElementName().equals("licenseType")) {
				licenseDefinition.setLicenseType(LicenseType.lookup(currentXmlElement.getText()));
			}
		}
		if ((license != null)
				&& (enclosingXmlElement != null) 
				&& enclosingXmlElement.getElementName().equals("license")) {
			if (currentXmlElement.getElementName().equals("id")) {
				license.setId(ModelFactory.createId(currentXmlElement.getText()));
			}
			if (currentXmlElement.getElementName().equals("identityId")) {
				license.setIdentityId(ModelFactory.createId(currentXmlElement.getText()));
			}
			if (currentXmlElement.getElementName().equals("resourceId")) {
				license.setResourceId(ModelFactory.createId(currentXmlElement.getText()));
			}
		}
	}

	@Override
	public void handleEndProperty(XmlElement currentXmlElement, XmlElement enclosingXmlElement, String currentPropertyName, String currentPropertyValue) {
		// Both objects can be non-null at once while a definition is open, so a property inside
		// licenseDefinition is set on the license as well as on the definition.
		if (license != null) {
			license.setProperty(currentPropertyName,currentPropertyValue);
		}
		if (licenseDefinition != null) {
			licenseDefinition.setProperty(currentPropertyName, currentPropertyValue);
		}
	}
	

}
