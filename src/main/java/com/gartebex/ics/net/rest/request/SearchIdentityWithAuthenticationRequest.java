package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdentityListResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

/**
 * POST request to search for an identity based on previous authentication.
 * 
 */
public class SearchIdentityWithAuthenticationRequest extends DocumentBasedRequest {

	Authentication authentication;

	/**
	 * sessionId must be non-null, since getParameters dereferences it on every dispatch.
	 */
	public SearchIdentityWithAuthenticationRequest(RequestDispatcher requestDispatcher, Id sessionId, Authentication authentication) {
		super(requestDispatcher, HttpMethodType.POST, RestResource.IDENTITY);
		this.sessionId = sessionId;
		this.authentication = authentication;
        this.response = ResponseFactory.getIdentityListResponse();
	}

	@Override
	public IdentityListResponse submit() throws IcsException {
		return (IdentityListResponse) super.submit();
	}

	@Override
	public String getBodyParameterName() {
		// Form field "authentication", which carries the XML from getBody.
		return RestResource.AUTHENTICATION.toString();
	}

	@Override
	public String getBody() throws BuildElementException {
		// RequestDispatcher.processDocument turns a BuildElementException here into a
		// DispatchException.
		return Transformer.toXmlString(authentication.buildElement());
	}

	/**
	 * The session id is passed as a request parameter while the
	 * actual search details are transmitted as the XML body.
	 * @return request parameters
	 */
	@Override
	public String getParameters() {
		// e.g. ";sessionid=abc", appended to the url with no separator.
		return ";"+RestResource.SESSION_ID+"="+this.sessionId.getValue();
	}

	@Override
	public boolean isSuccessful() {
		// Only ResponseCode.OK counts as success. CREATED and every other code do not.
		return response.getResponseCode().equals(ResponseCode.OK);
	}
}
