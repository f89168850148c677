/*
 * Represents one identity in a hierarchy, together with its parent and child identities, and
 * records changes to those links so they can be sent as a delta. The add and remove methods update
 * the current lists and append the changed identity to an add or remove queue. buildElement turns
 * the queues into parents and children elements, each holding add and remove sections of ids.
 * Building parent changes also rewrites numbered parentIdDate properties on the node's own
 * identity. hasPendingUpdates reports whether any queue holds an entry, and nothing in this class
 * empties the queues.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentityNode;
import com.gartebex.ics.util.PropertyConverter;
import com.gartebex.ics.util.PropertyUtils;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class IdentityNodeImpl implements IdentityNode, Serializable {

    private static final long serialVersionUID = -5602278954040378074L;

    /**
     * Current link lists. setParents and setChildren replace them wholesale without touching the
     * queues, so links supplied that way are never reported as additions.
     */
    private List<Identity> parents = new ArrayList<Identity>();
    private List<Identity> children = new ArrayList<Identity>();

    /**
     * Queues of links added since construction. An entry enters only through addParent or
     * addChild, and only when it is not already in the current list.
     */
    private List<Identity> parentsToAdd = new ArrayList<Identity>();
    private List<Identity> childrenToAdd = new ArrayList<Identity>();

    /**
     * Queues of links removed since construction. Because they are separate from the add queues,
     * calling addParent(P) and then removeParent(P) leaves P in both queues, so both sections are
     * built.
     */
    private List<Identity> parentsToRemove = new ArrayList<Identity>();
    private List<Identity> childrenToRemove = new ArrayList<Identity>();

    private Identity identity;

    @Override
    public List<Identity> getChildren() {
        return children;
    }

    @Override
    public Identity getIdentity() {
        return identity;
    }

    @Override
    public List<Identity> getParents() {
        return parents;
    }

    @Override
    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    @Override
    public void setParents(List<Identity> parents) {
        // Later add and remove calls act on the list passed in here, and check membership against
        // it.
        this.parents = parents;
    }

    @Override
    public void removeParents(List<Identity> parents) {
        // Each element goes through removeParent, so identities that are not currently linked are
        // skipped. A null argument throws NullPointerException from size().
        if (parents.size() > 0) {
            for (Identity parent : parents) {
                removeParent(parent);
            }
        }
    }

    @Override
    public void removeParent(Identity parent) {
        // The removal is queued only when the identity is in the current list, using equals.
        // Removing P twice therefore queues it once.
        if (parents.contains(parent)) {
            parentsToRemove.add(parent);
            parents.remove(parent);
        }
    }

    @Override
    public void addParents(List<Identity> parents) {
        if (parents.size() > 0) {
            for (Identity parent : parents) {
                addParent(parent);
            }
        }
    }

    @Override
    public void addParent(Identity parent) {
        // The addition is queued only for identities not already linked. Adding P twice gives one
        // queue entry and one list entry.
        if (!parents.contains(parent)) {
            parentsToAdd.add(parent);
            parents.add(parent);
        }
    }

    @Override
    public void removeChildren(List<Identity> children) {
        if (children.size() > 0) {
            for (Identity child : children) {
                removeChild(child);
            }
        }
    }

    @Override
    public void removeChild(Identity child) {
        // Same rule as removeParent: absent children are ignored and are not queued.
        if (children.contains(child)) {
            childrenToRemove.add(child);
            children.remove(child);
        }
    }

    @Override
    public void addChildren(List<Identity> children) {
        if (children.size() > 0) {
            for (Identity child : children) {
                addChild(child);
            }
        }
    }

    @Override
    public void addChild(Identity child) {
        // Same rule as addParent: a child that is already linked is neither queued nor added
        // again.
        if (!children.contains(child)) {
            childrenToAdd.add(child);
            children.add(child);
        }
    }

    @Override
    public void setChildren(List<Identity> children) {
        this.children = children;
    }

    @Override
    public Element buildElement() throws BuildElementException {
        return buildElement(null);
    }

    @Override
    public Element buildElement(String[] excludedProperties)
            throws BuildElementException {

        Element parentsElement = null;
        Element childrenElement = null;

        // The check reads the current lists, not the queues. A node with no identity whose
        // removals emptied both lists is therefore rejected even though it has removals to send.
        if (identity == null && parents.size() == 0 && children.size() == 0) {
            throw new BuildElementException(
                    "An identity node must contain at least an identity, or"
                            + " parent identities, or child identities");
        }

        Element element = new Element("identityNode");

        // Parent changes are written only from the queues; the current parents list itself is
        // never serialized here.
        if (parentsToAdd.size() > 0 || parentsToRemove.size() > 0) {

            parentsElement = new Element("parents");

            if (parentsToAdd.size() > 0) {
                Element addElement = new Element("add");
                for (Identity parent : parentsToAdd) {

                    // Add the parent to the list of parent id dates
                    try {
                        // Each value is "<parent id>~<date>", for example "P1~" followed by the
                        // formatted current date. A node without an identity has none to write to,
                        // and a value written by an earlier build of the same queues is not added
                        // again.
                        String parentIdDate = parent.getId().getValue() + "~"
                                + PropertyConverter.dateToString(new Date());
                        if (identity != null && !identity.getProperties().containsValue(parentIdDate)) {
                            // The property key is chosen by PropertyUtils from the key names
                            // already present in the identity's properties.
                            identity.getProperties().put(PropertyUtils
                                            .getNextMultiValueProperty(
                                                    "parentIdDate",
                                                    identity.getProperties().keySet()),
                                    parentIdDate);
                        }
                    } catch (IcsException e) {
                        // Any IcsException from building the value or choosing the key is wrapped,
                        // so callers only see BuildElementException.
                        throw new BuildElementException(
                                "Error setting parentIdDate property", e);
                    }

                    addElement.addChildElement(new Element("id", parent
                            .getId().getValue()));
                }
                parentsElement.addChildElement(addElement);
            }
            if (parentsToRemove.size() > 0) {
                Element removeElement = new Element("remove");
                for (Identity parent : parentsToRemove) {

                    // Remove all of the parentIdDate properties
                    int v = 0;
                    List<String> originalParentIdDates = new Vector<String>();
                    // Reads consecutive keys parentIdDate/0, parentIdDate/1 and so on, stopping at
                    // the first key with no value. Entries after a gap are not seen. Keys are
                    // blanked with null rather than deleted. A node without an identity has none.
                    while (identity != null && identity.getProperties().get("parentIdDate/" + v) != null) {
                        originalParentIdDates.add(identity.getProperties().get("parentIdDate/" + v));
                        identity.getProperties().put("parentIdDate/" + v, null);
                        v++;
                    }
                    // Build a new list of parentIdDates with the removed parent filtered off
                    List<String> revisedList = new Vector<String>();
                    for (String parentIdDate: originalParentIdDates) {
                        // Only the text before the first "~" is compared with the parent id.
                        // Removing parent P1 therefore drops a value "P1~<date>" and keeps
                        // "P2~<date>".
                        StringTokenizer tokenizer = new StringTokenizer(parentIdDate, "~");
                        String first = tokenizer.nextToken();
                        if (!first.equals(parent.getId().getValue())) {
                            revisedList.add(parentIdDate);
                        }
                    }
                    // Add these back into the identity properties
                    v = 0;
                    for (String revisedParentIdDate: revisedList) {
                        identity.getProperties().put("parentIdDate/" + v, revisedParentIdDate);
                        v++;
                    }

                    removeElement.addChildElement(new Element("id", parent
                            .getId().getValue()));
                }
                parentsElement.addChildElement(removeElement);
            }
        }

        // Children are written only from the queues, with no property bookkeeping on the identity.
        if (childrenToAdd.size() > 0 || childrenToRemove.size() > 0) {

            childrenElement = new Element("children");

            if (childrenToAdd.size() > 0) {
                Element addElement = new Element("add");
                for (Identity child : childrenToAdd) {
                    addElement.addChildElement(new Element("id", child.getId()
                            .getValue()));
                }
                childrenElement.addChildElement(addElement);
            }
            if (childrenToRemove.size() > 0) {
                Element removeElement = new Element("remove");
                for (Identity child : childrenToRemove) {
                    removeElement.addChildElement(new Element("id", child
                            .getId().getValue()));
                }
                childrenElement.addChildElement(removeElement);
            }
        }

        // The identity is serialized only after the parent sections above have changed its
        // properties, so the new and revised parentIdDate values appear in its element. The output
        // order is identity, then parents, then children.
        if (identity != null) {
            element.addChildElement(identity.buildElement(excludedProperties));
        }

        if (parentsElement != null) {
            element.addChildElement(parentsElement);
        }

        if (childrenElement != null) {
            element.addChildElement(childrenElement);
        }

        return element;
    }

    @Override
    public boolean hasPendingUpdates() {

        if (parentsToAdd.size() == 0 && parentsToRemove.size() == 0
                && childrenToAdd.size() == 0 && childrenToRemove.size() == 0) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "IdentityNode [Identity:" + identity + ", Parents:" + parents
                + ", Children:" + children + "]";
    }

}
