package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.net.rest.DispatchException;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.RestIcsApi;
import com.gartebex.ics.net.rest.RestRequestLoggingConfigurator;
import com.gartebex.ics.xml.BuildElementException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpHost;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.NoHttpResponseException;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * HttpClient based dispatcher for Rest requests using Apaches commons-httpclinet API.
 * 
 */
public class RequestDispatcher implements Serializable {

	private static final long serialVersionUID = -8405072385609466131L;
	/**
	 * A separate logger name lets the blank-body retry messages from dispatch be switched on
	 * without LOG.
	 */
	private static final Logger RETRY_LOG = Logger.getLogger("RequestDispatcher-dispatchRetry");
	private static final Logger LOG = Logger.getLogger(RequestDispatcher.class);
	/**
	 * transient: the client and its connection pool are not serialized with the dispatcher.
	 */
	private transient HttpClient httpClient;
	/**
	 * This is the upper bound on blank-body repeats in dispatch. getHttpClient replaces it with
	 * the retry handler's count.
	 */
	private int requestRetries = RestIcsApi.ICS_SERVER_DEFAULT_REQUEST_RETRIES;
	private int requestTimeout = RestIcsApi.ICS_SERVER_DEFAULT_REQUEST_TIMEOUT;
	private int maxHostConnections = RestIcsApi.ICS_SERVER_DEFAULT_MAX_HOST_CONNECTIONS;
	private int maxTotalConnections = RestIcsApi.ICS_SERVER_DEFAULT_MAX_TOTAL_CONNECTIONS;
	private RestRequestLoggingConfigurator loggingConfigurator = null;
	private String host;
	private int port;
	private String webappName;

	/**
	 * Create HttpClient based dispatcher for Rest requests using Apaches commons-httpclinet API.
	 * 
	 * @param httpClient
	 */
	public RequestDispatcher(HttpClient httpClient) {
		this(httpClient, null);
	}

	/**
	 * Create HttpClient based dispatcher for Rest requests using Apaches commons-httpclinet API.
	 * 
	 * @param httpClient
	 * @param loggingConfigurator
	 */
	public RequestDispatcher(HttpClient httpClient, RestRequestLoggingConfigurator loggingConfigurator) {
		this.httpClient = httpClient;
		this.loggingConfigurator = loggingConfigurator;
	}

	/**
	 * Create HttpClient based dispatcher for Rest requests using Apaches commons-httpclinet API.
	 * 
	 * @param host
	 * @param port
	 * @param webappName
	 * @param loggingConfigurator
	 */
	public RequestDispatcher(String host, int port, String webappName, RestRequestLoggingConfigurator loggingConfigurator) {
		this.loggingConfigurator = loggingConfigurator;
		this.webappName = webappName;
		this.host = host;
		this.port = port;
	}
	
	/**
	 * Create HttpClient based dispatcher for Rest requests using Apaches commons-httpclinet API.
	 * 
	 * @param host
	 * @param port
	 * @param loggingConfigurator
	 */
	public RequestDispatcher(String host, int port, RestRequestLoggingConfigurator loggingConfigurator) {
		this.loggingConfigurator = loggingConfigurator;
		this.host = host;
		this.port = port;
	}
	
	/**
	 * Sets the figures the HttpClient is built with; they take effect only before the first request.
	 * 
	 * @param requestRetries transport retries, and repeats of a retry safe request with a blank body
	 * @param requestTimeout socket read timeout in milliseconds
	 * @param maxHostConnections
	 * @param maxTotalConnections
	 */
	public void setRequestSettings(int requestRetries, int requestTimeout, int maxHostConnections, int maxTotalConnections) {
		this.requestRetries = requestRetries;
		this.requestTimeout = requestTimeout;
		this.maxHostConnections = maxHostConnections;
		this.maxTotalConnections = maxTotalConnections;
	}

	/**
	 * Get a pooling multi-threaded HttpClient to use for requests
	 */
	private HttpClient getHttpClient() {
		if(httpClient != null) {
			return httpClient;
		}

		// A pooled manager lets concurrent dispatches share connections to the configured host.
		HttpConnectionManager manager = new MultiThreadedHttpConnectionManager();

		HttpConnectionManagerParams managerParams = new HttpConnectionManagerParams();
		// With one host per client, the lower of the two limits is the cap.
		managerParams.setDefaultMaxConnectionsPerHost(maxHostConnections);
		managerParams.setMaxTotalConnections(maxTotalConnections);
		manager.setParams(managerParams);

		HttpClientParams params = new HttpClientParams();
		params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		// Socket read timeout in milliseconds: by default 10000 ms, 10 seconds without data before
		// a SocketTimeoutException, which RestRequestRetryHandler may retry.
		params.setParameter("http.socket.timeout", new Integer(requestTimeout));
		params.setParameter("http.protocol.content-charset", "UTF-8");
		// Three transport retries by default. false stops the default handler retrying a request already
		// sent, but the SocketTimeoutException path in RestRequestRetryHandler does not check this
		// flag.
		params.setParameter("http.method.retry-handler", new RestRequestRetryHandler(requestRetries, false));

		httpClient = new HttpClient(params, manager);
		// Every method run by this client is sent to this host and port.
		httpClient.getHostConfiguration().setHost(new HttpHost(host, port));
		
 		HttpClientParams httpClientParams = httpClient.getParams();
		Object retryHandler = httpClientParams.getParameter("http.method.retry-handler");
		// Keeps the blank-body limit in dispatch equal to the transport retry count. A handler of
		// another type leaves requestRetries at its current value.
		if (retryHandler != null && retryHandler instanceof DefaultHttpMethodRetryHandler) {
			this.requestRetries = ((DefaultHttpMethodRetryHandler)retryHandler).getRetryCount();
		}

		return httpClient;
	}
	/**
	 * Send a request to ICS, repeating it while a retry safe request returns a blank body.
	 * @param request
	 * @return Response
	 * @throws DispatchException
	 */
	public Response dispatch(AbstractRequest request) throws DispatchException {
		Response response = null;

		// The bound is inclusive: with requestRetries of 3 a request is sent up to 4 times. It is
		// read on every pass, so the value set by getHttpClient during the first send applies.
		for (int retryCount = 0; retryCount <= requestRetries; retryCount++) {
			if (retryCount > 0) {
				RETRY_LOG.debug("No body returned from request "
						+ request.getUrl() + (request.getParameters() != null ? request.getParameters() : "") + " - retrying request");
			}
			// Document-based requests carry an XML form field and always go out as POST. All
			// others go through createMethod.
			if (request instanceof DocumentBasedRequest) {
				response = processDocument((DocumentBasedRequest)request);
			} else {
				response = process(request);
			}
			// Stops on a non-blank body, or when the method is not retry safe, so a blank body
			// from a PUT, DELETE or other POST is returned as is. A DispatchException ends the
			// loop with no repeat.
			if(StringUtils.isNotBlank(response.getBody()) || !response.allowRequestRetryForBlankBody()) {
				break;
			}
		}
		return response;
	}

	/**
	 * Send a POST request to ICS with a form encoded parameters body.
	 * @param request
	 * @return Response
	 * @throws DispatchException
	 */
	private Response processDocument(DocumentBasedRequest request) throws DispatchException {

		Response response = null;
		RequestDispatcherExceptionHandler exceptionHandler = new RequestDispatcherExceptionHandler();
		// Setup the POST method with the relevant parameters from request.getPostParameterMap()
		String url = "";
		// getParameters is appended with no separator, so it carries its own leading ';', e.g.
		// ";sessionid=abc".
		if (request.getParameters() != null) {
			url = request.getUrl() + request.getParameters();
		} else {
			url = request.getUrl();
		}
		PostMethod method = new PostMethod(url);
		
		method.setRequestHeader("X-BMJ-webapp", this.webappName);
		
		LOG.info(String.format("ics-call:processDocument:%s:%s", url, request.getBodyParameterName()));
		
		// The form encoding must match the name/value body set below. The charset matches the
		// client's UTF-8 content charset.
		method.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

		try {
			// Build the body explicitly; any request parameters are already part of the url
			// from request.getParameters().
			List<NameValuePair> bodyParamList = new ArrayList<NameValuePair>();
			// The request's XML goes in one form field named by getBodyParameterName. getBody may
			// throw BuildElementException, which is caught below.
			bodyParamList.add(new NameValuePair(request.getBodyParameterName(), request.getBody()));
			// Extra fields follow in the map's iteration order.
			Map<String,String> parameterMap = request.getPostParameterMap();
			if(parameterMap != null) {
				for(String paramName : parameterMap.keySet()) {
					bodyParamList.add(new NameValuePair(paramName, parameterMap.get(paramName)));
				}
			}
			NameValuePair[] searchBody = new NameValuePair[bodyParamList.size()];
			searchBody = bodyParamList.toArray(searchBody);
			method.setRequestBody(searchBody);
			// The timing covers only executeMethod, not building the body or reading the response.
			long now = System.currentTimeMillis();
			// Execute the method
			int code = getHttpClient().executeMethod(method);
			if(loggingConfigurator != null && loggingConfigurator.isLogRequestsWithBody()) {
				long exeTime = System.currentTimeMillis()-now;
				// Only slow requests are logged: with a maximum of 2000, a request taking 2500 ms
				// is logged and one taking 1500 ms is not.
				if(exeTime >= loggingConfigurator.getMaximumRequestTime()) {
					String mBody = null;
					// Field values reach the log in full only when content logging is on.
					if(loggingConfigurator.isLogMessageBodyContent()) {
						mBody = " - body: ";
						for(NameValuePair nvp : bodyParamList) {
							mBody = mBody+nvp.getName()+" = "+nvp.getValue()+" ; ";
						}
					}
					LOG.log(loggingConfigurator.getLog4JLoggingLevel(), 
							"** REST request with body executed in "+exeTime+"ms - type: "+request.getHttpMethodType().name()+
							" - url: "+url+(mBody != null ? mBody : "")+" **");
				}
			}
			int i = 0;
			//create the response
			response = request.getResponse();
			response.setResponseCode(mapResponse(code));
			// Read the reponse body into a string
			InputStream is = method.getResponseBodyAsStream();
			// A reply that carries no body, such as 204, has no stream and reads as an empty body.
			if (is == null) {
				is = new ByteArrayInputStream(new byte[0]);
			}
			// Decodes with the charset the response declares rather than a fixed one.
			InputStreamReader isReader = new InputStreamReader(is, method.getResponseCharSet());
			StringBuilder builder = new StringBuilder();
			i = 0;
			// The body is read completely here, before finally releases the connection back to the
			// pool.
			while ((i = isReader.read()) != -1) {
				char c = (char) i;
				builder.append(c);
			}
			response.setBody(builder.toString());
		} catch (BuildElementException e) {
			exceptionHandler.handle(e);
		} catch (NoHttpResponseException e) {
			exceptionHandler.handle(e);
		} catch (ConnectTimeoutException e) {
			exceptionHandler.handle(e);
		} catch (HttpException e) {
			exceptionHandler.handle(e);
		} catch (IOException e) {
			exceptionHandler.handle(e);
		} finally {
			// Make absolutely sure the connection gets released
			method.releaseConnection();
		}
		// Retry on a blank body is decided from the method type and url, not from the request
		// object.
		response.setAllowRequestRetryForBlankBody(RequestMethodHelper.isRetrySafeAndBodyExpected(method));
		return response;
	}

	/**
	 * Handles all requests dishing out DispatchExceptions if there is trouble talking with ICS
	 * @param request
	 * @return Response
	 * @throws DispatchException
	 */
	private Response process(AbstractRequest request) throws DispatchException {
		Response response = null;
		HttpMethod method = createMethod(request);
		
		LOG.info(String.format("ics-call:process:%s:%s", request.getUrl(), request.getParameters()));
		
		method.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	
		method.setRequestHeader("X-BMJ-webapp", this.webappName);
		
		RequestDispatcherExceptionHandler exceptionHandler = new RequestDispatcherExceptionHandler();

		try {
			long now = System.currentTimeMillis();
			// Execute the method
			int code = getHttpClient().executeMethod(method);
			// Uses the without-body switch, separate from the one processDocument checks.
			if(loggingConfigurator != null && loggingConfigurator.isLogRequestsWithoutBody()) {
				long exeTime = System.currentTimeMillis()-now;
				if(exeTime >= loggingConfigurator.getMaximumRequestTime()) {
					LOG.log(loggingConfigurator.getLog4JLoggingLevel(), 
							"** REST request without body executed in "+exeTime+"ms - type: "+request.getHttpMethodType().name()+
							" - url: "+method.getURI()+" **");
				}
			}
			//create the response
			response = request.getResponse();
			response.setResponseCode(mapResponse(code));
			// Read the reponse body into a string
			InputStream is = method.getResponseBodyAsStream();
			// A reply that carries no body, such as 204, has no stream and reads as an empty body.
			if (is == null) {
				is = new ByteArrayInputStream(new byte[0]);
			}
			// Every method createMethod builds extends HttpMethodBase, so this cast holds.
			InputStreamReader isReader = new InputStreamReader(is, ((HttpMethodBase) method).getResponseCharSet());
			StringBuilder builder = new StringBuilder();
			int i;
			while ((i = isReader.read()) != -1) {
				char c = (char) i;
				builder.append(c);
			}
			response.setBody(builder.toString());
		} catch (NoHttpResponseException e) {
			exceptionHandler.handle(e);
		} catch (ConnectTimeoutException e) {
			exceptionHandler.handle(e);
		} catch (HttpException e) {
			exceptionHandler.handle(e);
		} catch (IOException e) {
			exceptionHandler.handle(e);
		} finally {
			// Make absolutely sure the connection gets released
			method.releaseConnection();
		}
		response.setAllowRequestRetryForBlankBody(RequestMethodHelper.isRetrySafeAndBodyExpected(method));
		return response;
	}

	/**
	 * Any status equal to none of these values becomes UNKNOWN.
	 */
	private ResponseCode mapResponse(int code) {
		ResponseCode responseCode = null;
		if(code == ResponseCode.OK.value()) {
			responseCode = ResponseCode.OK;
		}else if(code == ResponseCode.CREATED.value()) {
			responseCode = ResponseCode.CREATED;
		}else if(code == ResponseCode.BAD_REQUEST.value()) {
			responseCode = ResponseCode.BAD_REQUEST;
		}else if(code == ResponseCode.CONFLICT.value()) {
			responseCode = ResponseCode.CONFLICT;
		}else if(code == ResponseCode.FORBIDDEN.value()) {
			responseCode = ResponseCode.FORBIDDEN;
		}else if(code == ResponseCode.NOT_FOUND.value()) {
			responseCode = ResponseCode.NOT_FOUND;
		}else if(code == ResponseCode.OTHER.value()) {
			responseCode = ResponseCode.OTHER;
		}
		else {
			responseCode = ResponseCode.UNKNOWN;
		}
		return responseCode;
	}
	
	/**
	 * Build a method depending on the http method type
	 */
	private  HttpMethod createMethod(AbstractRequest req) {		
		HttpMethodType type = req.getHttpMethodType();
		HttpMethod method = null;
		String url = "";
		if (req.getParameters() != null) {
			url = req.getUrl() + req.getParameters();
		} else {
			url = req.getUrl();
		}
		// Only GET, POST, PUT and DELETE are mapped to a method object.
		if (type.equals(HttpMethodType.GET)) {
			method = new GetMethod(url);
		} else if (type.equals(HttpMethodType.POST)) {
			method = new PostMethod(url);
		} else if (type.equals(HttpMethodType.PUT)) {
			method = new PutMethod(url);
		} else if (type.equals(HttpMethodType.DELETE)) {
			method = new DeleteMethod(url);
		} 
		return method;
	}
}
