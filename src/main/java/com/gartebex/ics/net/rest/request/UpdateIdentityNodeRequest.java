/*
 * Updates an identity node by POSTing its XML under the IDENTITY body parameter to "/node/" plus
 * the id of the node's identity, with the session id appended. A reply with code OTHER, not OK, is
 * taken as success, and submit returns it as a simple response.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.IdentityNode;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.net.rest.response.SimpleResponse;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

public class UpdateIdentityNodeRequest extends DocumentBasedRequest {

	IdentityNode identityNode;
	/**
	 * These names are passed to the node's buildElement as its excluded list when the body is
	 * built. Each instance gets its own array.
	 */
	String[] excludedProperties = {"state", "type"};
	
	public UpdateIdentityNodeRequest(RequestDispatcher requestDispatcher, Id sessionId, IdentityNode identityNode) {
		super(requestDispatcher, HttpMethodType.POST, RestResource.IDENTITY);
		this.response = ResponseFactory.getSimpleResponse();
		this.sessionId = sessionId;
		this.identityNode = identityNode;
	}
	
	@Override
	public SimpleResponse submit() throws IcsException {
		return (SimpleResponse)super.submit();
	}

	@Override
	public String getBodyParameterName() {
		return RestResource.IDENTITY.toString();
	}
	
	@Override
	public String getBody() throws BuildElementException {
		return Transformer.toXmlString(this.identityNode.buildElement(this.excludedProperties));
	}
	
	@Override
	public String getParameters() {
		return "/node/" + identityNode.getIdentity().getId() + ";" + RestResource.SESSION_ID + "=" + sessionId;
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
