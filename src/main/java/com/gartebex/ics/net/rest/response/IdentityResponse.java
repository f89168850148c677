/*
 * Response whose handler is the factory's identity handler; parse returns that handler's result as
 * a single Identity.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class IdentityResponse extends AbstractResponse implements Response
{

    public IdentityResponse()
    {
        this.handler = ResponseHandlerFactory.getIdentityResponseHandler();
    }

    @Override
    public Identity parse() throws IcsException
    {
        // A null result passes through; any other type throws ClassCastException.
        return (Identity) super.parse();
    }
}
