package com.gartebex.ics.net.rest;

import java.util.Map;
import java.util.TreeMap;

/**
 * The {@link ResponseCode} is a value-building enum used communicate the appropriate response
 * for a given ICS service request.
 * 
 * 
 */
public enum ResponseCode {

	/**
	 * Typical code used when a request is successful.
	 */
	OK(200, "The ICS request was successful."),

	/**
	 * Typical code used when a request is flawed.
	 */
	BAD_REQUEST(400, "A bad ICS request occurred."),

	/**
	 * Typical code used when a requests invokes forbiden behavior for the service.
	 */
	FORBIDDEN(403, "A forbidden ICS request occurred."),

	/**
	 * Typical code used when a request finds nothing.
	 */
	NOT_FOUND(404, "The ICS request didn't find anything."),

	/**
	 * Typical code used when a create request is successful.
	 */
	CREATED(201, "The ICS create request was successful."),

	/**
	 * Typical code used when an update request is successful.
	 */
	OTHER(303, "The ICS update request was successful."),

	/**
	 * Code used when a conflict occurs during the request.
	 */
	CONFLICT(409, "A confilct occurred during the ICS request"),
	
	/**
	 * Returned when the response status is not detailed enough.
	 */
	UNKNOWN(0, "An unknown ICS error occurred.");
	
	/**
	 * Being an instance field, each constant holds its own map; Java forbids an enum constructor
	 * from touching a non-constant static field, so a shared map could not be filled there.
	 */
	Map<Integer, ResponseCode> responseMap = new TreeMap<Integer, ResponseCode>();

	/**
	 * @see {@link ResponseCode#value()}
	 */
	private int value;

	/**
	 * @see {@link ResponseCode#description()}
	 */
	private String description;

	/**
	 * Simple value-builder implementation for converting an <code>int</code> into a predetermined
	 * value defined in this <code>enum</code>.
	 * 
	 * @param httpCode
	 *            intended to contain an <code>int</code> mapped to an {@link ResponseCode}.
	 */
	ResponseCode (int httpCode, String description) {
		// UNKNOWN uses 0, which no HTTP status takes, so it cannot collide with a real code.
		this.value = httpCode;
		this.description = description;
	}

	/**
	 * The ICS service sends out <code>int</code> codes for successful and unsuccessful requests. This method returns the corresponding <code>int</code> value for this
	 * iteration of the {@link ResponseCode}.
	 * 
	 * @return an <code>int</code> representing the value assigned to the {@link ResponseCode}.
	 */
	public int value () {
		// Declaration order is not numeric (CREATED 201 comes after NOT_FOUND 404), so compare by
		// value(), not ordinal().
		return value;
	}

	/**
	 * Returns a string description of the response code in plain words
	 */
	public String description () {
		return description;
	}
}
