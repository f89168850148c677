package com.gartebex.ics.accesscode.model;

import com.gartebex.ics.model.Id;

import java.io.Serializable;
import java.util.Date;

/**
 * Data object representing an access code redemption that identifies that the redemption of an access code
 * has been attempted for an individual at a specific date/time.
 *
 * @see AccessCode
 */
public class AccessCodeRedemption implements Serializable {

	/**
	 * Changing this value breaks deserializing instances written earlier.
	 */
	private static final long serialVersionUID = 5675508489165126222L;
	/**
	 * Holds the whole AccessCode rather than its string. Sorting with
	 * AccessCodeRedemptionComparator needs it and its code to be non-null.
	 */
	private AccessCode accessCode;
	private Id individualId;
	/**
	 * The Date reference is stored as passed, not copied by this class.
	 */
	private Date redemptionDate;

	/**
	 * Get the access code for an (attempted) redemption.
	 * @return The access code associated with this redemption
	 */
	public AccessCode getAccessCode() {
		return accessCode;
	}

	/**
	 * Set the access code for this redemption.
	 * @param accessCode the access code associated with this redemption
	 */
	public void setAccessCode(AccessCode accessCode) {
		this.accessCode = accessCode;
	}

	/**
	 * Get the ID of the individual attempting the redemption.
	 * @return the ID of the individual associated with this redemption
	 */
	public Id getIndividualId() {
		return individualId;
	}

	/**
	 * Set the ID of the individual attempting the redemption.
	 * @param individualId the ID of the individual associated with this redemption
	 */
	public void setIndividualId(Id individualId) {
		this.individualId = individualId;
	}

	/**
	 * Get the date for the redemption.
	 * @return the date of the redemption
	 */
	public Date getRedemptionDate() {
		return redemptionDate;
	}

	/**
	 * Set the date for the redemption.
	 * @param redemptionDate the date of the redemption
	 */
	public void setRedemptionDate(Date redemptionDate) {
		this.redemptionDate = redemptionDate;
	}

}
