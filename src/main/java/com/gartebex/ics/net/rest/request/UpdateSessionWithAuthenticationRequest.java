/*
 * Builds a POST request against the session endpoint that carries an authentication object,
 * serialized to XML, under the authentication parameter name. The session id appears both as the
 * path segment and as the session parameter, and only a response code of OTHER counts as success.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

public class UpdateSessionWithAuthenticationRequest extends DocumentBasedRequest
{

    Authentication authentication;

    public UpdateSessionWithAuthenticationRequest( RequestDispatcher requestDispatcher, Id sessionId,
                                                       Authentication authentication )
    {
        super( requestDispatcher, HttpMethodType.POST, RestResource.SESSION );
        this.sessionId = sessionId;
        this.authentication = authentication;
    }

    @Override
    public String getBodyParameterName()
    {
        return RestResource.AUTHENTICATION.toString();
    }

    @Override
    public String getBody() throws BuildElementException
    {
        // The body is exactly the XML of the authentication's own element, so its structure
        // depends on the authentication model.
        return Transformer.toXmlString( authentication.buildElement() );
    }

    @Override
    public String getParameters()
    {
        // The same session id is used twice; for session 7 the suffix is "/7;" then the SESSION_ID
        // text then "=7".
        return "/" + sessionId + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful()
    {
        // Any code other than OTHER, including an error code, reports failure.
        return response.getResponseCode().equals( ResponseCode.OTHER );
    }
}
