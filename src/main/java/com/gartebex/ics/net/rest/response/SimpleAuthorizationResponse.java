/*
 * Response whose handler is the factory's simple authorization handler; parse returns that
 * handler's result as a SimpleAuthorization.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.SimpleAuthorization;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

/**
 * Encapsulates authorization information received from service.
 */
public class SimpleAuthorizationResponse extends AbstractResponse implements Response
{

    public SimpleAuthorizationResponse()
    {
        this.handler = ResponseHandlerFactory.getSimpleAuthorizationResponseHandler();
    }

    @Override
    public SimpleAuthorization parse() throws IcsException
    {
        // A null result passes through; a result of any other type throws ClassCastException.
        return (SimpleAuthorization) super.parse();
    }
}
