/*
 * Collects entitlements from a SAX parse into a list. An entitlement element opening starts a new
 * Entitlement, and its resourceId, licenseId, identityId and accessible children fill it at their
 * end tags. Its own end tag appends it and clears the slot. Properties are ignored.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Entitlement;
import com.gartebex.ics.model.ModelFactory;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX-based response handler for processing license Entitlements.
 * It returns an instance of java.util.List whose elements are 
 * instances of the Entitlement interface.
 *
 */

public class EntitlementListResponseHandler extends AbstractResponseHandler {

    /**
     * Accumulates finished entitlements in document order; returned as-is by getUnmarshalled.
     */
    List<Entitlement> list = new LinkedList<Entitlement> ();
    /**
     * Entitlement in progress; null outside an entitlement element, so matching tags elsewhere are
     * ignored.
     */
    Entitlement entitlement;

    public void handleStartElement(String uri, String localName, String tag, Attributes attributes) throws SAXException {
        super.handleStartElement(uri, localName, tag, attributes);
        // Reads the element the superclass has just placed on top of the stack.
        if (getStack().peek().getElementName().equals("entitlement")) {
            entitlement = ModelFactory.createEntitlement();
        }
    }

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        if (entitlement != null) {
            if (current.getElementName().equals("entitlement")) {
                list.add(entitlement);
                entitlement = null;
            } else if (current.getElementName().equals("resourceId")) {
                entitlement.setResourceId(ModelFactory.createId(current.getText()));
            } else if (current.getElementName().equals("licenseId")) {
                entitlement.setLicenseId(ModelFactory.createId(current.getText()));
            } else if (current.getElementName().equals("identityId")) {
                entitlement.setIdentityId(ModelFactory.createId(current.getText()));
            } else if (current.getElementName().equals("accessible")) {
                // parseBoolean yields true only for "true" in any letter case; "yes", "1" or empty
                // text give false.
                entitlement.setAccessible(Boolean.parseBoolean(current.getText()));
            }
        }
    }

    public List<Entitlement> getUnmarshalled() {
        return list;
    }

    @Override
    public void handleEndProperty(XmlElement current, XmlElement parent, String name, String value) {
        // Do nothing
    }
}
