/*
 * Builds a GET that lists the top-level nodes of the identity resource for a session. No node id
 * is involved, and submit is inherited unchanged.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;

public class ReadRootIdentityNodesRequest extends AbstractRequest {

    public ReadRootIdentityNodesRequest(RequestDispatcher requestDispatcher, Id sessionId) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.IDENTITY);
        this.sessionId = sessionId;
    }

    @Override
    public String getParameters() {
        // There is no id segment, so the session parameter follows /node directly.
        return "/node;" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful() {
        return (response.getResponseCode().equals(ResponseCode.OK));
    }
}
