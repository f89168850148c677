package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Identity;

/**
* SAX-based implementation of an object that unmarshalls the response
* from an ICS ReST call into an Identity object.
*
*/
public class IdentityResponseHandler extends BaseIdentityResponseHandler {

    @Override
    public Identity getUnmarshalled() {
        // Returns the identity built by the superclass during parsing.
        return identity;
    }

}
