package com.gartebex.ics.net.rest;

/**
 * An implementation of an {@link ExceptionHandler} establishes processing instructions
 * for different class types of {@link Exception}s.
 * 
 */
interface ExceptionHandler {
	
	/**
	 * Handles the passed-in {@link Exception} according to the current implementation's logic.
	 * This handle-method must not complain if there is no {@link String} message included. 
	 * 
	 * @param e is used for determining the exceptions type.
	 */
	void handle (Exception e);
	
	/**
	 * Handles the passed-in {@link Exception} according to the current implementation's logic.
	 * The {@link String} message is typically an informational message intended for logging at
	 * the highest layer possible in code.
	 * 
	 * @param e is used for determining the exceptions type.
	 * @param message is used for exception handling details.
	 */
	void handle (Exception e, String message);
}
