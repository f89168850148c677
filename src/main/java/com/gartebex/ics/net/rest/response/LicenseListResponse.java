/*
 * Response whose handler is the factory's license list handler; parse returns that handler's
 * result as a list of licenses.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.License;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

import java.util.List;

public class LicenseListResponse extends AbstractResponse implements Response
{

    public LicenseListResponse()
    {
        this.handler = ResponseHandlerFactory.getLicenseListResponseHandler();
    }

    @Override
    public List<License> parse() throws IcsException
    {
        // The cast is unchecked, so the element type is not checked until an element is used.
        return (List<License>) super.parse();
    }
}
