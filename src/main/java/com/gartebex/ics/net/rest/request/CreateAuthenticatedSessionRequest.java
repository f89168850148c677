/*
 * Builds a POST to the session resource. Its body is the XML text of an Authentication element,
 * sent under the AUTHENTICATION name with no URL parameters, and submit returns the dispatcher's
 * reply cast to IdResponse.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

public class CreateAuthenticatedSessionRequest extends DocumentBasedRequest {

    Authentication authentication;

    public CreateAuthenticatedSessionRequest(RequestDispatcher requestDispatcher, Authentication authentication) {
        super(requestDispatcher, HttpMethodType.POST, RestResource.SESSION);
        response = ResponseFactory.getIdResponse();
        this.authentication = authentication;
    }

    public IdResponse submit() throws IcsException {
        return (IdResponse) super.submit();
    }

    public String getBodyParameterName() {
        return RestResource.AUTHENTICATION.toString();
    }

    public String getBody() throws BuildElementException {
        return Transformer.toXmlString(authentication.buildElement());
    }

    public String getParameters() {
        // Null, not an empty string, marks the absence of parameters here.
        return null;
    }

    public boolean isSuccessful() {
        // Only the CREATED code counts as success; any other code, OK included, yields false.
        return response.getResponseCode().equals(ResponseCode.CREATED);
    }

}
