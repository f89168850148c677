/*
 * Builds a DELETE on the identity resource for the id taken from a given Identity, with a session
 * parameter; success means an OK code.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.net.rest.ResponseCode;

/**
 * Deletes an existing {@link Identity Identity}.
 * 
 */
public class DeleteIdentityRequest extends AbstractRequest {

    Id id;

    public DeleteIdentityRequest(RequestDispatcher requestDispatcher, Id sessionId, Identity identity) {
        super(requestDispatcher, HttpMethodType.DELETE, RestResource.IDENTITY);
        this.sessionId = sessionId;
        // Only the Identity's id is kept, and a null identity throws NullPointerException here.
        this.id = identity.getId();
    }

    public String getParameters() {
        return "/" + id + ";" + (RestResource.SESSION_ID) + "=" + sessionId;
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.OK);
    }

}
