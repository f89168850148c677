package com.gartebex.ics.model;

/**
 * The type of an identity, as its "type" property holds it.
 */
public enum IdentityType
{
	INDIVIDUAL("individual"),
	ORGANISATION("organisation");

	private String value;

	IdentityType(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
