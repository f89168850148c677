/*
 * Builds an IdentityNode from an identity graph response. The superclass assembles each identity,
 * and at each end tag this class files it by its parent element as the node's own identity, a
 * parent, or a child. The parent and child lists are attached only when getUnmarshalled is called.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentityNode;
import com.gartebex.ics.model.ModelFactory;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX-based response handler to process the identity graph into an
 * IdentityNode object.
 * 
 */
public class IdentityNodeResponseHandler extends BaseIdentityResponseHandler {

    /**
     * Filled as parsing goes; parents and children are collected separately and set on it in
     * getUnmarshalled.
     */
    IdentityNode identityNode = ModelFactory.createIdentityNode();
    List<Identity> parents = new LinkedList<Identity> ();
    List<Identity> children = new LinkedList<Identity> ();

    @Override
    public void handleStartElement(String uri, String localName, String tag, Attributes attributes) throws SAXException {
        super.handleStartElement(uri, localName, tag, attributes);
        if (getStack().peek().equals("identity")) {
            identity = ModelFactory.createIdentity();
        }
        if (getStack().peek().equals("authentication")) {
            authentication = ModelFactory.createAuthentication();
        }
    }

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        super.handleEndElement(current, parent);
        if (parent != null) {
            boolean clear = false;
            // Any direct child of identityNode clears the in-progress identity and authentication,
            // but only an identity element is stored on the node.
            if (parent.getElementName().equals("identityNode")) {
                if (current.getElementName().equals("identity")) {
                    identityNode.setIdentity(identity);
                }
                clear = true;
            } else if (parent.getElementName().equals("parents")) {
                // Every element directly inside parents or children adds the current identity; the
                // reset below starts the next one from scratch.
                parents.add(identity);
                clear = true;
            } else if (parent.getElementName().equals("children")) {
                children.add(identity);
                clear = true;
            }
            if (clear) {
                identity = null;
                authentication = null;
            }
        }
    }

    public IdentityNode getUnmarshalled() {
        identityNode.setChildren(children);
        identityNode.setParents(parents);

        return identityNode;
    }

}
