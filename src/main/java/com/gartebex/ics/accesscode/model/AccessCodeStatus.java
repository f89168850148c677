package com.gartebex.ics.accesscode.model;

/**
 * The status of an access code instance.
 *
 * @see AccessCode
 */
public enum AccessCodeStatus {
    /**
     * User can redeem this access code.
     */
	ACTIVE,

	/**
	 * User cannot redeem this access code.
	 */
	DISABLED,

	/**
	 * Code has been deleted
	 */
	DELETED
}
