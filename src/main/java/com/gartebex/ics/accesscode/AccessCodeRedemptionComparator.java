package com.gartebex.ics.accesscode;

import com.gartebex.ics.accesscode.model.AccessCodeRedemption;

import java.util.Comparator;

/**
 * Used to sort AccessCodeRedemption object collections by access code.
 *
 * @see AccessCodeRedemption
 */
public class AccessCodeRedemptionComparator implements Comparator<AccessCodeRedemption> {

	/**
	 * Compare two AccessCodeRedemption object by alphabetical ordering of their access codes
	 */
	@Override
	public int compare(AccessCodeRedemption accessCodeRedemption1, AccessCodeRedemption accessCodeRedemption2) {
		// Both redemptions need an access code with a non-null code, or this throws
		// NullPointerException. String.compareTo is case-sensitive, so "B1" sorts before "a1".
		return accessCodeRedemption1.getAccessCode().getCode().compareTo(accessCodeRedemption2.getAccessCode().getCode());
	}

}
