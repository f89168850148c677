/*
 * Lists the path segments and parameter names that requests join into ICS urls. toString returns
 * the segment text, so constants can be concatenated straight into strings.
 */
package com.gartebex.ics.net.rest.request;

/**
 * Contains all Rest resources used in Rest requests
 * 
 */
public enum RestResource {

	REST_API ("/api" + "/rest/"),
	SESSION ("session"),
	IDENTITY ("identity"),
	RESOURCE ("resource"),
	NODE ("node"),
	GROUP ("group"),
	AUTHORIZE ("authorize"),
	PRODUCT ("product"),
	SUBSCRIPTION ("subscription"),
	DELIVERABLE ("deliverable"),
	LICENSE ("license"),
	DEFINITION ("definition"),
	/**
	 * A composite constant may only refer to constants declared above it. This one joins the two
	 * names with no separator, giving "licensedefinition".
	 */
	LICENSE_DEFINITION(LICENSE.getName()+DEFINITION.getName()),
	ANCESTOR_PATH ("ancestorpath"),
	/**
	 * Concatenation calls toString on ANCESTOR_PATH, giving "item/ancestorpath".
	 */
	ITEM_ANCESTOR_PATH("item/"+ANCESTOR_PATH),
	IDENTITY_ANCESTOR_PATH("identity/"+ANCESTOR_PATH),
	PROPERTY ("property"),
	PROPERTY_DEFINITION(PROPERTY.getName()+DEFINITION.getName()),
	PROMOTION("promotion"),
	PROMOTION_EVALUATION(PROMOTION.getName()+"/evaluate"),
	PROMOTION_ELIGIBILITY(PROMOTION.getName()+"/eligibility"),
	CONTEXT ("context"),
	SESSION_ID("sessionid"),
	AUTHENTICATION("authentication"),
	EXPRESSION("expression");

	private final String name;

	private RestResource(String name) {
		this.name = name;
	}

	private String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return getName();
	}
	
}
