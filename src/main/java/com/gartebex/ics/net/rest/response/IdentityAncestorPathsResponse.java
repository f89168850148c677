/*
 * Response whose handler is the factory's identity ancestor paths handler; parse returns a list of
 * paths, each a list of ids.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

import java.util.List;

public class IdentityAncestorPathsResponse extends AbstractResponse implements Response
{

    public IdentityAncestorPathsResponse()
    {
        this.handler = ResponseHandlerFactory.getIdentityAncestorPathsResponseHandler();
    }

    @Override
    public List<List<Id>> parse() throws IcsException
    {
        // Unchecked cast of both list levels, so neither nesting is verified here.
        return (List<List<Id>>) super.parse();
    }
}
