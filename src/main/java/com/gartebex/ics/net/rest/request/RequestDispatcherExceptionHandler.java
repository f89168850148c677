/*
 * Turns any failure raised while dispatching a request into a DispatchException, after logging a
 * category message and the full exception. Both handle overloads lead to process, which sets the
 * message from a series of type checks and always throws, so a call to handle never returns
 * normally. The message field belongs to each handler instance, and RequestDispatcher creates a
 * new handler for every request.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.net.rest.DispatchException;
import com.gartebex.ics.xml.BuildElementException;

import java.net.ConnectException;
import java.net.SocketException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.ConnectionPoolTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NoHttpResponseException;
import org.apache.commons.httpclient.ProtocolException;
import org.apache.commons.httpclient.auth.MalformedChallengeException;
import org.apache.log4j.Logger;

/**
 * Handles all issues if ICS is down or some problem has occured  with the connection to ICS.
 *
 *
 */
class RequestDispatcherExceptionHandler {

	private static final Logger LOG = Logger.getLogger(RequestDispatcherExceptionHandler.class);
	/**
	 * Holds the message of the last category that matched; an exception that matches no category
	 * is thrown with this initial value.
	 */
	private String dispatchMessage = "";

	public RequestDispatcherExceptionHandler() {

	}

	/**
	 * Never returns: process ends by throwing on every path, so callers can rely on control
	 * leaving through the exception.
	 */
	public void handle(Exception e) throws DispatchException {
		process(e);
	}

	public void handle(Exception e, String message) throws DispatchException {
		LOG.error(message);
		process(e);
	}

	private void process(Exception e) throws DispatchException {
		if (e instanceof BuildElementException) {
			String elementMessage = "Element build type exception failure occured.";
			LOG.error(elementMessage);
			dispatchMessage = elementMessage;
		}		
		if (e instanceof NoHttpResponseException
				|| e instanceof ConnectTimeoutException
				|| e instanceof ConnectionPoolTimeoutException) {
			String transportMessage = "Transport type exception failure occured.";
			LOG.error(transportMessage);
			dispatchMessage = transportMessage;
		}
		// These checks are separate ifs rather than else-ifs, so when an exception matches several
		// categories the later message replaces the earlier one.
		if (e instanceof HttpException
				|| e instanceof ProtocolException
				|| e instanceof MalformedChallengeException) {
			String protocolMessage = "Protocol type exception failure occured.";
			LOG.error(protocolMessage);
			dispatchMessage = protocolMessage;
		}
		if (e instanceof ConnectException) {
			dispatchMessage = "Connection refused: ICS is possibly down";
			LOG.error(dispatchMessage);
		}
		// ConnectException is a SocketException, so it must keep its own message
		else if (e instanceof SocketException) {
			dispatchMessage = "Socket timeout error: ICS is possibly down or unavailable";
			LOG.error(dispatchMessage);
		}

		// Logs the concrete class and stack trace whatever category matched, and keeps the
		// original exception as the cause.
		LOG.error("A " + e.getClass().getName() + " occured.", e);
		throw new DispatchException(dispatchMessage, e);
	}
}
