/*
 * Represents one line of a cost, made of a currency string, an amount, an exchange rate and a
 * CostType. It writes itself as a "costItem" XML element, which CostImpl nests inside its
 * costItems child.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.CostItem;
import com.gartebex.ics.model.CostType;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;
import java.math.BigDecimal;

public class CostItemImpl implements CostItem, Serializable
{
   private static final long serialVersionUID = -5903834625201604129L;
   /**
    * These fields have package access, so classes in this package can read and change them without
    * the setters.
    */
   String currency;
   BigDecimal amount;
   BigDecimal exchangeRate;
   CostType type;
	
   public CostItemImpl()
   {
       super();
   }

   public CostItemImpl(String currency, BigDecimal amount, BigDecimal exchangeRate, CostType type)
   {
       super();
       this.currency = currency;
       this.amount = amount;
       this.exchangeRate = exchangeRate;
       this.type = type;
   }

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

   public BigDecimal getExchangeRate()
   {
      return exchangeRate;
   }

   public void setExchangeRate(BigDecimal exchangeRate)
   {
      this.exchangeRate = exchangeRate;
   }

   public CostType getType()
   {
      return type;
   }

   public void setType(CostType type)
   {
      this.type = type;
   }

   public String toString()
   {
      return "CostItem: CostType=" + type +
            ", Currency=" + currency +
            ", Amount=" + amount +
            ", ExchangeRate=" + exchangeRate ;
   }
   
	public Element buildElement() throws BuildElementException
	{
		// An item is rejected only when all four fields are null. Any single field, such as just a
		// currency, yields a valid element with that one child.
		if (currency == null &&
		    amount == null &&
		    exchangeRate == null &&
		    type == null)
		{
			throw new BuildElementException("A cost item must contain at least a currency, an amount, an exchange rate, or a type");
		}
		Element element = new Element("costItem");
		// Children follow a fixed order (currency, amount, exchangeRate, type), and null fields
		// are left out rather than written empty.
		if (currency != null)
		{
			element.addChildElement(new Element("currency", currency));
		}
		if (amount != null)
		{
			element.addChildElement(new Element("amount", amount.toString()));
		}
		if (exchangeRate != null)
		{
			element.addChildElement(new Element("exchangeRate", exchangeRate.toString()));
		}
		if (type != null)
		{
			// The type is written through its value() string.
			element.addChildElement(new Element("type", type.value()));
		}
		return element;
	}
}
