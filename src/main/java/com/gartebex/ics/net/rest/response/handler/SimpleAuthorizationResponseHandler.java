/*
 * Builds one SimpleAuthorization from an authorization response. The authorize start tag creates
 * it and records from its spend attribute whether a license was spent. Success, message, code and
 * licenseId elements directly inside decision fill the rest at their end tags.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.SimpleAuthorization;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SimpleAuthorizationResponseHandler serves as a callback target for SAX parsing of the
 * response content of authorization requests.
 * 
 */

public class SimpleAuthorizationResponseHandler extends AbstractResponseHandler {

    /**
     * Null until an authorize element opens; returned as-is by getUnmarshalled.
     */
    private SimpleAuthorization simpleAuthorization;

    public void handleStartElement(String uri, String localName, String tag, Attributes attributes) throws SAXException {
        if (localName.equals("authorize")) {
            simpleAuthorization = ModelFactory.createSimpleAuthorizationResult();
            // The spend attribute is required; without it a SAXException stops the parse.
            String licenceSpent = attributes.getValue("spend");

            if (licenceSpent == null) {
                throw new SAXException("No 'spend' attribute in the 'authorize' element.");
            }

            // Only the exact text "false" means no license was spent; "true", "FALSE" or an empty
            // value all count as spent.
            if (licenceSpent.equals("false")) {
                simpleAuthorization.setLicenseSpent(false);
            } else {
                simpleAuthorization.setLicenseSpent(true);
            }
        }
    }

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        if (parent != null && parent.getElementName().equals("decision")) {
            if (current.getElementName().equals("success")) {
                // Success is true only for the exact text "true".
                simpleAuthorization.setSuccess(current.getText().equals("true"));
            } else if (current.getElementName().equals("message")) {
                simpleAuthorization.setMessage(current.getText());
            } else if (current.getElementName().equals("code")) {
            	simpleAuthorization.setCode(current.getText());
            } else if (current.getElementName().equals("licenseId")){ 
            	simpleAuthorization.setLicenseId(ModelFactory.createId(current.getText()));
            }
        }
    }

    public SimpleAuthorization getUnmarshalled() {
        return simpleAuthorization;
    }

    /**
     * Properties play no part in the authorization result.
     */
    @Override
    public void handleEndProperty(XmlElement current, XmlElement parent, String name, String value) {
        // Not relevant - Do nothing.
    }
}
