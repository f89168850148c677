package com.gartebex.ics.net.rest;

/**
 * Thrown when a request cannot be built, sent or answered.
 */
public class DispatchException extends Exception {

	private static final long serialVersionUID = 1L;

	public DispatchException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
