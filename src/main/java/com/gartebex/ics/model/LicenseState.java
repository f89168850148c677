package com.gartebex.ics.model;

/**
 * The state a licence is created or updated in by the stored procedures.
 */
public enum LicenseState
{
	ACTIVE("active");

	private String value;

	LicenseState(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
