/*
 * Response whose handler is the factory's entitlement list handler; parse returns that handler's
 * result as a list of entitlements.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Entitlement;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

import java.util.List;

public class EntitlementListResponse extends AbstractResponse implements Response
{

    public EntitlementListResponse()
    {
        this.handler = ResponseHandlerFactory.getEntitlementListResponseHandler();
    }

    @Override
    public List<Entitlement> parse() throws IcsException
    {
        // The cast is unchecked, so the element type is not verified here; a wrong element fails
        // only where it is used.
        return (List<Entitlement>) super.parse();
    }
}
