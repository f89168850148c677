package com.gartebex.ics.accesscode.service;

import java.io.Serializable;

/**
 * Defines a filtering mechanism for access codes used by the AccessCodeService to
 * search for access codes where a field matches some value.
 *
 * @see AccessCodeService
 */
public class AccessCodeWhereField implements Serializable {

	/**
	 * Keep this value fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = -2355576613572832658L;

	/**
	 * Equals
	 */
	public static final String COMPARATOR_EQUALS = "=";

	/**
	 * Greater than
	 */
	public static final String COMPARATOR_GREATER_THAN = ">";

	/**
	 * Less than
	 */
	public static final String COMPARATOR_LESS_THAN = "<";

	/**
	 * Greater than or equal to
	 */
	public static final String COMPARATOR_GREATER_THAN_OR_EQUAL = ">=";

	/**
	 * Less than or equal to
	 */
	public static final String COMPARATOR_LESS_THAN_OR_EQUAL = "<=";


	/**
	 * All three arguments replace the field defaults, so passing null keeps null. The comparator
	 * is not checked against the constants above.
	 */
	public AccessCodeWhereField(AccessCodeField accessCodeField, String comparator, String value) {
		super();
		this.accessCodeField = accessCodeField;
		this.comparator = comparator;
		this.value = value;
	}

	private AccessCodeField accessCodeField;
	/**
	 * Always overwritten by the constructor, since it is the only constructor.
	 */
	private String comparator = COMPARATOR_EQUALS;
	/**
	 * The value is text for every field, so dates and numbers must be passed as strings.
	 */
	private String value ="";

	public AccessCodeField getAccessCodeField() {
		return accessCodeField;
	}
	public void setAccessCodeField(AccessCodeField accessCodeField) {
		this.accessCodeField = accessCodeField;
	}
	public String getComparator() {
		return comparator;
	}
	public void setComparator(String comparator) {
		this.comparator = comparator;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
