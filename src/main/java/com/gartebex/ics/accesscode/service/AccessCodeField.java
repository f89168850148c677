package com.gartebex.ics.accesscode.service;

/**
 * Set of access code fields that can be searched on or sorted by in a set of access codes.
 *
 * Used within the where fields for the AccessCodeService.getAccessCodes method to search on a
 * a individual or group of access code fields. For example:
 *
 * getAccessCodes(new AccessCodeWhereField(AccessCodeField.ORGANISATION_ID, "=", organisationId), null)
 *
 * will return a set of access code object that belong to a particular organisation.
 *
 * Used within AccessCodeSortField for the AccessCodeService.getAccessCodes method to sort a set of
 * returned access codes. For example:
 *
 * AccessCodeSortField acSortField1 = new AccessCodeSortField(AccessCodeField.EXPIRY_DATE, AccessCodeSortField.SORT_ORDER_ASCENDING);
 * AccessCodeSortField acSortField2 = new AccessCodeSortField(AccessCodeField.CODE, AccessCodeSortField.SORT_ORDER_DESC);
 * getAccessCodes(null, new ArrayList {acSortField1, acSortField2})
 *
 * will return all access codes, ordered firstly by their expiry date and then by their code.
 *
 * @see AccessCodeWhereField
 * @see AccessCodeSortField
 */
public enum AccessCodeField {

	/**
	 * The access code itself
	 */
	CODE,

	/**
	 * The expiry date of the code.
	 */
	EXPIRY_DATE,

	/**
	 * The organisation ID associated with the code
	 */
	ORGANISATION_ID,

	/**
	 *  The maximum number of times the user person should be allowed to redeem this
	 *  access code.
	 */
	MAXIMUM_USES,

	/**
	 * The status of the access code.
	 */
	STATUS,

	/**
	 * Number of times this access code has been used.
	 */
	USAGE_COUNT

}
