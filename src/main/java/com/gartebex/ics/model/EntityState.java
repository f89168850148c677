package com.gartebex.ics.model;

/**
 * The state an identity or resource is created in by the stored procedures.
 */
public enum EntityState
{
	ACTIVE("active");

	private String value;

	EntityState(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
