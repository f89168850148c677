/*
 * Converts between Date values and the string forms stored in properties: date yyyy-MM-dd, time
 * HH:mm:ss and date-time yyyy-MM-dd'T'HH:mm:ss, formatted and parsed in the JVM default time zone.
 * Relationship values join an identity id and a date as "id~yyyy-MM-dd", and the two parse methods
 * split that string on its first "~". Parse failures are rethrown as PropertyConverstionException
 * with the offending value in the message.
 */
package com.gartebex.ics.util;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.ModelFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PropertyConverter {

	public static String dateToString(Date date) {
		return getDateFormat().format(date);
	}

	public static String timeToString(Date date) {
		return getTimeFormat().format(date);
	}

	public static String dateTimeToString(Date date) {
		return getDateTimeFormat().format(date);
	}

	public static Date stringToDate(String value) throws PropertyConverstionException {
		Date date = null;

		try {
			// SimpleDateFormat is lenient by default and parse(String) need not consume the whole
			// text, so trailing characters are accepted; only an unparseable start raises
			// ParseException.
			date = getDateFormat().parse(value);
		} catch (ParseException e) {
			throw new PropertyConverstionException("Exception converting " + value + " to a date", e);
		}

		return date;
	}

	public static Date stringToDateTime(String value) throws PropertyConverstionException {
		Date date = null;

		try {
			date = getDateTimeFormat().parse(value);
		} catch (ParseException e) {
			throw new PropertyConverstionException("Exception converting " + value + " to a date-time", e);
		}

		return date;
	}
	
	public static String identityRelationshipToString(Id identityId, Date relationshipDate) {
		return identityId.getValue() + "~" + dateToString(relationshipDate);
	}
	
	public static Date identityRelationshipStringToDate(String identityRelationshipPropertyValue) throws PropertyConverstionException {
		// The date is everything after the first "~"; without a "~", indexOf returns -1 and the
		// whole string is parsed as a date.
		String datePart = identityRelationshipPropertyValue.substring(identityRelationshipPropertyValue.indexOf("~") + 1, identityRelationshipPropertyValue.length());
		return stringToDate(datePart);
	}

	public static Id identityRelationshipStringToId(String identityRelationshipPropertyValue) throws PropertyConverstionException {
		// The id is everything before the first "~"; without a "~", substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String idPart = identityRelationshipPropertyValue.substring(0, identityRelationshipPropertyValue.indexOf("~"));
		return ModelFactory.createId(idPart);
	}

	/**
	 * Creates a new SimpleDateFormat instance on each call.
	 * 
	 * @return new SimpleDateFormat instance
	 */
	private static SimpleDateFormat getDateFormat() {
		// A fresh instance per call means no SimpleDateFormat, which is not thread-safe, is shared
		// between threads.
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	private static SimpleDateFormat getTimeFormat() {
		return new SimpleDateFormat("HH:mm:ss");
	}

	private static SimpleDateFormat getDateTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	}
}
