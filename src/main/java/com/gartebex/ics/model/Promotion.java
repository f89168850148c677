/*
 * Describes a promotion on a product: a subscription count, its revenue in one currency, the names
 * of its identity, context and expiration rules, the prices it overrides and the identity groups
 * it is open to.
 */
package com.gartebex.ics.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * A promotion on a product, with its pricing overrides and the identity groups it is open to.
 */
public interface Promotion extends Entity
{
	public Id getProductId();

	public void setProductId(Id productId);

	/**
	 * The count is a primitive int, so it reads 0 when never set rather than null.
	 */
	public int getSubscriptionCount();

	public void setSubscriptionCount(int subscriptionCount);

	public String getRevenueCurrency();

	public void setRevenueCurrency(String revenueCurrency);

	public BigDecimal getRevenueAmount();

	public void setRevenueAmount(BigDecimal revenueAmount);

	public String getIdentityRuleName();

	public void setIdentityRuleName(String identityRuleName);

	public String getContextRuleName();

	public void setContextRuleName(String contextRuleName);

	public String getExpirationRuleName();

	public void setExpirationRuleName(String expirationRuleName);

	public List<PricingOverrides> getPricingOverrides();

	public void setPricingOverrides(List<PricingOverrides> pricingOverrides);

	/**
	 * Groups are held as ids only, not as identities.
	 */
	public List<Id> getGroups();

	public void setGroups(List<Id> groups);
}
