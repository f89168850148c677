/*
 * Sends a resource node's XML as a POST under the RESOURCE body parameter, aimed at the node path
 * of its resource with the session id appended. No response object is chosen here and submit is
 * not narrowed, so callers get whatever type the inherited submit returns. Success is a code of
 * OTHER.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.ResourceNode;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

public class UpdateResourceNodeRequest extends DocumentBasedRequest {

	ResourceNode resourceNode;
	
	public UpdateResourceNodeRequest(RequestDispatcher requestDispatcher, Id sessionId, ResourceNode resourceNode) {
		super(requestDispatcher, HttpMethodType.POST, RestResource.RESOURCE);
		this.sessionId = sessionId;
		this.resourceNode = resourceNode;
	}
	
	@Override
	public String getBodyParameterName() {
		return RestResource.RESOURCE.toString();
	}
	
	@Override
	public String getBody() throws BuildElementException {
		// The body is rebuilt from the node each time it is requested.
		return Transformer.toXmlString(this.resourceNode.buildElement());
	}
	
	@Override
	public String getParameters() {
		// Shape: "/node/{resourceId};{SESSION_ID}={sessionId}". The path uses the id of the node's
		// resource, as ReadResourceNodeRequest does.
		return "/node/" + resourceNode.getResource().getId() + ";" + RestResource.SESSION_ID + "=" + sessionId;
	}
	
	@Override
	public boolean isSuccessful() {
		if (this.response.getResponseCode().equals(ResponseCode.OTHER)) {
			return true;
		} else {
			return false;
		}
	}
	
}
