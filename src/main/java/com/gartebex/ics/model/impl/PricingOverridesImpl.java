/*
 * Builds a promotion's price overrides into a pricingOverrides element: the id when it is set,
 * then one price element per price in list order, then the inherited properties element. Callers
 * fill the prices through the list that getPrices returns.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Price;
import com.gartebex.ics.model.PricingOverrides;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Built into a "pricingOverrides" element: the id, then a "price" element with currency and
 * amount for each price.
 */
public class PricingOverridesImpl extends EntityImplBase implements PricingOverrides
{
	private static final long serialVersionUID = 4716380367015468541L;
	private List<Price> prices = new ArrayList<Price>();

	/**
	 * @see PricingOverrides#getPrices()
	 */
	public List<Price> getPrices()
	{
		// The live list is returned, not a copy, so adding to it is the way to set prices.
		return prices;
	}

	/**
	 * @see Entity#buildElement(String[])
	 */
	public Element buildElement(String[] excludedProperties) throws BuildElementException
	{
		Element element = new Element("pricingOverrides");
		// When no id has been set, the id element is left out rather than written with no value.
		if (id != null)
		{
			element.addChildElement(new Element("id", id.getValue()));
		}
		for (Price price : prices)
		{
			Element priceElement = new Element("price");
			priceElement.addChildElement(new Element("currency", price.getCurrency()));
			priceElement.addChildElement(new Element("amount",
					price.getAmount() == null ? null : price.getAmount().toString()));
			element.addChildElement(priceElement);
		}
		// excludedProperties filters only the properties element; the id and price elements are
		// not affected by it.
		addPropertiesElement(element, excludedProperties);
		return element;
	}
}
