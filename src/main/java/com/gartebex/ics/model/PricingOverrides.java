package com.gartebex.ics.model;

import java.util.List;

/**
 * The prices a promotion sets in place of a product's own, one per currency.
 */
public interface PricingOverrides extends Entity
{
	public List<Price> getPrices();
}
