/*
 * Holds a price breakdown (pre-tax amount, post-tax amount, tax rate and a list of cost items) and
 * writes it as a "cost" XML element. Each item's markup comes from CostItem.buildElement. Fields
 * are filled through the constructor or the setters before buildElement is called.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Cost;
import com.gartebex.ics.model.CostItem;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CostImpl implements Cost, Serializable
{
	private static final long serialVersionUID = 2263125530917619714L;
	private BigDecimal taxRate;
	private BigDecimal preTaxAmount;
	private BigDecimal postTaxAmount;
	/**
	 * Starts as an empty list so that buildElement's size() calls work without setup; it must stay
	 * non-null.
	 */
	private List<CostItem> costItems = new ArrayList<CostItem>();
	
	public CostImpl()
	{
		super();
	}

	public CostImpl(BigDecimal preTaxAmount, BigDecimal postTaxAmount, BigDecimal taxRate, List<CostItem> costItems)
	{
		super();
		this.preTaxAmount = preTaxAmount;
		this.postTaxAmount = postTaxAmount;
		this.taxRate = taxRate;
		// Stores the caller's list reference rather than a copy, so later changes to that list
		// appear in the built element.
		this.costItems = costItems;
	}
	public List<CostItem> getCostItems()
	{
		return costItems;
	}
	
	public void setCostItems(List<CostItem> costItems)
	{
		this.costItems = costItems;
	}
	
	public BigDecimal getPostTaxAmount()
	{
		return postTaxAmount;
	}
	
	public void setPostTaxAmount(BigDecimal postTaxAmount)
	{
		this.postTaxAmount = postTaxAmount;
	}
	
	public BigDecimal getPreTaxAmount()
	{
		return preTaxAmount;
	}
	
	public void setPreTaxAmount(BigDecimal preTaxAmount)
	{
		this.preTaxAmount = preTaxAmount;
	}
	
	public BigDecimal getTaxRate()
	{
		return taxRate;
	}
	
	public void setTaxRate(BigDecimal taxRate)
	{
		this.taxRate = taxRate;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return "Cost [preTaxAmount=" + preTaxAmount + ", postTaxAmount="
				+ postTaxAmount + ", taxRate=" + taxRate + ", costItems="
				+ costItems + "]";
	}
	
	public Element buildElement() throws BuildElementException
	{
		// One non-null amount or one item is enough. For example, a cost with only taxRate set
		// builds a "cost" element holding just a taxRate child.
		if (preTaxAmount == null &&
		    postTaxAmount == null &&
		    taxRate == null &&
		    costItems.size() == 0)
		{
			throw new BuildElementException("A cost item must contain at least a pre tax amount, a post tax amount, a tax rate, or cost items");
		}
		Element element = new Element("cost");
		// Items are written first, wrapped in costItems, followed by the amounts. An item that
		// fails its own check throws BuildElementException and aborts the whole cost.
		if (costItems.size() > 0)
		{
			Element costItemsElement = new Element("costItems");
			for (CostItem costItem : costItems)
			{
				costItemsElement.addChildElement(costItem.buildElement());
			}
			element.addChildElement(costItemsElement);
		}
		if (preTaxAmount != null)
		{
			// BigDecimal.toString keeps the scale and can use exponent notation: new
			// BigDecimal("1E+3") is written as 1E+3, and 10.50 stays 10.50.
			element.addChildElement(new Element("preTaxAmount", preTaxAmount.toString()));
		}
		if (postTaxAmount != null)
		{
			element.addChildElement(new Element("postTaxAmount", postTaxAmount.toString()));
		}
		if (taxRate != null)
		{
			element.addChildElement(new Element("taxRate", taxRate.toString()));
		}
		return element;
	}
}
