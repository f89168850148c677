package com.gartebex.ics.model;

/**
 * The type of a resource created by the stored procedures.
 */
public enum ResourceType
{
	WEBSITE("website");

	private String value;

	ResourceType(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
