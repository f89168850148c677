package com.gartebex.ics.accesscode.service;

/**
 * List of results attempting to redeem/spend a new access code.
 *
 * @see AccessCodeService
 */
public enum AccessCodeRedemptionResultStatus {

	/**
	 * The access code is valid and has been spent.
	 */
	OK_SPENT,

	/**
	 * The access code is valid but has not been spent.
	 * Only returned when the user was not attempting to spend a code.
	 */
	OK_NOT_SPENT,

	/**
	 * The format of the access code provided is invalid
	 */
	ERROR_FORMAT_INVALID,

	/**
	 * The access code provided is not recognised
	 */
	ERROR_CODE_INVALID,

	/**
	 * The access code provided has exceeded it's maximum uses
	 */
	ERROR_CODE_MAX_USAGE,

	/**
	 * The access code provided has already been redeemed
	 */
	ERROR_CODE_REDEEMED,

	/**
	 * The access code provided has expired
	 */
	ERROR_CODE_EXPIRED,

	/**
	 * The access code provided is no longer active
	 */
	ERROR_CODE_INACTIVE,

	/**
	 * The ID of the logged in user cannot be extracted from the session ID provided.
	 */
	ERROR_ICS_SESSION_INVALID,

	/**
	 * No individual is associated with the redemption attempt
	 */
	ERROR_NO_INDIVIDUAL,

	/**
	 * Server error - e.g communications layer failure.
	 */
	ERROR_SERVER
}
