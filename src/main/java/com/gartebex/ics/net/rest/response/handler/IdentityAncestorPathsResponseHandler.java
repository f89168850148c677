/*
 * Reads a list of ancestor paths. Each array-list element starts a fresh list of Ids, and id
 * elements directly inside it are appended. An array-list directly under paths is added to the
 * result when it closes.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.ModelFactory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IdentityAncestorPathsResponseHandler extends AbstractResponseHandler {

    /**
     * One inner list per path, in document order; empty when no paths appear.
     */
    private List<List<Id>> identityAncestors = new ArrayList<List<Id>>();
    private List<Id> currentList;

    @Override
    public void handleStartElement(String uri, String localName, String tag, Attributes attributes) throws SAXException {
        super.handleStartElement(uri, localName, tag, attributes);
        final String eln = getStack().peek().getElementName();
        if (eln.equals("array-list")) {
            currentList = new ArrayList<Id>();
        }
    }

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        // The null checks skip id elements seen before any array-list has opened.
        if (currentList != null && parent != null) {
            if (parent.getElementName().equals("paths") && current.getElementName().equals("array-list")) {
                identityAncestors.add(currentList);
            } else if (parent.getElementName().equals("array-list") && current.getElementName().equals("id")) {
                currentList.add(ModelFactory.createId(current.getText()));
            }
        }
    }

    public List<List<Id>> getUnmarshalled() {
        return identityAncestors;
    }

}
