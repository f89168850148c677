/*
 * Builds a GET for the node view of one entry under RestResource.RESOURCE in a session, answered
 * as a ResourceNodeResponse and counted successful only on ResponseCode.OK.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.ResourceNodeResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

public class ReadResourceNodeRequest extends AbstractRequest {

    Id id;

    public ReadResourceNodeRequest(RequestDispatcher requestDispatcher, Id sessionId, Id id) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.RESOURCE);
        this.response = ResponseFactory.getResourceNodeResponse();
        this.sessionId = sessionId;
        this.id = id;
    }

    @Override
    public ResourceNodeResponse submit() throws IcsException {
        return (ResourceNodeResponse) super.submit();
    }

    @Override
    public String getParameters() {
        // The /node/ prefix distinguishes this from ReadResourceRequest, which addresses the same
        // resource with a bare id. Id 3 gives /node/3, then the session parameter.
        return "/node/" + id + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful() {
        return (response.getResponseCode().equals(ResponseCode.OK));
    }
}
