package com.gartebex.ics.model;

import com.gartebex.ics.util.PropertyConverstionException;
import com.gartebex.ics.util.PropertyConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * An individual roaming with an organisation. The individual holds a "roamingIdDate/N" property
 * "organisationId~yyyy-MM-dd", the day roaming started; the organisation's "roamingPeriod" property
 * is the number of days roaming lasts ("0" turns roaming off).
 */
public class RoamingRelationship
{
	private Identity organisation;
	private String individualRelationshipPropertyName;
	private String individualRelationshipPropertyValue;
	private long daysLeftRoaming;

	/**
	 * @throws PropertyConverstionException when the individual has no roaming property for the
	 *         organisation, or its date cannot be read
	 */
	public RoamingRelationship(Identity individual, Identity organisation) throws PropertyConverstionException
	{
		this.organisation = organisation;
		for (Map.Entry<String, String> property : individual.getProperties().entrySet())
		{
			if (property.getKey().startsWith("roamingIdDate") && property.getValue() != null
					&& PropertyConverter.identityRelationshipStringToId(property.getValue()).equals(organisation.getId()))
			{
				individualRelationshipPropertyName = property.getKey();
				individualRelationshipPropertyValue = property.getValue();
				break;
			}
		}
		if (individualRelationshipPropertyValue == null)
		{
			throw new PropertyConverstionException("No roaming property for organisation " + organisation.getId());
		}
		Date roamingStart = PropertyConverter.identityRelationshipStringToDate(individualRelationshipPropertyValue);
		Date today = DateUtils.truncate(new Date(), Calendar.DATE);
		// Both dates are local midnights, so rounding absorbs a daylight saving hour.
		long daysRoaming = Math.round((today.getTime() - roamingStart.getTime()) / (double) DateUtils.MILLIS_PER_DAY);
		daysLeftRoaming = NumberUtils.toInt(organisation.getPropertyValue("roamingPeriod"), 0) - daysRoaming;
	}

	public Identity getOrganisation()
	{
		return organisation;
	}

	/**
	 * @return the individual's property holding this relationship, e.g. "roamingIdDate/2"
	 */
	public String getIndividualRelationshipPropertyName()
	{
		return individualRelationshipPropertyName;
	}

	/**
	 * @return "organisationId~yyyy-MM-dd"
	 */
	public String getIndividualRelationshipPropertyValue()
	{
		return individualRelationshipPropertyValue;
	}

	/**
	 * @return the days of roaming left: zero or more while roaming lasts, negative once it has ended
	 */
	public long getDaysLeftRoaming()
	{
		return daysLeftRoaming;
	}
}
