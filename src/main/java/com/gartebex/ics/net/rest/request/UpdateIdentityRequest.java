/*
 * Updates an identity by POSTing its XML under the IDENTITY body parameter to "/" plus the
 * identity id, with the session id appended as a parameter. A reply with code OTHER counts as
 * success and is returned as a simple response.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.net.rest.response.SimpleResponse;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

public class UpdateIdentityRequest extends DocumentBasedRequest {

	Identity identity;
	/**
	 * These property names are passed to buildElement as its excluded list. getBody rebuilds the
	 * document from the identity on every call, so changes made to the identity after construction
	 * are sent.
	 */
	String[] excludedProperties = {"state", "type"};
	
	public UpdateIdentityRequest(RequestDispatcher requestDispatcher, Id sessionId, Identity identity) {
		super(requestDispatcher, HttpMethodType.POST, RestResource.IDENTITY);
		this.response = ResponseFactory.getSimpleResponse();
		this.sessionId = sessionId;
		this.identity = identity;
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
		return Transformer.toXmlString(this.identity.buildElement(this.excludedProperties));
	}
	
	@Override
	public String getParameters() {
		return "/" + identity.getId() + ";" + RestResource.SESSION_ID + "=" + sessionId;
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
