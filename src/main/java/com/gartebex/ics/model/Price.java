/*
 * Holds one amount in one currency, as a pricing override lists them, one per currency.
 */
package com.gartebex.ics.model;

import java.math.BigDecimal;

/**
 * An amount in one currency.
 */
public interface Price
{
	public String getCurrency();

	public void setCurrency(String currency);

	public BigDecimal getAmount();

	public void setAmount(BigDecimal amount);
}
