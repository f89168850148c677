package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.expression.PropertyExpression;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdentityListResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

/**
 * POST request to search for an identity based on an expression.
 * 
 */
public class SearchIdentityWithExpressionRequest extends DocumentBasedRequest {

	PropertyExpression expression;
	/**
	 * Public and non-final, so it can be reassigned. isSuccessful compares with ResponseCode.OK
	 * directly, not with this field.
	 */
	public static ResponseCode SUCCESS = ResponseCode.OK;

	/**
	 * sessionId must be non-null, since getParameters dereferences it on every dispatch.
	 */
	public SearchIdentityWithExpressionRequest(RequestDispatcher requestDispatcher, Id sessionId, PropertyExpression expression) {
		super(requestDispatcher, HttpMethodType.POST, RestResource.IDENTITY);
		this.sessionId = sessionId;
		this.expression = expression;
        this.response = ResponseFactory.getIdentityListResponse();
	}

	@Override
	public IdentityListResponse submit() throws IcsException {
		return (IdentityListResponse) super.submit();
	}

	@Override
	public String getBodyParameterName() {
		// Form field "expression", which carries the XML from getBody.
		return RestResource.EXPRESSION.toString();
	}

	@Override
	public String getBody() throws BuildElementException {
		// RequestDispatcher.processDocument turns a BuildElementException here into a
		// DispatchException.
		return Transformer.toXmlString(expression.buildElement());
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
