/*
 * Builds a ResourceNode from a resource graph response. The superclass assembles each resource,
 * and each end tag files it by parent element as the node's resource, a parent or a child. The
 * lists are attached in getUnmarshalled.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Resource;
import com.gartebex.ics.model.ResourceNode;

import java.util.LinkedList;
import java.util.List;

/**
 * SAX-based response handler to process the resource graph into a
 * ResourceNode object.
 * 
 */
public class ResourceNodeResponseHandler extends AbstractResourceResponseHandler {

    ResourceNode resourceNode = ModelFactory.createResourceNode();
    List<Resource> parents = new LinkedList<Resource> ();
    List<Resource> children = new LinkedList<Resource> ();

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        super.handleEndElement(current, parent);
        if (parent != null) {
            boolean clear = false;
            // Any direct child of resourceNode clears the in-progress resource, but only a
            // resource element is stored on the node.
            if (parent.getElementName().equals("resourceNode")) {
                if (current.getElementName().equals("resource")) {
                    resourceNode.setResource(resource);
                }
                clear = true;
            } else if (parent.getElementName().equals("parents")) {
                parents.add(resource);
                clear = true;
            } else if (parent.getElementName().equals("children")) {
                children.add(resource);
                clear = true;
            }
            if (clear) {
                resource = null;
            }
        }
    }

    /**
     * Each call sets the same parents and children lists on the same node.
     */
    public ResourceNode getUnmarshalled() {
        resourceNode.setChildren(children);
        resourceNode.setParents(parents);

        return resourceNode;
    }

}
