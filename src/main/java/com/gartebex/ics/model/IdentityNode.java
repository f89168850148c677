/*
 * Describes an identity placed in a hierarchy with its parent and child identities, where the add
 * and remove methods record changes that are still to be sent.
 */
package com.gartebex.ics.model;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.util.List;

/**
 * An identity with its parent and child identities, and the parent and child changes still to be
 * sent.
 */
public interface IdentityNode
{
	public List<Identity> getChildren();

	public Identity getIdentity();

	public List<Identity> getParents();

	public void setIdentity(Identity identity);

	public void setParents(List<Identity> parents);

	public void removeParents(List<Identity> parents);

	public void removeParent(Identity parent);

	public void addParents(List<Identity> parents);

	public void addParent(Identity parent);

	public void removeChildren(List<Identity> children);

	public void removeChild(Identity child);

	public void addChildren(List<Identity> children);

	public void addChild(Identity child);

	public void setChildren(List<Identity> children);

	public Element buildElement() throws BuildElementException;

	/**
	 * excludedProperties names the properties left out of the element, as in
	 * Entity#buildElement(String[]).
	 */
	public Element buildElement(String[] excludedProperties) throws BuildElementException;

	/**
	 * Tells whether parent or child changes recorded by the add and remove methods are still
	 * waiting to be sent.
	 */
	public boolean hasPendingUpdates();
}
