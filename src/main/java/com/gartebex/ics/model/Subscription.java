/*
 * Describes an identity's subscription to a product: a currency with pre-tax and post-tax totals,
 * a list of integer options, and costs grouped under string keys.
 */
package com.gartebex.ics.model;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * A subscription of an identity to a product, with its totals, options and costs.
 */
public interface Subscription extends Entity
{
	public Id getProductId();

	public void setProductId(Id productId);

	public Id getIdentityId();

	public void setIdentityId(Id identityId);

	public String getCurrency();

	public void setCurrency(String currency);

	public BigDecimal getPreTaxTotal();

	public void setPreTaxTotal(BigDecimal preTaxTotal);

	public BigDecimal getPostTaxTotal();

	public void setPostTaxTotal(BigDecimal postTaxTotal);

	public List<Integer> getOptions();

	public void setOptions(List<Integer> options);

	/**
	 * Each key maps to a list of Cost, and each Cost carries its own items, amounts and tax rate.
	 */
	public Map<String, List<Cost>> getCosts();

	public void setCosts(Map<String, List<Cost>> costs);
}
