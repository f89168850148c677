/*
 * IcsException declared by several IcsApi identity methods, carrying only a caller-supplied
 * message.
 */
package com.gartebex.ics.net;

import com.gartebex.ics.IcsException;

public class InvalidIdentityException extends IcsException {

	private static final long serialVersionUID = 4615132098861992935L;

	public InvalidIdentityException(String message) {
		super(message);
	}

}
