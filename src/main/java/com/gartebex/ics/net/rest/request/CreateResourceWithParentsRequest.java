/*
 * Builds a POST to RestResource.RESOURCE that sends a ResourceNode's XML under the RESOURCE body
 * name and targets the node sub-path rather than the flat resource path.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.ResourceNode;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

/**
 * Creates a {@link ResourceNode ResourceNode}.
 * 
 */
public class CreateResourceWithParentsRequest extends DocumentBasedRequest {

    ResourceNode resourceNode;

    public CreateResourceWithParentsRequest(RequestDispatcher requestDispatcher, Id sessionId, ResourceNode resourceNode) {
        super(requestDispatcher, HttpMethodType.POST, RestResource.RESOURCE);
        this.sessionId = sessionId;
        this.resourceNode = resourceNode;
    }

    public String getBodyParameterName() {
        return RestResource.RESOURCE.toString();
    }

    public String getBody() throws BuildElementException {
        return Transformer.toXmlString(resourceNode.buildElement());
    }

    public String getParameters() {
        // Yields "/node;" + SESSION_ID text + "=" + the Id's string form, so the sub-path comes
        // before the session parameter.
        return "/node;" + (RestResource.SESSION_ID) + "=" + sessionId;
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.CREATED);
    }

}
