/*
 * Builds a POST request that sends one resource, serialized to XML, to the resource endpoint
 * within a session. It supplies the body, the body's parameter name and the path suffix, and only
 * a response code of OTHER counts as success.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Resource;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

public class UpdateResourceRequest extends DocumentBasedRequest {

	Resource resource;
	
	public UpdateResourceRequest(RequestDispatcher requestDispatcher, Id sessionId, Resource resource) {
		super(requestDispatcher, HttpMethodType.POST, RestResource.RESOURCE);
		this.sessionId = sessionId;
		// resource is used twice: by getBody for the XML and by getParameters for its id.
		this.resource = resource;
	}

	@Override
	public String getBodyParameterName() {
        return RestResource.RESOURCE.toString();
	}

	@Override 
	public String getBody() throws BuildElementException {
		return Transformer.toXmlString(resource.buildElement());
	}
	
	@Override
	public String getParameters() {
        // The path suffix is the resource id followed by a matrix-style session parameter; for
        // resource id 42 and session 7 it is "/42;" then the SESSION_ID text then "=7".
        return "/" + resource.getId() + ";" + RestResource.SESSION_ID + "=" + this.sessionId;
	}

	@Override
	public boolean isSuccessful() {
		// Reads the inherited response, so it can only be called once a response is present; every
		// code other than OTHER reports failure.
		return response.getResponseCode().equals(ResponseCode.OTHER);
	}
}
