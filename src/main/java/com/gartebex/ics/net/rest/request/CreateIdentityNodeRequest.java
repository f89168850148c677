/*
 * Builds a POST to the identity resource that sends an IdentityNode as XML under the IDENTITY body
 * name, targets the node sub-path and expects an IdResponse.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.IdentityNode;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

/**
 * Creates an {@link IdentityNode IdentityNode}.
 * 
 */
public class CreateIdentityNodeRequest extends DocumentBasedRequest {

    IdentityNode identityNode;

    public CreateIdentityNodeRequest(RequestDispatcher requestDispatcher, Id sessionId, IdentityNode identityNode) {
        super(requestDispatcher, HttpMethodType.POST, RestResource.IDENTITY);
        response = ResponseFactory.getIdResponse();
        this.sessionId = sessionId;
        this.identityNode = identityNode;
    }

    public IdResponse submit() throws IcsException {
        return (IdResponse) super.submit();
    }

    public String getBodyParameterName() {
        return RestResource.IDENTITY.toString();
    }

    public String getBody() throws BuildElementException {
        // Any BuildElementException from buildElement propagates to the caller unchanged.
        return Transformer.toXmlString(identityNode.buildElement());
    }

    public String getParameters() {
        // The node sub-path comes before the session parameter, and the Id object itself is
        // concatenated, so its toString decides the text; for a string form of s1 the result is
        // "/node;" + SESSION_ID text + "=s1".
        return "/node;" + (RestResource.SESSION_ID) + "=" + sessionId;
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.CREATED);
    }

}
