package com.gartebex.ics.model;

/**
 * The type of a licence definition, as the licenseType element holds it.
 */
public enum LicenseType
{
	SUBSCRIPTION("subscription");

	private String value;

	LicenseType(String value)
	{
		this.value = value;
	}

	public String value()
	{
		return value;
	}

	/**
	 * @return the type with the given value, or null when none has it
	 */
	public static LicenseType lookup(String value)
	{
		for (LicenseType type : values())
		{
			if (type.value.equals(value))
			{
				return type;
			}
		}
		return null;
	}
}
