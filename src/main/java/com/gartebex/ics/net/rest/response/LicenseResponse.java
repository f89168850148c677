/*
 * Response whose handler is the factory's license handler; parse returns that handler's result as
 * a single License.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.License;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class LicenseResponse extends AbstractResponse implements Response
{

    public LicenseResponse()
    {
        this.handler = ResponseHandlerFactory.getLicenseResponseHandler();
    }

    @Override
    public License parse() throws IcsException
    {
        // A null result passes through; any other type throws ClassCastException.
        return (License) super.parse();
    }
}
