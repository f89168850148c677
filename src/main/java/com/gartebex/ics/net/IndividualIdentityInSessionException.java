/*
 * IcsException declared by the IcsApi authenticate methods; it carries only a caller-supplied
 * message.
 */
package com.gartebex.ics.net;

import com.gartebex.ics.IcsException;

public class IndividualIdentityInSessionException extends IcsException {

    private static final long serialVersionUID = -7928856131656218593L;

    public IndividualIdentityInSessionException(String message) {
        super(message);
    }
}
