/*
 * Response whose handler is the factory's resource list handler; parse returns that handler's
 * result as a list of resources.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Resource;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

import java.util.List;

public class ResourceListResponse extends AbstractResponse implements Response
{

    public ResourceListResponse()
    {
        this.handler = ResponseHandlerFactory.getResourceListResponseHandler();
    }

    @Override
    public List<Resource> parse() throws IcsException
    {
        // The cast is unchecked, so the element type is not checked until an element is used.
        return (List<Resource>) super.parse();
    }
}
