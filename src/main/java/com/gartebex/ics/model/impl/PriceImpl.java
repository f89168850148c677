/*
 * Mutable holder of a currency and an amount, serializable like the other model impls, with both
 * fields null until set.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Price;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount in one currency, read from a promotion's pricing overrides.
 */
public class PriceImpl implements Price, Serializable
{
	private static final long serialVersionUID = -2981402768306121466L;
	private String currency;
	/**
	 * A BigDecimal keeps the exact value and scale of a decimal price, which PricingOverridesImpl
	 * writes out through toString.
	 */
	private BigDecimal amount;

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public BigDecimal getAmount()
	{
		return amount;
	}

	public void setAmount(BigDecimal amount)
	{
		this.amount = amount;
	}
}
