package com.gartebex.ics.net.rest.response.handler;

/**
 * Thrown when a response body cannot be read or parsed.
 */
public class ResponseHandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResponseHandlerException(final Throwable cause) {
		super(cause);
	}
}
