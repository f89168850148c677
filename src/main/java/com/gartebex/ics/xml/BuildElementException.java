/*
 * A checked exception, so callers must catch or declare it; its four constructors pass straight
 * through to those of Exception.
 */
package com.gartebex.ics.xml;

public class BuildElementException extends Exception {

	private static final long serialVersionUID = 1L;

	public BuildElementException() {
	};

	public BuildElementException(String message) {
		super(message);
	};

	public BuildElementException(String message, Throwable cause) {
		super(message, cause);
	};

	public BuildElementException(Throwable cause) {
		super(cause);
	};

}
