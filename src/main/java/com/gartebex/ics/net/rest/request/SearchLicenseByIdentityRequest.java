/*
 * Builds a POST to the license resource that searches by identity. The session id goes on the url,
 * and the identity search is sent as XML in the form body. Because it is a DocumentBasedRequest,
 * RequestDispatcher sends it through processDocument.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.IdentitySearch;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.LicenseListResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

/**
 * POST request to search for a license based on an identity which must be supplied in the body of the request.
 * 
 */
public class SearchLicenseByIdentityRequest extends DocumentBasedRequest {
	IdentitySearch identitySearch;

	public SearchLicenseByIdentityRequest(RequestDispatcher requestDispatcher, Id sessionId, IdentitySearch identitySearch) {
		super(requestDispatcher, HttpMethodType.POST, RestResource.LICENSE);
		this.response = ResponseFactory.getLicenseListResponse();
		this.sessionId = sessionId;
		this.identitySearch = identitySearch;		
	}

	@Override
	public LicenseListResponse submit() throws IcsException {
		return (LicenseListResponse) super.submit();
	}

	@Override
	public String getBodyParameterName() {
		// When the url starts with the license path followed by ";sessionid=", RequestMethodHelper
		// treats the POST as retry safe only when a body parameter with this name is present.
		return RestResource.IDENTITY.toString();
	}

	@Override
	public String getBody() throws BuildElementException {
		return Transformer.toXmlString(identitySearch.buildElement());
	}

	@Override
	public String getParameters() {
		// The dispatcher appends this to the url. For example, session id 42 gives
		// ";sessionid=42".
		return ";"+RestResource.SESSION_ID+"="+sessionId.getValue();
	}

	@Override
	public boolean isSuccessful() {
		// Only ResponseCode.OK counts as success; any other mapped code, including CREATED, does
		// not.
		return response.getResponseCode().equals(ResponseCode.OK);
	}
}
