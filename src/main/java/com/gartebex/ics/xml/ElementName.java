/*
 * Gathers element names as public static final String constants so that callers share one spelling
 * of each. They are compile-time constants, so Java copies each value into every class that reads
 * it, and a changed value takes hold there only once that class is recompiled. String equality in
 * Java is exact and case-sensitive, so a single changed letter, capital or hyphen gives a
 * different name. The class has no state and no methods.
 */
package com.gartebex.ics.xml;

public class ElementName {
	public static final String ACCESSIBLE = "accessible";

	public static final String ADD = "add";

	public static final String AMOUNT = "amount";

	/**
	 * Hyphenated, unlike the camel-case names around it; the hyphen is part of the name.
	 */
	public static final String ARRAY_LIST = "array-list";

	public static final String AUTHENTICATION = "authentication";
	
	public static final String AUTHENTICATIONS = "authentications";

	public static final String CHILDREN = "children";

	public static final String CONTEXT = "context";

	public static final String CONTEXT_RULE_NAME = "contextRuleName";

	public static final String COST = "cost";

	public static final String COST_ITEM = "costItem";

	public static final String COST_ITEMS = "costItems";

	public static final String COSTS = "costs";

	public static final String COUNTRY_CONTEXT = "countryContext";

	public static final String CURRENCY = "currency";

	public static final String DELIVERABLE = "deliverable";

	public static final String ELIGIBLE = "eligible";

	/**
	 * Same string as PropertyName.ENTITLEMENT, so the string alone does not show which class it
	 * came from.
	 */
	public static final String ENTITLEMENT = "entitlement";

	public static final String ENTITLEMENTS = "entitlements";

	public static final String ERROR = "error";

	public static final String EXCHANGE_RATE = "exchangeRate";

	public static final String EXPIRATION_RULE_NAME = "expirationRuleName";

	public static final String EXTERNAL_ID = "externalId";

	public static final String FILTER_TYPE = "filterType";

	public static final String FILTER_VALUE = "filterValue";

	public static final String GROUPS = "groups";
	
	/**
	 * Same value as PropertyName.ID; the same holds for EXTERNAL_ID, NAME, PRODUCT_ID and TYPE
	 * here.
	 */
	public static final String ID = "id";

	public static final String IDENTITY = "identity";

	public static final String IDENTITIES = "identities";

	/**
	 * identity-id and identityId, the next constant, are distinct strings; the same split holds
	 * for license-id and resource-id.
	 */
	public static final String IDENTITY_HYPHEN_ID = "identity-id";

	public static final String IDENTITY_ID = "identityId";

	public static final String IDENTITY_NODE = "identityNode";

	public static final String IDENTITY_RULE_NAME = "identityRuleName";

	public static final String IDENTITY_SEARCH = "identitySearch";

	public static final String IP_ADDRESS_INFO = "ipAddressInfo";

	public static final String LICENSE = "license";

	public static final String LICENSE_DEFINITION = "licenseDefinition";

	public static final String LICENSE_DEFINITION_ID = "licenseDefinitionId";

	public static final String LICENSE_EXPIRY_DATE = "licenseExpiryDate";

	public static final String LICENSE_HYPHEN_ID = "license-id";

	public static final String LICENSE_ID = "licenseId";

	public static final String LICENSE_TYPE = "licenseType";

	public static final String MESSAGE = "message";

	public static final String NAME = "name";

	public static final String OPERATION = "operation";
	
	public static final String OPTIONS = "options";

	/**
	 * Differs from AttributeName.ORDER, whose value is order.
	 */
	public static final String ORDER_BY = "orderBy";

	public static final String PARENTS = "parents";

	public static final String PASSWORD = "password";

	public static final String PATHS = "paths";

	/**
	 * postTaxAmount and postTaxTotal, with preTaxAmount and preTaxTotal below, are four separate
	 * names; only the string tells amount from total.
	 */
	public static final String POST_TAX_AMOUNT = "postTaxAmount";

	public static final String POST_TAX_TOTAL = "postTaxTotal";

	public static final String PRE_TAX_AMOUNT = "preTaxAmount";

	public static final String PRE_TAX_TOTAL = "preTaxTotal";

	public static final String PRICE = "price";

	public static final String PRICING_OVERRIDES = "pricingOverrides";

	public static final String PROMOTION = "promotion";

	public static final String PRODUCT = "product";

	public static final String PRODUCT_ID = "productId";

	public static final String PROPERTIES = "properties";

	public static final String PROPERTY = "property";

	public static final String PROPERTY_EXPRESSION = "propertyExpression";

	public static final String PROPERTY_FILTER = "propertyFilter";

	public static final String PROPERTY_NAME = "propertyName";

	public static final String QUOTATION_ID = "quotationId";

	public static final String REFERRING_URL = "referringUrl";

	public static final String REMOVE = "remove";

	public static final String RESOURCE = "resource";

	public static final String RESOURCE_HYPHEN_ID = "resource-id";

	public static final String RESOURCE_ID = "resourceId";

	public static final String RESOURCE_NODE = "resourceNode";

	public static final String REST_SUBSCRIPTION = "restSubscription";

	public static final String RESULT = "result";

	/**
	 * revenueAmount and revenueCurrency are separate from the plain amount and currency names
	 * above.
	 */
	public static final String REVENUE_AMOUNT = "revenueAmount";

	public static final String REVENUE_CURRENCY = "revenueCurrency";

	/**
	 * sourceCountry, sourceCurrency, targetCountry and targetCurrency are four separate strings;
	 * swapping source for target gives a different name.
	 */
	public static final String SOURCE_COUNTRY = "sourceCountry";

	public static final String SOURCE_CURRENCY = "sourceCurrency";

	public static final String STATUS = "status";

	public static final String STATUS_CODE = "statusCode";

	public static final String SUBSCRIPTION = "subscription";
	
	public static final String SUBSCRIPTION_COUNT = "subscriptionCount";

	public static final String TARGET_COUNTRY = "targetCountry";

	public static final String TARGET_CURRENCY = "targetCurrency";

	public static final String TAX_RATE = "taxRate";

	public static final String TYPE = "type";

	/**
	 * All lower case, while multi-word values such as postTaxAmount are camel case; a string with
	 * different casing is a different name.
	 */
	public static final String USERNAME = "username";

	public static final String VALUE = "value";
}
