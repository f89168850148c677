package com.gartebex.ics.model;

/**
 * The state a subscription is created in.
 */
public enum SubscriptionState
{
	OPEN("open");

	private String value;

	SubscriptionState(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
