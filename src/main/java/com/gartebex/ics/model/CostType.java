package com.gartebex.ics.model;

/**
 * The type of a cost item, as its type element holds it.
 */
public enum CostType
{
	PRODUCT("product");

	private String value;

	CostType(String value)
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
	public static CostType getCostType(String value)
	{
		for (CostType type : values())
		{
			if (type.value.equals(value))
			{
				return type;
			}
		}
		return null;
	}
}
