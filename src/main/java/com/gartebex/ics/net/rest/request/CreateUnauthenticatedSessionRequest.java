/*
 * Builds a bodiless POST to the session resource, with no document and empty parameters, and
 * returns the reply as an IdResponse.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

public class CreateUnauthenticatedSessionRequest extends AbstractRequest {

    public CreateUnauthenticatedSessionRequest(RequestDispatcher requestDispatcher) {
        super(requestDispatcher, HttpMethodType.POST, RestResource.SESSION);
        response = ResponseFactory.getIdResponse();
    }

    public IdResponse submit() throws IcsException {
        return (IdResponse) super.submit();
    }
    
    public String getParameters() {
        // Empty string rather than null, unlike the authenticated session request, which returns
        // null.
        return "";
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.CREATED);
    }

}
