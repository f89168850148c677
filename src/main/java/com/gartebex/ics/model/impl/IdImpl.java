package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Id;

import java.io.Serializable;

/**
 * An id that is its value: equal to any id with an equal value, and printed as the bare value.
 */
public class IdImpl implements Id, Serializable
{
	private static final long serialVersionUID = 6169263585829440781L;
	private String value;

	public IdImpl()
	{
	}

	public IdImpl(String value)
	{
		this.value = value;
	}

	/**
	 * @see Id#getValue()
	 */
	public String getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof Id)
		{
			String other = ((Id) obj).getValue();
			return value == null ? other == null : value.equals(other);
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return value == null ? 0 : value.hashCode();
	}

	/**
	 * @return the value itself, as request URLs are built from it
	 */
	@Override
	public String toString()
	{
		return value;
	}
}
