/*
 * Ends a session by sending DELETE to the SESSION resource with no body. getParameters puts the
 * session id in the path as the target and again as the SESSION_ID parameter, so an id of "s1"
 * gives "/s1;" followed by the parameter with "=s1". A reply with code OK counts as success and is
 * read as an id response.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

public class TerminateSessionRequest extends AbstractRequest {

	public TerminateSessionRequest(RequestDispatcher requestDispatcher, Id sessionId) {
		super(requestDispatcher, HttpMethodType.DELETE, RestResource.SESSION);
		this.sessionId = sessionId;
		this.response = ResponseFactory.getIdResponse();
	}
	
	@Override
	public IdResponse submit() throws IcsException {
		return (IdResponse)super.submit();
	}
	
	@Override
	public String getParameters() {
		return "/" + sessionId + ";" + RestResource.SESSION_ID + "=" + sessionId;
	}
	
	@Override
	public boolean isSuccessful() {
		if (this.response.getResponseCode().equals(ResponseCode.OK)) {
			return true;
		} else {
			return false;
		}
	}
	
}
