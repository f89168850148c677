/*
 * Response whose handler is the factory's resource node handler; parse returns that handler's
 * result as a ResourceNode.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.ResourceNode;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class ResourceNodeResponse extends AbstractResponse implements Response
{

    public ResourceNodeResponse()
    {
        this.handler = ResponseHandlerFactory.getResourceNodeResponseHandler();
    }

    @Override
    public ResourceNode parse() throws IcsException
    {
        // A null result passes through; any other type throws ClassCastException.
        return (ResourceNode) super.parse();
    }
}
