/*
 * Builds a DELETE on the license resource for a given Id with a session parameter; only an OK
 * response code counts as success.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;

/**
 * Deletes an existing {@link License License}.
 * 
 */
public class DeleteLicenseRequest extends AbstractRequest {

    Id id;

    public DeleteLicenseRequest(RequestDispatcher requestDispatcher, Id sessionId, Id id) {
        super(requestDispatcher, HttpMethodType.DELETE, RestResource.LICENSE);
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
