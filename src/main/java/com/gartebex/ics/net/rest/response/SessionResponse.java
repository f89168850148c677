/*
 * Response whose handler is the factory's session handler; parse returns that handler's result as
 * a list of identities.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

import java.util.List;

public class SessionResponse extends AbstractResponse implements Response {

	public SessionResponse() {
		this.handler = ResponseHandlerFactory.getSessionResponseHandler();
	}
	
	@Override 
	public List<Identity> parse() throws IcsException {
		// The cast is unchecked, so the element type is not checked until an element is used.
		return (List<Identity>) super.parse();
	}
}
