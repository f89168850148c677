package com.gartebex.ics.net.rest;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerException;

import java.util.List;

/**
 * A {@link Response} is ideal place to perform technical-level
 * error logging for response parsing.
 * 
 * It is the one value-built object that is always returned from 
 * a {@link Request}. As such, it is important to ensure that
 * all {@link Request} objects always return valid {@link Response}
 * objects.
 * 
 * Being a response parser leaves it to implementations of 
 * custom parse sequences to specify logic for parsing the {@link String}
 * result from {@link Request#submit()} and forming a custom return 
 * type.
 */
public interface Response {

	ResponseCode getResponseCode();

	void setResponseCode (ResponseCode httpStatusCode);

	/**
	 * Returns Object so each implementation can build its own result type from the body; callers
	 * cast to the type that implementation produces.
	 */
	Object parse() throws ResponseHandlerException, IcsException;

	List<String> getResponseMessages() throws IcsException;

	/**
	 * Raw body string that parse() works from.
	 */
	String getBody();

	void setBody(String body);

	boolean allowRequestRetryForBlankBody();

	void setAllowRequestRetryForBlankBody(boolean allowRequestRetryForBlankBody);

}
