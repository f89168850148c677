/*
 * Builds a GET for one entry of RestResource.RESOURCE by id in a session, returning a
 * ResourceResponse from ResponseFactory that isSuccessful checks for ResponseCode.OK.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.ResourceResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

public class ReadResourceRequest extends AbstractRequest {

    Id id;

    public ReadResourceRequest(RequestDispatcher requestDispatcher, Id sessionId, Id id) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.RESOURCE);
        this.response = ResponseFactory.getResourceResponse();
        this.sessionId = sessionId;
        this.id = id;
    }

    @Override
    public ResourceResponse submit() throws IcsException {
        return (ResourceResponse) super.submit();
    }

    @Override
    public String getParameters() {
        return "/" + id + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful() {
        // Only ResponseCode.OK counts as success. Every other code yields false, and a null code
        // would throw NullPointerException.
        return (response.getResponseCode().equals(ResponseCode.OK));
    }
}
