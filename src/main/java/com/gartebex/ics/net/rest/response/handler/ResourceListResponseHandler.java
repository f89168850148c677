/*
 * Collects resources into a list: a resource start tag creates a Resource, id elements and
 * properties inside it fill it, and its end tag appends it and clears the slot.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Resource;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX-based response handler for processing a list of Resources.
 * It returns an instance of java.util.List whose elements are 
 * instances of the Resource interface.
 *
 */

public class ResourceListResponseHandler extends AbstractResponseHandler {

    List<Resource> list = new LinkedList<Resource> ();
    /**
     * Resource in progress; null outside a resource element, so ids and properties there are
     * ignored.
     */
    Resource resource;

    @Override
    public void handleStartElement(String uri, String localName, String tag, Attributes attributes) throws SAXException {
        super.handleStartElement(uri, localName, tag, attributes);
        if (getStack().peek().getElementName().equals("resource")) {
            resource = ModelFactory.createResource();
        }
    }

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        if (resource != null) {
            if (current.getElementName().equals("resource")) {
                list.add(resource);
                resource = null;
            }
            // Matches id at any depth while a resource is open, not just as a direct child.
            if (current.getElementName().equals("id")) {
                resource.setId(ModelFactory.createId(current.getText()));
            }
        }
    }

    public List<Resource> getUnmarshalled() {
        return list;
    }

    @Override
    public void handleEndProperty(XmlElement current, XmlElement parent, String name, String value) {
        // Each property name and value parsed inside a resource is stored on it through
        // setProperty.
        if (resource != null) {
            resource.setProperty(name, value);
        }
    }

}
