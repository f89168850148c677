package com.gartebex.ics.net.rest;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.net.rest.request.HttpMethodType;

/**
 * A {@link Request} is a top-level component of the REST-based
 * framework used to post requests and parse results
 * from that request. 
 * 
 * It is an ideal place to perform user-level logging. Because
 * of its role, the {@link Request} must take care of ensuring
 * valid results with a {@link Response} object returned.
 *
 */
public interface Request {

	/**
	 * Perform the request sending all the needed context and data
	 * collected up to this point by the {@link Request}. 
	 * 
	 * @return a {@link Response} result from submitting the {@link Request}.
	 * @throws IcsException
	 */
	Response submit () throws IcsException;

	/**
	 * Gets the {@link HttpMethodType} used by this {@link Request}.
	 */
	HttpMethodType getHttpMethodType();

	/**
	 * Gets the url as the resource path with context
	 */
	String getUrl();

	/**
	 * Returns the {@link Response} object for this {@link Request}
	 */
	Response getResponse();

	/**
	 * Specifies the parameter set used for this {@link Request} HTTP method of GET.
	 */
	String getParameters();

	/**
	 * @return true if the {@link Request} was successful.
	 */
	boolean isSuccessful();
}
