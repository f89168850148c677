/*
 * Asks the AUTHORIZE resource whether a resource may be used, by POSTing an authorize document
 * under the AUTHORIZE body parameter. Depending on the constructor, the resource is named either
 * by URI or by one property name and value, and getBody picks the form by whether resourceUri is
 * null. Both forms write the spend flag as the spend attribute, and a reply with code OK is read
 * as a simple authorization response.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.expression.PropertyExpression;
import com.gartebex.ics.expression.PropertyFilter;
import com.gartebex.ics.expression.PropertyFilterOperation;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.net.rest.response.SimpleAuthorizationResponse;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

public class SimpleAuthorizationRequest extends DocumentBasedRequest {

	/**
	 * The property constructor leaves resourceUri null, and that null is what routes getBody to
	 * the filter branch.
	 */
	String resourceUri = null, resourcePropertyName = null, resourcePropertyValue = null;
	boolean spendLicense;
	
	public SimpleAuthorizationRequest(RequestDispatcher requestDispatcher, Id sessionId, String resourceUri,
			boolean spendLicense) {
		super(requestDispatcher, HttpMethodType.POST, RestResource.AUTHORIZE);
		this.resourceUri = resourceUri;
		this.spendLicense = spendLicense;
		this.sessionId = sessionId;
		this.response = ResponseFactory.getSimpleAuthorizationResponse();
	}
	
	public SimpleAuthorizationRequest(RequestDispatcher requestDispatcher, Id sessionId, String resourcePropertyName,
			String resourcePropertyValue, boolean spendLicense) {
		super(requestDispatcher, HttpMethodType.POST, RestResource.AUTHORIZE);
		this.spendLicense = spendLicense;
		this.sessionId = sessionId;
		this.resourcePropertyName = resourcePropertyName;
		this.resourcePropertyValue = resourcePropertyValue;
		this.response = ResponseFactory.getSimpleAuthorizationResponse();
	}
	
	@Override
	public SimpleAuthorizationResponse submit() throws IcsException {
		return (SimpleAuthorizationResponse)super.submit();
	}
	
	@Override
	public String getBody() throws BuildElementException {
		String body = null;
		// A URI is escaped with Transformer.formatXmlString and placed in a uri element. With
		// spend true this gives <authorize
		// spend="true"><resource><uri>...</uri></resource></authorize>.
		if (this.resourceUri != null) {
			body =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
			"<authorize spend=\"" + (this.spendLicense ? "true" : "false") + "\">" +
					"<resource><uri>" + Transformer.formatXmlString(this.resourceUri) + "</uri></resource>" +
			"</authorize>";
		} else {
			// We have property name/value
			PropertyFilter propertyFilter = new PropertyFilter();
			// The name and value become a single EQUALS filter inside a new expression. That
			// expression's XML takes the place of the uri element inside resource.
			propertyFilter.setPropertyName(this.resourcePropertyName);
			propertyFilter.setPropertyValue(this.resourcePropertyValue);
			propertyFilter.setOperation(PropertyFilterOperation.EQUALS);
			PropertyExpression propertyExpression = new PropertyExpression();
			propertyExpression.addPropertyFilter(propertyFilter);
			body =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
			"<authorize spend=\"" + (this.spendLicense ? "true" : "false") + "\">" +
				"<resource>" + 
					Transformer.toXmlString(propertyExpression.buildElement(),false) + 
				"</resource>" +
			"</authorize>";
		}
		return body;
	}
	
	@Override
	public String getBodyParameterName() {
		return RestResource.AUTHORIZE.toString();
	}
	
	@Override
	public String getParameters() {
		// Here the session id is inserted through getValue rather than through its string form,
		// unlike the other requests.
		return ";" + RestResource.SESSION_ID + "=" + sessionId.getValue();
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
