/*
 * Response whose handler is the factory's id handler; parse returns that handler's result as an
 * Id.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class IdResponse extends AbstractResponse implements Response
{

    public IdResponse()
    {
        this.handler = ResponseHandlerFactory.getIdResponseHandler();
    }

    @Override
    public Id parse() throws IcsException
    {
        // A null result passes through; any other type throws ClassCastException.
        return (Id) super.parse();
    }
}
