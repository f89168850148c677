/*
 * Extracts a single Id from a response: the start-tag hook is a no-op, and each closing id element
 * at any depth replaces the stored Id, so the last one wins.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.ModelFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is used to parse response XML for requests returning just
 * an id.
 * 
 */
class IdResponseHandler extends AbstractResponseHandler {

    Id id;

    @Override
    public void handleStartElement(String uri, String localName, String tag, Attributes attributes) throws SAXException {
    }

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        if (current.getElementName().equals("id")) {
            id = ModelFactory.createId(current.getText());
        }
    }

    /**
     * Null when no id element was seen.
     */
    public Id getUnmarshalled() {
        return id;
    }

}
