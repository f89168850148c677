package com.gartebex.ics.model;

/**
 * The role of an organisation's contact, as its "organisationContactType" property holds it.
 */
public enum OrganisationalContactType
{
	ADMINISTRATOR("administrator");

	private String value;

	OrganisationalContactType(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
