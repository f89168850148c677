/*
 * Builds cache data from SAX events: a lovitem element starts a new group, each lovproperty inside
 * it builds one entry, and closing tags attach the entry to the current group and the group to the
 * cache.
 */
package com.gartebex.ics.lov;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Handler for lov cache xml.
 *
 */
public class LovUnmarshaller extends DefaultHandler {

    private LovCache cache;
    private LovGroup group;
    private LovEntry entry;

    public LovUnmarshaller(LovCache cache) {
        this.cache = cache;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {

        if (localName.equals("lovproperty")) {
            entry = new LovEntry();
            entry.setValue(attributes.getValue("value"));
            entry.setText(attributes.getValue("displayName"));
            // A missing or non-numeric sortOrder throws NumberFormatException, which ends the
            // parse.
            entry.setSortOrder(Integer.parseInt(attributes.getValue("sortOrder")));
            entry.setParentGroupName(attributes.getValue("dependsParentName"));
            entry.setParentEntryValue(attributes.getValue("dependsParentValue"));

        } else if (localName.equals("lovitem")) {
            group = new LovGroup(attributes.getValue("id"));
        }
    }


    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {

        if (localName.equals("lovproperty")) {
            group.addEntry(entry);
        } else if (localName.equals("lovitem")) {
           // The group reaches the cache only when its lovitem closes, replacing any group with
           // the same id.
           cache.addGroup(group);
        }
    }
}
