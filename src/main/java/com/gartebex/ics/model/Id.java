package com.gartebex.ics.model;

import java.io.Serializable;

/**
 * The identifier of an ICS entity. Two ids are equal when their values are equal, and toString
 * returns the bare value, since request URLs are built by concatenating ids.
 */
public interface Id extends Serializable
{
	public String getValue();
}
