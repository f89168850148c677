/*
 * Builds a POST to the identity resource that sends an Identity's XML under the IDENTITY body
 * name, adds only the session parameter and returns the reply as an IdResponse.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

public class CreateIdentityRequest extends DocumentBasedRequest {

    private Identity identity;

    public CreateIdentityRequest(RequestDispatcher requestDispatcher, Id sessionId, Identity identity) {
        super(requestDispatcher, HttpMethodType.POST, RestResource.IDENTITY);
        response = ResponseFactory.getIdResponse();
        this.sessionId = sessionId;
        this.identity = identity;
    }

    public IdResponse submit() throws IcsException {
        // The cast assumes the dispatcher returned an IdResponse; any other type raises
        // ClassCastException.
        return (IdResponse) super.submit();
    }

    public String getBodyParameterName() {
        return RestResource.IDENTITY.toString();
    }

    public String getBody() throws BuildElementException {
        return Transformer.toXmlString(identity.buildElement());
    }

    public String getParameters() {
        // Reads sessionId.getValue(), so a null sessionId throws NullPointerException here; with
        // value s1 the result is ";" + SESSION_ID text + "=s1".
        return ";" + (RestResource.SESSION_ID) + "=" + sessionId.getValue();
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.CREATED);
    }

}
