/*
 * IcsException declared by IcsApi.bindSession, carrying only a caller-supplied message.
 */
package com.gartebex.ics.net;

import com.gartebex.ics.IcsException;

public class InvalidSessionException extends IcsException {

	private static final long serialVersionUID = 7260007880610013787L;

	public InvalidSessionException(String message) {
		super(message);
	}

}
