/*
 * Builds a GET on the identity resource for one identity by id in a session, returning an
 * IdentityResponse whose code isSuccessful compares with ResponseCode.OK.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdentityResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

public class ReadIdentityRequest extends AbstractRequest {

    Id id;

    public ReadIdentityRequest(RequestDispatcher requestDispatcher, Id sessionId, Id id) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.IDENTITY);
        this.sessionId = sessionId;
        this.id = id;
        this.response = ResponseFactory.getIdentityResponse();
    }

    @Override
    public IdentityResponse submit() throws IcsException {
        // The cast narrows the result of super.submit(). If that call returned anything other than
        // an IdentityResponse, a ClassCastException would be thrown here.
        return (IdentityResponse) super.submit();
    }

    @Override
    public String getParameters() {
        return "/" + id + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful() {
        return (response.getResponseCode().equals(ResponseCode.OK));
    }
}
