/*
 * Builds a GET on the deliverable resource for one Id with a session parameter and returns the
 * reply as a DeliverableResponse; success means an OK code.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.DeliverableResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

/**
 * Retrieves a {@link Deliverable Deliverable} by ID.
 * 
 */
public class ReadDeliverableRequest extends AbstractRequest {

    Id id;

    public ReadDeliverableRequest(RequestDispatcher requestDispatcher, Id sessionId, Id id) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.DELIVERABLE);
        this.sessionId = sessionId;
        this.id = id;
        // Set before any submit, and submit's cast relies on the dispatcher returning a
        // DeliverableResponse, otherwise ClassCastException is thrown.
        this.response = ResponseFactory.getDeliverableResponse();
    }

    public DeliverableResponse submit() throws IcsException {
        return (DeliverableResponse) super.submit();
    }

    public String getParameters() {
        return "/" + id + ";" + (RestResource.SESSION_ID) + "=" + sessionId;
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.OK);
    }

}
