/*
 * Builds a GET on the session resource that reads the session itself, answered as an
 * IdentityListResponse whose code isSuccessful checks against ResponseCode.OK.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdentityListResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

public class ReadSessionRequest extends AbstractRequest {

    public ReadSessionRequest(RequestDispatcher requestDispatcher, Id sessionId) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.SESSION);
        this.response = ResponseFactory.getIdentityListResponse();
        this.sessionId = sessionId;
    }

    @Override
    public IdentityListResponse submit() throws IcsException {
        return (IdentityListResponse) super.submit();
    }

    @Override
    public String getParameters() {
        // The session id appears twice, once as the addressed resource and once as the session
        // parameter. Session ab gives /ab, then ;, the SESSION_ID key, = and ab.
        return "/" + sessionId + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful() {
        return (response.getResponseCode().equals(ResponseCode.OK));
    }
}
