/*
 * Exception thrown by PropertyConverter when a string does not parse as a date or date-time; each
 * of its four constructors passes its arguments to IcsException.
 */
package com.gartebex.ics.util;

import com.gartebex.ics.IcsException;

public class PropertyConverstionException extends IcsException {
	private static final long serialVersionUID = -2304230964928953845L;

	public PropertyConverstionException() {
		super();
	}

	public PropertyConverstionException(String message, Throwable cause) {
		super(message, cause);
	}

	public PropertyConverstionException(String message) {
		super(message);
	}

	public PropertyConverstionException(Throwable cause) {
		super(cause);
	}

}
