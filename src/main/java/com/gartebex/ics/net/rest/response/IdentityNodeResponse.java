/*
 * Response whose handler is the factory's identity node handler; parse returns that handler's
 * result as an IdentityNode.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.IdentityNode;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class IdentityNodeResponse extends AbstractResponse implements Response
{

    public IdentityNodeResponse()
    {
        this.handler = ResponseHandlerFactory.getIdentityNodeResponseHandler();
    }

    @Override
    public IdentityNode parse() throws IcsException
    {
        // A null result passes through; any other type throws ClassCastException.
        return (IdentityNode) super.parse();
    }
}
