package com.gartebex.ics.accesscode.service;

import java.io.Serializable;

/**
 * Provides a mechanism for sorting the results of a collection of access codes
 * by one of their fields.
 * @see AccessCodeService
 */
public class AccessCodeSortField implements Serializable {

	private static final long serialVersionUID = -6533835040919090182L;

	/**
	 * Use these string constants as sortOrder; any other string is stored unchecked.
	 */
	public static String SORT_ORDER_ASCENDING = "ASC";

	public static String SORT_ORDER_DESC = "DESC";

	/**
	 * Both arguments overwrite the field defaults. A null sortOrder stays null rather than falling
	 * back to ascending.
	 */
	public AccessCodeSortField(AccessCodeField accessCodeField, String sortOrder) {
		super();
		this.accessCodeField = accessCodeField;
		this.sortOrder = sortOrder;
	}

	private AccessCodeField accessCodeField = null;
	/**
	 * This default is always replaced by the constructor argument, since no other constructor
	 * exists.
	 */
	private String sortOrder = SORT_ORDER_ASCENDING;

	public AccessCodeField getAccessCodeField() {
		return accessCodeField;
	}
	public void setAccessCodeField(AccessCodeField accessCodeField) {
		this.accessCodeField = accessCodeField;
	}
	public String getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

}
