/*
 * Unchecked exception whose message joins a class name and a method name with a dot; because it is
 * a RuntimeException, methods such as SimpleSession.terminate can throw it while declaring only
 * IcsException.
 */
package com.gartebex.ics.net;

public class UnsupportedMethodException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnsupportedMethodException(final String className, final String methodName) {
        super(className + "." + methodName + " is not supported.");
    }

    /**
     * Uses the fully qualified class name, e.g. "com.gartebex.ics.net.SimpleSession.terminate() is not
     * supported."
     */
    public UnsupportedMethodException(final Class<?> clazz, final String methodName) {
        super(clazz.getName() + "." + methodName + " is not supported.");
    }
}
