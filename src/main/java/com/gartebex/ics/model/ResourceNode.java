/*
 * Describes a resource in a hierarchy with its parent and child resources; unlike IdentityNode it
 * is itself an Entity with an id and properties, and it declares no pending-update check.
 */
package com.gartebex.ics.model;

import java.util.List;

/**
 * A resource with its parent and child resources.
 */
public interface ResourceNode extends Entity
{
	public List<Resource> getChildren();

	public Resource getResource();

	public List<Resource> getParents();

	public void setResource(Resource resource);

	public void setParents(List<Resource> parents);

	public void removeParents(List<Resource> parents);

	public void removeParent(Resource parent);

	public void addParents(List<Resource> parents);

	public void addParent(Resource parent);

	public void removeChildren(List<Resource> children);

	public void removeChild(Resource child);

	public void addChildren(List<Resource> children);

	public void addChild(Resource child);

	public void setChildren(List<Resource> children);
}
