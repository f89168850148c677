/*
 * Response whose handler is the factory's resource handler; parse returns that handler's result as
 * a single Resource.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Resource;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class ResourceResponse extends AbstractResponse implements Response
{

    public ResourceResponse()
    {
        this.handler = ResponseHandlerFactory.getResourceResponseHandler();
    }

    @Override
    public Resource parse() throws IcsException
    {
        // A null result passes through; any other type throws ClassCastException.
        return (Resource) super.parse();
    }
}
