/*
 * Looks up a resource for a single identity with a GET on the RESOURCE resource and no body.
 * Everything travels in the URL that getParameters builds, and a reply with code OK is read as an
 * entitlement list.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.EntitlementListResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

public class SearchResourceWithIdentityIdRequest extends AbstractRequest {

	private static final Logger LOG = Logger
			.getLogger(SearchResourceWithIdentityIdRequest.class);
	
	Id resourceId;
	Id identityId;
	
	public SearchResourceWithIdentityIdRequest(RequestDispatcher requestDispatcher, Id sessionId, Id resourceId, Id identityId) {
		super(requestDispatcher, HttpMethodType.GET, RestResource.RESOURCE);
		this.response = ResponseFactory.getEntitlementListResponse();
		this.sessionId = sessionId;
		this.resourceId = resourceId;
		this.identityId = identityId;
	}
	
	@Override
	public EntitlementListResponse submit() throws IcsException {
		return (EntitlementListResponse)super.submit();
	}

	@Override
	public String getParameters() {
		// The identity id is wrapped in a one-entry identities XML document and URL-encoded as
		// UTF-8. For id 42, the inner "<id>42</id>" becomes "%3Cid%3E42%3C%2Fid%3E". If encoding
		// throws, the error is logged and xmlEncoded stays empty, so the query still goes out with
		// an empty identities value.
		String xmlEncoded = "";
		try {
			xmlEncoded = URLEncoder.encode(
				"<?xml version='1.0' encoding='UTF-8'?><identities><identity><id>"  + identityId + "</id></identity></identities>"
			, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			SearchResourceWithIdentityIdRequest.LOG.error(e.getMessage());
			e.printStackTrace();
		}
		return "/" + resourceId + ";" + RestResource.SESSION_ID + "=" + sessionId + "?identities=" + xmlEncoded + "&expand=true";
	}

	@Override
	public boolean isSuccessful() {
		if (response.getResponseCode().equals(ResponseCode.OK)) {
			return true;
		} else {
			return false;
		}
	}
	
}
