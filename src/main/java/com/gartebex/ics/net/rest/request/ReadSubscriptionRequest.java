/*
 * Builds a GET on the subscription resource for one subscription id in a session, answered as a
 * SubscriptionResponse from ResponseFactory and checked for ResponseCode.OK.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.net.rest.response.SubscriptionResponse;

public class ReadSubscriptionRequest extends AbstractRequest {

    Id id;

    public ReadSubscriptionRequest(RequestDispatcher requestDispatcher, Id sessionId, Id id) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.SUBSCRIPTION);
        this.sessionId = sessionId;
        this.id = id;
        this.response = ResponseFactory.getSubscriptionResponse();
    }

    @Override
    public SubscriptionResponse submit() throws IcsException {
        return (SubscriptionResponse) super.submit();
    }

    @Override
    public String getParameters() {
        // Follows the same shape as the other single-id reads: id 9 and session ab give /9, then
        // ;, the SESSION_ID key, = and ab.
        return "/" + id + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful() {
        return (response.getResponseCode().equals(ResponseCode.OK));
    }
}
