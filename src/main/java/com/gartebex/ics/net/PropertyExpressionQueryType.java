/*
 * Maps each query type to the lowercase definition string that
 * IcsApi.executePropertyExpressionQuery is typed by.
 */
package com.gartebex.ics.net;

public enum PropertyExpressionQueryType {
	
	RESOURCE ("resource"),
	PRODUCT ("product"),
	SUBSCRIPTION ("subscription");

	private String definition;
	
	PropertyExpressionQueryType(String definition) {
		this.definition = definition;
	}
	
	public String getDefinition() {
		return definition;
	}
	
	/**
	 * Scans values in declaration order for an exact, case-sensitive match, e.g. "product" gives
	 * PRODUCT while "Product" or null gives null.
	 */
	public static PropertyExpressionQueryType getPropertyExpressionQueryType(String definition) {
		
		for (PropertyExpressionQueryType propertyExpressionQueryType : PropertyExpressionQueryType.values()) {
			if (propertyExpressionQueryType.getDefinition().equals(definition)) {
				return propertyExpressionQueryType;
			}
		}
		
		return null;
	}
}
