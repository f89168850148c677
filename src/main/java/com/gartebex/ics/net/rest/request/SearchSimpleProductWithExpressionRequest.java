/*
 * Searches simple products by POSTing a property expression to the PRODUCT resource under the
 * EXPRESSION body parameter. One constructor keeps an expression object, which getBody serialises
 * through Transformer on each call, and the other keeps prebuilt XML that is passed through as is.
 * The URL carries only the session id parameter from getParameters. An OK code marks success, and
 * submit returns the reply cast to a simple product list.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.expression.PropertyExpression;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.net.rest.response.SimpleProductListResponse;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

public class SearchSimpleProductWithExpressionRequest extends DocumentBasedRequest {

	PropertyExpression pe = null;
	String peXML = null;
	
	public SearchSimpleProductWithExpressionRequest(RequestDispatcher requestDispatcher, Id sessionId, PropertyExpression pe) {
		super(requestDispatcher, HttpMethodType.POST, RestResource.PRODUCT);
		response = ResponseFactory.getSimpleProductListResponse();
		this.sessionId = sessionId;
		this.pe = pe;
	}
	
	public SearchSimpleProductWithExpressionRequest(RequestDispatcher requestDispatcher, Id sessionId, String propertyExpressionXML) {
		super(requestDispatcher, HttpMethodType.POST, RestResource.PRODUCT);
		response = ResponseFactory.getSimpleProductListResponse();
		this.sessionId = sessionId;
		this.peXML = propertyExpressionXML;
	}
	
	@Override
	public SimpleProductListResponse submit() throws IcsException {
		return (SimpleProductListResponse)super.submit();
	}
	
	@Override
	public String getBodyParameterName() {
		return RestResource.EXPRESSION.toString();
	}
	
	@Override
	public String getBody() throws BuildElementException {
		// A non-null expression object takes precedence. Otherwise the stored string is returned,
		// which is null if that constructor was given null.
		if (pe != null) {
			return Transformer.toXmlString(pe.buildElement());
		} else {
			return peXML;
		}
	}
	
	@Override
	public String getParameters() {
		return ";" + RestResource.SESSION_ID + "=" + sessionId;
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
