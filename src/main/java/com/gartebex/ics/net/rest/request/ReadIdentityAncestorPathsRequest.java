/*
 * Sets up a GET on the identity ancestor path resource for one identity in a session. The
 * constructor fixes the method, the resource, both ids and a typed response from ResponseFactory.
 * getParameters builds the path suffix, and submit and isSuccessful return and check that
 * response.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdentityAncestorPathsResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

public class ReadIdentityAncestorPathsRequest extends AbstractRequest {

    Id identityId;

    public ReadIdentityAncestorPathsRequest(RequestDispatcher requestDispatcher, Id sessionId, Id identityId) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.IDENTITY_ANCESTOR_PATH);
        this.sessionId = sessionId;
        this.identityId = identityId;
        this.response = ResponseFactory.getIdentityAncestorPathsResponse();
    }

    @Override
    public IdentityAncestorPathsResponse submit() throws IcsException {
        return (IdentityAncestorPathsResponse) super.submit();
    }

    @Override
    public String getParameters() {
        // With identityId printing as 7 and sessionId as ab, the result is /7 followed by ;, the
        // RestResource.SESSION_ID text, = and ab.
        return "/" + identityId + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful() {
        return (response.getResponseCode().equals(ResponseCode.OK));
    }
}
