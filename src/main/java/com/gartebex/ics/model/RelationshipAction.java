package com.gartebex.ics.model;

/**
 * Whether a relationship update adds or removes a parent.
 */
public enum RelationshipAction
{
	ADDITION,
	REMOVAL
}
