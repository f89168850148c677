/*
 * Works out the key for the next value of a multi-value property stored as "name/N", given the
 * names already in use. It refuses when the bare name already exists as a single-value property or
 * when an existing key ends in a bare slash.
 */
package com.gartebex.ics.util;

import com.gartebex.ics.IcsException;

import java.util.Set;

public class PropertyUtils {

	public static String getNextMultiValueProperty(String propertyName, Set<String> existingPropertyNames)
			throws IcsException {
		int idx = 0;
		if (existingPropertyNames != null) {
			for (String existingPropertyName : existingPropertyNames) {
				// check if the property name matches existing property name
				if (existingPropertyName.equals(propertyName)) {
					throw new IcsException("Property " + propertyName + " is not a multi-value property");
				}
				// check if the property name is matching multi-value property
				// name
				if (existingPropertyName.startsWith(propertyName + "/")) {
					int i = existingPropertyName.indexOf("/");
					if (i + 1 == existingPropertyName.length()) {
						throw new IcsException(
								"Existing multi-value property " + existingPropertyName + " is not valid");
					}
					// Picks one past the largest index, e.g. existing x/0 and x/2 give x/3; a null
					// or empty set gives x/0.
					int lastVal = Integer.parseInt(existingPropertyName.substring(i + 1));
					if (lastVal >= idx) {
						idx = lastVal + 1;
					}
				}
			}
		}

		return propertyName + "/" + idx;

	}
}
