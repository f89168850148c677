/*
 * Declares one line of a cost: an amount in a currency with its exchange rate and a CostType,
 * which implementations build into an XML element.
 */
package com.gartebex.ics.model;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.math.BigDecimal;

/**
 * One component of a cost.
 */
public interface CostItem
{
	public String getCurrency();

	public void setCurrency(String currency);

	public BigDecimal getAmount();

	public void setAmount(BigDecimal amount);

	public BigDecimal getExchangeRate();

	public void setExchangeRate(BigDecimal exchangeRate);

	public CostType getType();

	public void setType(CostType type);

	public Element buildElement() throws BuildElementException;
}
