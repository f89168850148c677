/*
 * IcsException declared by many IcsApi lookup and authentication calls; it carries only a message.
 */
package com.gartebex.ics.net;

import com.gartebex.ics.IcsException;

public class MultipleIdentityException extends IcsException {

	private static final long serialVersionUID = 4615132098861992935L;

	public MultipleIdentityException(String message) {
		super(message);
	}

}
