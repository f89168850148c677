/*
 * Builds a POST to RestResource.RESOURCE that sends a Resource's XML under the RESOURCE body name
 * with a session parameter; success means a CREATED code.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Resource;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

public class CreateResourceRequest extends DocumentBasedRequest {

    private Resource resource;

    public CreateResourceRequest(RequestDispatcher requestDispatcher, Id sessionId, Resource resource) {
        super(requestDispatcher, HttpMethodType.POST, RestResource.RESOURCE);
        this.sessionId = sessionId;
        this.resource = resource;
    }

    public String getBodyParameterName() {
        return RestResource.RESOURCE.toString();
    }

    public String getBody() throws BuildElementException {
        return Transformer.toXmlString(resource.buildElement());
    }

    public String getParameters() {
        // With session value s1 the result is ";" + SESSION_ID text + "=s1"; a null sessionId
        // throws NullPointerException.
        return ";" + (RestResource.SESSION_ID) + "=" + sessionId.getValue();
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.CREATED);
    }

}
