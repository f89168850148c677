/*
 * Builds a GET on the node sub-path of the identity resource for one id, answered as an
 * IdentityNodeResponse from ResponseFactory that isSuccessful accepts only on ResponseCode.OK.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdentityNodeResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

public class ReadIdentityNodeRequest extends AbstractRequest {

    Id id;

    public ReadIdentityNodeRequest(RequestDispatcher requestDispatcher, Id sessionId, Id id) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.IDENTITY);
        this.response = ResponseFactory.getIdentityNodeResponse();
        this.sessionId = sessionId;
        this.id = id;
    }

    @Override
    public IdentityNodeResponse submit() throws IcsException {
        return (IdentityNodeResponse) super.submit();
    }

    @Override
    public String getParameters() {
        // The fixed /node/ prefix separates this from ReadIdentityRequest, which uses the same
        // resource. Id 7 and session ab give /node/7, then ;, the SESSION_ID key, = and ab.
        return "/node/" + id + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful() {
        return (response.getResponseCode().equals(ResponseCode.OK));
    }
}
