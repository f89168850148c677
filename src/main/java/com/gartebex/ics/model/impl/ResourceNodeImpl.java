/*
 * Represents a resource with its parent and child resources, and serializes both the full link
 * lists and queued link changes. Unlike IdentityNodeImpl, every add or remove call queues the
 * resource, even one that is already linked or absent; only the current lists are guarded against
 * duplicates. buildElement writes the resource, then full parents and children elements, then
 * separate delta elements of add and remove ids, then the inherited properties. Nothing here
 * empties the queues.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Resource;
import com.gartebex.ics.model.ResourceNode;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.util.ArrayList;
import java.util.List;

public class ResourceNodeImpl extends EntityImplBase implements ResourceNode {

    private static final long serialVersionUID = 5420142115356382246L;

    /**
     * Current link lists. The setters replace them without queueing anything.
     */
    private List<Resource> parents = new ArrayList<Resource>();
    private List<Resource> children = new ArrayList<Resource>();

    /**
     * The queues may hold duplicates, because every call appends.
     */
    private List<Resource> parentsToAdd = new ArrayList<Resource>();
    private List<Resource> childrenToAdd = new ArrayList<Resource>();

    private List<Resource> parentsToRemove = new ArrayList<Resource>();
    private List<Resource> childrenToRemove = new ArrayList<Resource>();

    private Resource resource;

    @Override
    public List<Resource> getChildren() {
        return children;
    }

    @Override
    public Resource getResource() {
        return resource;
    }

    @Override
    public List<Resource> getParents() {
        return parents;
    }

    @Override
    public void setResource(Resource resource) {
        // Only this setter rejects null. The field starts null, so buildElement still has to allow
        // for a missing resource.
        if (resource == null) {
            throw new IllegalArgumentException(
                    "Resource cannot be null in a node.");
        }
        this.resource = resource;
    }

    @Override
    public void setParents(List<Resource> parents) {
        this.parents = parents;
    }

    @Override
    public void removeParents(List<Resource> parents) {
        if (parents.size() > 0) {
            for (Resource parent : parents) {
                removeParent(parent);
            }
        }
    }

    @Override
    public void removeParent(Resource parent) {
        // The resource is queued before the membership check. Removing a resource that was never
        // linked still sends its id, and removing it twice sends it twice.
        parentsToRemove.add(parent);

        if (parents.contains(parent)) {
            parents.remove(parent);
        }
    }

    @Override
    public void addParents(List<Resource> parents) {
        if (parents.size() > 0) {
            for (Resource parent : parents) {
                addParent(parent);
            }
        }
    }

    @Override
    public void addParent(Resource parent) {
        // The resource is queued unconditionally. Adding R twice puts two R entries in
        // parentsToAdd but only one in parents.
        parentsToAdd.add(parent);

        if (!parents.contains(parent)) {
            parents.add(parent);
        }
    }

    @Override
    public void removeChildren(List<Resource> children) {
        if (children.size() > 0) {
            for (Resource child : children) {
                removeChild(child);
            }
        }
    }

    @Override
    public void removeChild(Resource child) {
        // Same as removeParent: the child is queued even if it is absent from children.
        childrenToRemove.add(child);

        if (children.contains(child)) {
            children.remove(child);
        }
    }

    @Override
    public void addChildren(List<Resource> children) {
        if (children.size() > 0) {
            for (Resource child : children) {
                addChild(child);
            }
        }
    }

    @Override
    public void addChild(Resource child) {
        // Same as addParent: the child is always queued, and is listed only once.
        childrenToAdd.add(child);

        if (!children.contains(child)) {
            children.add(child);
        }
    }

    @Override
    public void setChildren(List<Resource> children) {
        this.children = children;
    }

    @Override
    public Element buildElement(String[] excludedProperties)
            throws BuildElementException {

        // This check reads the current lists, not the queues.
        if (resource == null && parents.size() == 0 && children.size() == 0) {
            throw new BuildElementException(
                    "A resource node must contain at least a resource, or"
                            + " parent resources, or child resources");
        }

        Element element = new Element("resourceNode");

        if (resource != null) {
            element.addChildElement(resource.buildElement(excludedProperties));
        }

        // Non-delta parents
        if (parents.size() > 0) {

            // Each parent is built in full with the same excludedProperties. A parent that fails
            // its own buildElement check therefore aborts the whole node.
            Element parentsElement = new Element("parents");
            for (Resource parent : parents) {
                parentsElement.addChildElement(parent
                        .buildElement(excludedProperties));
            }
            element.addChildElement(parentsElement);
        }

        // Non-delta children
        if (children.size() > 0) {

            // As with parents, any child that fails to build aborts the node.
            Element childrenElement = new Element("children");
            for (Resource child : children) {
                childrenElement.addChildElement(child
                        .buildElement(excludedProperties));
            }
            element.addChildElement(childrenElement);
        }

        // Delta parents
        if (parentsToAdd.size() > 0 || parentsToRemove.size() > 0) {

            // A second parents element is created for the delta. A node with both linked parents
            // and queued changes therefore contains two parents elements: the full list first,
            // then the add and remove lists.
            Element parentsElement = new Element("parents");

            if (parentsToAdd.size() > 0) {
                Element addElement = new Element("add");
                for (Resource parent : parentsToAdd) {
                    // Each queued resource must have a non-null id here, or getValue() throws
                    // NullPointerException.
                    addElement.addChildElement(new Element("id", parent.getId()
                            .getValue()));
                }
                parentsElement.addChildElement(addElement);
            }
            if (parentsToRemove.size() > 0) {
                Element removeElement = new Element("remove");
                for (Resource parent : parentsToRemove) {
                    removeElement.addChildElement(new Element("id", parent.getId()
                            .getValue()));
                }
                parentsElement.addChildElement(removeElement);
            }

            element.addChildElement(parentsElement);
        }

        // Delta children
        if (childrenToAdd.size() > 0 || childrenToRemove.size() > 0) {

            // As with parents, this is a second children element after the full list.
            Element childrenElement = new Element("children");

            if (childrenToAdd.size() > 0) {
                Element addElement = new Element("add");
                for (Resource child : childrenToAdd) {
                    addElement.addChildElement(new Element("id", child.getId()
                            .getValue()));
                }
                childrenElement.addChildElement(addElement);
            }
            if (childrenToRemove.size() > 0) {
                Element removeElement = new Element("remove");
                for (Resource child : childrenToRemove) {
                    removeElement.addChildElement(new Element("id", child.getId()
                            .getValue()));
                }
                childrenElement.addChildElement(removeElement);
            }

            element.addChildElement(childrenElement);
        }

        // The properties come last, after all the link sections.
        addPropertiesElement(element, excludedProperties);

        return element;
    }

    @Override
    public String toString() {
        return "ResourceNode [Resource:" + resource + ", Parents:" + parents
                + ", Children:" + children + "]";
    }

}
