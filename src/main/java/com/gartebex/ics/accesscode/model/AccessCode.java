package com.gartebex.ics.accesscode.model;

import com.gartebex.ics.model.Id;

import java.io.Serializable;
import java.util.Date;

/**
 * Data object representing an access code and it's property values.
 *
 * @see AccessCodeRedemption
 */
public class AccessCode implements Serializable {

	/**
	 * Changing this value stops instances serialized under the old value from deserializing.
	 */
	private static final long serialVersionUID = 6562852803317900476L;

    /**
     * The access code String value.
     */
	private String code;

	/**
	 * May be null until set; nothing here requires an organisation.
	 */
	private Id organisationId;
	/**
	 * The setter keeps the caller's Date reference, so later changes to that Date show through
	 * here.
	 */
	private Date expiryDate;

	/**
	 * The maximum number of times an access code can be spent.
	 */
	private int maximumUses;
	/**
	 * Not checked against maximumUses here; a count above the maximum is accepted as given.
	 */
	private int usageCount;

	/**
	 * Null until set. A new instance has no status rather than ACTIVE.
	 */
	private AccessCodeStatus status;

	/**
	 * Get the access code string value.
	 * @return the access code string value
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * Set the access code string value.
	 * @param code the access code string value
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Get the organisation ID associated with this access code.
	 * @return the organisation ID associated with this access code
	 */
	public Id getOrganisationId() {
		return organisationId;
	}

	/**
	 * Set the organisation ID associated with this access code.
	 * @param organisationId the organisation ID associated with this access code
	 */
	public void setOrganisationId(Id organisationId) {
		this.organisationId = organisationId;
	}

	/**
	 * Get the expiry date of the access code.
	 * @return the access code expiry date
	 */
	public Date getExpiryDate() {
		return expiryDate;
	}

	/**
	 * Set the expiry date of the access code.
	 * @param expiryDate the expiry date for the access code
	 */
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	/**
	 * The maximum number of times this access code can be redeemed.
	 * @return The maximum amount of times this access code can be redeemed.
	 */
	public int getMaximumUses() {
		return maximumUses;
	}

	/**
	 * Set the maximum number of times this access code can be redeemed.
	 * @param maximumUses the maximum number of times this access code can be redeemed
	 */
	public void setMaximumUses(int maximumUses) {
		// No range check; zero or negative values are stored unchanged.
		this.maximumUses = maximumUses;
	}

	/**
	 * Get the access code status.
	 * @return the status of the access code
	 */
	public AccessCodeStatus getStatus() {
		return status;
	}

	/**
	 * Set the status of the access code.
	 * @param status the access code status
	 */
	public void setStatus(AccessCodeStatus status) {
		this.status = status;
	}

	/**
	 * Get the number of times this access code has been used.
	 * @return the number of times this access code has been used
	 */
	public int getUsageCount() {
		return usageCount;
	}

	/**
	 * Set the number of times this access code has been used.
	 * @param usageCount the number of times this access code has been used.
	 */
	public void setUsageCount(int usageCount) {
		// No range check; callers must keep this consistent with maximumUses themselves.
		this.usageCount = usageCount;
	}


}
