package com.gartebex.ics;

/**
 * Checked base exception for the ICS API. PropertyExpressionException extends it, so a handler for
 * IcsException also catches that.
 */
public class IcsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Create a new IcsException.
	 */
	public IcsException() {
		super();
	}

	/**
	 * Create a new IcsException.
	 * @param message
	 */
	public IcsException(final String message) {
		super(message);
	}

	/**
	 * Create a new IcsException.
	 * @param cause
	 */
	public IcsException(final Throwable cause) {
		super(cause);
	}

	/**
	 * Create a new IcsException.
	 * @param message
	 * @param cause
	 */
	public IcsException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
