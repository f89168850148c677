package com.gartebex.ics.net.rest.request;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URIException;
import org.apache.log4j.Logger;

/**
 * This is a retry handler that can be used with HttpClient that will
 * use the DefaultHttpMethodRetryHandler but also add the further logic to retry a request with
 * a SocketTimeoutException only if it is a GET request or a POST that is retry safe
 * according to RequestMethodHelper.
 * 
 */
public class  RestRequestRetryHandler extends DefaultHttpMethodRetryHandler {

	private static final Logger LOG = Logger.getLogger(RestRequestRetryHandler.class);
	
	public RestRequestRetryHandler() {
	}

	/**
	 * retryCount is the maximum number of retries. requestSentRetryEnabled is passed to the
	 * default handler.
	 */
	public RestRequestRetryHandler(int retryCount, boolean requestSentRetryEnabled ) {
		super(retryCount, requestSentRetryEnabled);
	}
	
	/** 
	 * Determine if retry is to be executed for the given request or exception
	 */
	@Override
	public boolean retryMethod(final HttpMethod method, final IOException exception, int executionCount) {
		boolean allowRetry = false;
		HttpMethodType methodType = RequestMethodHelper.getMethodType(method);
		
		StringBuilder sb = new StringBuilder();
		sb.append("Encountered ");
		sb.append(exception.getClass().getName());
		sb.append(" for method: [" + methodType + "] ");
		String uri = null;
		try {
			uri = method.getURI().toString();
		} catch (URIException e) {
			uri = null;
		}
		sb.append(" " + (uri != null ? uri : "URI unknown") +" - ");
		
		// For SocketTimeoutExceptions a retry is allowed while the retry count is not exceeded,
		// provided the request is retry safe (a GET, or a POST that does not change the identity model).
		if(exception instanceof SocketTimeoutException) {
			// The default handler never retries an InterruptedIOException, which
			// SocketTimeoutException is, so this branch is the only way a timeout gets retried.
			// With retryCount 3, executions 1 to 3 may be retried, so there are at most 4.
			if(executionCount > super.getRetryCount()) {
				allowRetry = false;
			}else {
				allowRetry = RequestMethodHelper.isMethodRetrySafe(method);
			}
		}
		// Fall back on the DefaultHttpMethodRetryHandler implementation
		if(!allowRetry) {
			allowRetry = super.retryMethod(method, exception, executionCount);
		}
		sb.append("retry "+(allowRetry ? "can" : "cannot")+" be attempted.");
		LOG.debug(sb.toString());
		return allowRetry;
	}

}
