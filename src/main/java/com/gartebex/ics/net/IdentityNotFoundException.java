/*
 * IcsException for failed identity lookups; the Id constructor builds its message by string
 * concatenation, so a null id prints as "null".
 */
package com.gartebex.ics.net;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;

public class IdentityNotFoundException extends IcsException {

	private static final long serialVersionUID = -4573581397363035228L;

	public IdentityNotFoundException(Id identityId) {
		super("Unable to find identity with id " + identityId);
	}
	
	public IdentityNotFoundException(String message) {
		super(message);
	}
}
