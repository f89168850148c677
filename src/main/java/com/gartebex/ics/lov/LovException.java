/*
 * Reports LOV failures as an IcsException, with a message alone or with the underlying cause.
 */
package com.gartebex.ics.lov;

import com.gartebex.ics.IcsException;

/**
 * Exception thrown by LOV operations.
 *
 */
public class LovException extends IcsException {

    private static final long serialVersionUID = -5100877425859846521L;

    public LovException(String s, Throwable cause) {
        super(s, cause);
    }

    public LovException(String message) {
        super(message);
    }

}
