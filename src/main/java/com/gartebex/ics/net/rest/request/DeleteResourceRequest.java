/*
 * Builds a DELETE on RestResource.RESOURCE for a given Id with a session parameter; only an OK
 * response code counts as success.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;

/**
 * Deletes an existing {@link Resource Resource}.
 * 
 */
public class DeleteResourceRequest extends AbstractRequest {

    Id id;

    public DeleteResourceRequest(RequestDispatcher requestDispatcher, Id sessionId, Id id) {
        super(requestDispatcher, HttpMethodType.DELETE, RestResource.RESOURCE);
        this.sessionId = sessionId;
        this.id = id;
    }

    public String getParameters() {
        // With Ids whose string forms are 9 and s1 the result is "/9;" + SESSION_ID text + "=s1".
        return "/" + id + ";" + (RestResource.SESSION_ID) + "=" + sessionId;
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.OK);
    }

}
