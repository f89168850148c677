/*
 * IcsException thrown by AbstractIcsApi.createAuthenticationData when username, password, IP
 * address and referer are all blank; the no-argument constructor sets no message.
 */
package com.gartebex.ics.net;

import com.gartebex.ics.IcsException;

public class NoAuthenticationDataException extends IcsException {

    private static final long serialVersionUID = -7170596499116730037L;

    public NoAuthenticationDataException() {
        super();
    }

    public NoAuthenticationDataException(String message) {
        super(message);
    }
}
