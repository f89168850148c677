package com.gartebex.ics.accesscode.model;

import com.gartebex.ics.accesscode.service.AccessCodeRedemptionResultStatus;

import java.io.Serializable;

/**
 * Data object representing the result of an access code redemption attempt.
 *
 * @see AccessCodeRedemption
 */
public class AccessCodeRedemptionResult implements Serializable {

	/**
	 * Changing this value breaks deserializing instances written earlier.
	 */
	private static final long serialVersionUID = 5449021775415789062L;
	private AccessCode accessCode;
	private AccessCodeRedemptionResultStatus redemptionResultStatus;

	/**
	 * Create a new AccessCodeRedemptionResult.
	 * @param accessCode the access code associated to the access code redemption result.
	 * @param redemptionResultStatus the status of the result
	 */
	public AccessCodeRedemptionResult (AccessCode accessCode, AccessCodeRedemptionResultStatus redemptionResultStatus) {
		// There are no setters, so both values stay as given here. Either may be null.
		this.accessCode = accessCode;
		this.redemptionResultStatus = redemptionResultStatus;
	}

	/**
	 * The access code which was attempted to be redeemed, regardless of the success of failure of
	 * the redemption attempt.
	 * @return The access code the redemption attempt was made against.
	 */
	public AccessCode getAccessCode() {
		// Set whether the redemption succeeded or failed, so callers can report on the code in
		// both cases.
		return accessCode;
	}

	/**
	 * The result status of the user's redemption attempt.
	 * @return The result status of the redemption attempt.
	 */
	public AccessCodeRedemptionResultStatus getRedemptionResultStatus() {
		return redemptionResultStatus;
	}

}
