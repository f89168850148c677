package com.gartebex.ics.net.rest;

import org.apache.log4j.Logger;

/**
 * The <code>SimpleExceptionHandler</code> class provides implementation for handling exceptions
 */
class SimpleExceptionHandler implements ExceptionHandler {
    private static final Logger log = Logger.getLogger(SimpleExceptionHandler.class);

    /**
     * Class constructor
     */
    public SimpleExceptionHandler() {
    }
    
    /**
     * Handle exception
     */
    public void handle(Exception e) {
        process(e);
    }

    /**
     * Handle exception based on a message
     */
    public void handle(Exception e, String message) {
        // The caller's message is logged first, then the exception class.
        log.error(message);
        process(e);
    }

    /**
     * Process exception
     * @param e <code>Exception</code>
     */
    private void process(Exception e) {
        // Only the class name is logged here. The exception message appears in the stack trace.
        log.error("a " + e.getClass().getName() + " occured.");
        // The stack trace goes to standard error, not through log4j.
        e.printStackTrace();
    }
}
