/*
 * Response with the factory's simple handler that keeps the inherited parse unchanged, so parse
 * returns Object.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class SimpleResponse extends AbstractResponse implements Response {

	public SimpleResponse() {
		this.handler = ResponseHandlerFactory.getSimpleResponseHandler();
	}
}
