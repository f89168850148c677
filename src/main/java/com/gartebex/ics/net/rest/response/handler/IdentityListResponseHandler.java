/*
 * Gathers identities into a list: the superclass fills identity and authentication while parsing,
 * and each closing identity element appends the result and resets both so the next identity starts
 * fresh.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Identity;

import java.util.LinkedList;
import java.util.List;

/**
 * SAX-based response handler for unmarshalling to a java.util.List of Identity objects.
 * 
 */

public class IdentityListResponseHandler extends BaseIdentityResponseHandler {

    /**
     * Returned directly by getUnmarshalled; SessionResponseHandler inherits it.
     */
    List<Identity> list = new LinkedList<Identity> ();

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        super.handleEndElement(current, parent);
        if (current.getElementName().equals("identity")) {
            list.add(identity);
            identity = null;
            authentication = null;
        }
    }

    public List<Identity> getUnmarshalled() {
        return list;
    }

}
