/*
 * Hands callers new model objects typed by their interfaces. Each method constructs the matching
 * impl class with its no-argument constructor, except createId(String), which passes the value on.
 * Every call returns a fresh object, so a caller's changes never reach another caller's object.
 */
package com.gartebex.ics.model;

import com.gartebex.ics.model.impl.AuthenticationImpl;
import com.gartebex.ics.model.impl.CostImpl;
import com.gartebex.ics.model.impl.CostItemImpl;
import com.gartebex.ics.model.impl.DeliverableImpl;
import com.gartebex.ics.model.impl.EntitlementImpl;
import com.gartebex.ics.model.impl.IdImpl;
import com.gartebex.ics.model.impl.IdentityImpl;
import com.gartebex.ics.model.impl.IdentityNodeImpl;
import com.gartebex.ics.model.impl.IdentitySearchImpl;
import com.gartebex.ics.model.impl.LicenseDefinitionImpl;
import com.gartebex.ics.model.impl.LicenseImpl;
import com.gartebex.ics.model.impl.PriceImpl;
import com.gartebex.ics.model.impl.PricingOverridesImpl;
import com.gartebex.ics.model.impl.PromotionImpl;
import com.gartebex.ics.model.impl.ResourceImpl;
import com.gartebex.ics.model.impl.ResourceNodeImpl;
import com.gartebex.ics.model.impl.SimpleAuthorizationImpl;
import com.gartebex.ics.model.impl.SimpleProductImpl;
import com.gartebex.ics.model.impl.SubscriptionImpl;
import com.gartebex.ics.model.impl.UpdateableSubscriptionImpl;

/**
 * Creates the model objects, so that callers depend on the interfaces alone.
 */
public class ModelFactory
{
	/**
	 * Ids built from equal strings are equal and share a hash code, because IdImpl compares
	 * values, so they can serve as map keys.
	 */
	public static Id createId(String value)
	{
		return new IdImpl(value);
	}

	/**
	 * @return an id with no value yet, for deserialisers that set it afterwards
	 */
	public static Id createId()
	{
		return new IdImpl();
	}

	/**
	 * Callers hold only the interface, so swapping the impl class named here changes what every
	 * caller receives without touching them.
	 */
	public static Identity createIdentity()
	{
		return new IdentityImpl();
	}

	public static Authentication createAuthentication()
	{
		return new AuthenticationImpl();
	}

	public static IdentityNode createIdentityNode()
	{
		return new IdentityNodeImpl();
	}

	public static IdentitySearch createIdentitySearch()
	{
		return new IdentitySearchImpl();
	}

	public static Resource createResource()
	{
		return new ResourceImpl();
	}

	public static ResourceNode createResourceNode()
	{
		return new ResourceNodeImpl();
	}

	public static Deliverable createDeliverable()
	{
		return new DeliverableImpl();
	}

	public static Entitlement createEntitlement()
	{
		return new EntitlementImpl();
	}

	public static License createLicense()
	{
		return new LicenseImpl();
	}

	public static LicenseDefinition createLicenseDefinition()
	{
		return new LicenseDefinitionImpl();
	}

	public static Subscription createSubscription()
	{
		return new SubscriptionImpl();
	}

	public static UpdateableSubscription createUpdateableSubscription()
	{
		return new UpdateableSubscriptionImpl();
	}

	public static Cost createCost()
	{
		return new CostImpl();
	}

	public static CostItem createCostItem()
	{
		return new CostItemImpl();
	}

	public static SimpleProduct createSimpleProduct()
	{
		return new SimpleProductImpl();
	}

	public static Promotion createPromotion()
	{
		return new PromotionImpl();
	}

	/**
	 * The new object starts with an empty price list, which callers fill through getPrices() since
	 * there is no setter.
	 */
	public static PricingOverrides createPricingOverrides()
	{
		return new PricingOverridesImpl();
	}

	/**
	 * A new price has null currency and amount until set, and PricingOverridesImpl passes a null
	 * amount through as null.
	 */
	public static Price createPrice()
	{
		return new PriceImpl();
	}

	/**
	 * The method name differs from the interface's; the returned object starts with success false
	 * and null code and message.
	 */
	public static SimpleAuthorization createSimpleAuthorizationResult()
	{
		return new SimpleAuthorizationImpl();
	}
}
