package com.gartebex.ics.expression;

import com.gartebex.ics.IcsException;

public class PropertyExpressionException extends IcsException {

	private static final long serialVersionUID = -1786983422433800187L;

	/**
	 * Create a new PropertyExpressionException.
	 */
	public PropertyExpressionException() {
		super();
	}

	/**
	 * Create a new PropertyExpressionException.
	 * @param message
	 * @param cause
	 */
	public PropertyExpressionException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Create a new PropertyExpressionException.
	 * @param message
	 */
	public PropertyExpressionException(final String message) {
		super(message);
	}

	/**
	 * Create a new PropertyExpressionException.
	 * @param cause
	 */
	public PropertyExpressionException(final Throwable cause) {
		super(cause);
	}

}
