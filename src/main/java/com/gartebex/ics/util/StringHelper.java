package com.gartebex.ics.util;

@Deprecated
public class StringHelper {

	/*
	 * \s does not match the non-breaking space (U+00A0), so it is matched
	 * separately.
	 */
	private static final String NULL_OR_BLANK_PATTERN = "(\\s|\\u00a0)*";

	public static boolean isNullOrBlank(String value) {
		if (value == null || value.matches(NULL_OR_BLANK_PATTERN)) {
			return true;
		}
		return false;
	}
}
