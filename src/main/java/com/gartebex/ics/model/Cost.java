package com.gartebex.ics.model;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.math.BigDecimal;
import java.util.List;

/**
 * A price breakdown: pre-tax and post-tax amounts, a tax rate and the items.
 */
public interface Cost
{
	public List<CostItem> getCostItems();

	public void setCostItems(List<CostItem> costItems);

	public BigDecimal getPostTaxAmount();

	public void setPostTaxAmount(BigDecimal postTaxAmount);

	public BigDecimal getPreTaxAmount();

	public void setPreTaxAmount(BigDecimal preTaxAmount);

	public BigDecimal getTaxRate();

	public void setTaxRate(BigDecimal taxRate);

	public Element buildElement() throws BuildElementException;
}
