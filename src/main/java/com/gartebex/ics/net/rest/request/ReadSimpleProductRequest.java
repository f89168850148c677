/*
 * Builds a GET on the product resource for one product id in a session, answered as a
 * SimpleProductResponse built by ResponseFactory and checked for ResponseCode.OK.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.net.rest.response.SimpleProductResponse;

public class ReadSimpleProductRequest extends AbstractRequest {

    Id id;

    public ReadSimpleProductRequest(RequestDispatcher requestDispatcher, Id sessionId, Id id) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.PRODUCT);
        this.sessionId = sessionId;
        this.id = id;
        this.response = ResponseFactory.getSimpleProductResponse();
    }

    @Override
    public SimpleProductResponse submit() throws IcsException {
        // Returns the response with its concrete type so callers need no cast. A different runtime
        // type from super.submit() would throw ClassCastException.
        return (SimpleProductResponse) super.submit();
    }

    @Override
    public String getParameters() {
        return "/" + id + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful() {
        return (response.getResponseCode().equals(ResponseCode.OK));
    }
}
