/*
 * Static helpers that read and change Identity objects in place. They cover filtering by the
 * "type" property and multi-value properties stored under numbered keys "base/0", "base/1" and so
 * on. They also append comments, pick the identity whose id has the largest number after an "id"
 * prefix, lower-case an individual's emails and usernames, and flag whether passwords are
 * encrypted. addComment builds on addMultiValueProperty and writes three parallel lists (comment,
 * commentBy, commentDate), each getting its own next index.
 */
package com.gartebex.ics.util;

import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentityType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class IdentityUtils {

	public static List<Identity> filterByType(List<Identity> identities, IdentityType identityType) {
		List<Identity> results = new ArrayList<Identity>();

		for (Identity identity : identities) {
			if (identityTypeCheck(identity, identityType)) {
				results.add(identity);
			}
		}

		return results;
	}

	public static boolean identityTypeCheck(Identity identity, IdentityType type) {
		String t = identity.getPropertyValue("type");
		// Compares the raw "type" property with the enum's string value; an identity without a
		// type never matches.
		if (t != null && t.equals(type.getValue())) {
			return true;
		}
		return false;
	}

	public static void addMultiValueProperty(Identity identity, String basePropertyName, String propertyVaue) {
		int idx = 0;
		// Picks one past the largest existing suffix among "base/N" keys, so base/0 and base/3
		// give base/4 and gaps are not refilled; the trailing slash keeps "comment" from matching
		// "commentBy/N", and a non-integer suffix throws NumberFormatException.
		for (String propertyName : identity.getProperties().keySet()) {
			if (propertyName.startsWith(basePropertyName + "/")) {
				int propIdx = Integer.parseInt(propertyName.substring(propertyName.lastIndexOf('/') + 1));
				if (propIdx >= idx) {
					idx = propIdx + 1;
				}
			}
		}
		identity.setProperty(basePropertyName + "/" + idx, propertyVaue);
	}

	public static void removeMultiValuePoperty(Identity identity, String propertyName) {
		// Removes one entry and renumbers the rest from 0: with base/0 to base/2, removing base/1
		// nulls all three slots and writes the two kept values back as base/0 and base/1. The scan
		// stops at the first missing index.
		String basePropertyName = propertyName.substring(0, propertyName.lastIndexOf('/'));
		int pidx = 0;
		List<String> propertyValues = new ArrayList<String>();

		while (true) {
			String existingProperty = basePropertyName + "/" + pidx;
			if (!identity.getProperties().containsKey(existingProperty)) {
				break;
			}

			if (!existingProperty.equals(propertyName)) {
				propertyValues.add(identity.getPropertyValue(existingProperty));
			}
			identity.setProperty(existingProperty, null);
			pidx++;
		}

		for (int i = 0; i < propertyValues.size(); i++) {
			identity.setProperty(basePropertyName + "/" + i, propertyValues.get(i));
		}

	}

	public static void addComment(Identity identity, String comment, String author) {
		IdentityUtils.addMultiValueProperty(identity, "comment", comment);
		IdentityUtils.addMultiValueProperty(identity, "commentBy", author);
		IdentityUtils.addMultiValueProperty(identity, "commentDate", PropertyConverter.dateToString(new Date()));
	}

	/**
	 * Ids that are not "id" followed by an integer are skipped; the result is null for an empty
	 * list or when none qualify, and on a tie the earlier identity wins because only a strictly
	 * larger number replaces it.
	 */
	public static Identity getIdentityWithHighestId(List<Identity> identities) {
		Identity returnIdentity = null;
		for (Identity identity : identities) {
			Integer id = getIdNumberPart(identity.getId());
			if (id != null) {
				if (returnIdentity != null) {
					Integer prevId = getIdNumberPart(returnIdentity.getId());
					if (id > prevId) {
						returnIdentity = identity;
					}
				} else {
					returnIdentity = identity;
				}
			}
		}
		return returnIdentity;
	}

	public static void lowerCaseIndividualUsernameAndEmail(Identity individual) {
		String type = individual.getPropertyValue("type");

		// Only identities typed as individuals are changed; every property whose name starts with
		// emailAddress, such as each emailAddress/N, is lower-cased.
		if (StringUtils.isBlank(type) || !type.equals(IdentityType.INDIVIDUAL.getValue())) {
			return;
		}

		for (String propertyName : individual.getProperties().keySet()) {
			if (propertyName.startsWith("emailAddress")) {
				individual.setProperty(propertyName,
						StringUtils.lowerCase(individual.getPropertyValue(propertyName)));
			}
		}

		for (Authentication authentication : individual.getAuthentications()) {
			authentication.setUsername(StringUtils.lowerCase(authentication.getUsername()));
		}
	}

	public static void setAuthenticationPasswordEncryptedFlag(Identity identity, boolean passwordIsEncrypted) {
		for (Authentication authentication : identity.getAuthentications()) {
			// Only authentications with a non-blank password get the flag, stored as the string
			// "true" or "false".
			if (StringUtils.isNotBlank(authentication.getPassword())) {
				authentication.setProperty("ICS:passwordIsEncrypted", passwordIsEncrypted ? "true" : "false");
			}
		}
	}

	private static Integer getIdNumberPart(Id identityId) {
		// The value must be longer than the prefix: "id42" yields 42, while "id", "idx" or "user7"
		// yield null, as does a number beyond int range.
		if (identityId.getValue().startsWith("id") && identityId.getValue().length() > 2) {
			String n = identityId.getValue().substring(2);
			try {
				return Integer.parseInt(n);
			} catch (NumberFormatException nfe) {
				return null;
			}
		}
		return null;
	}
}
