/*
 * Base for REST request objects. The constructor fixes the HTTP method and builds the URL from the
 * REST_API text followed by the resource text. Subclasses extend that URL and supply parameters
 * and a success test. submit hands the whole object to a RequestDispatcher and keeps what it
 * returns, so isSuccessful and getResponse reflect the dispatch result only after submit succeeds.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.DispatchException;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.ResponseFactory;

import org.apache.log4j.Logger;

public abstract class AbstractRequest {
    private static final Logger LOG = Logger.getLogger(AbstractRequest.class);

    private String url;
    private HttpMethodType httpMethodType;
    private RestResource resource;
    private RequestDispatcher dispatcher;
    /**
     * Starts as the factory's simple response; subclasses that expect a typed reply replace it in
     * their constructor, and submit overwrites it.
     */
    protected Response response = ResponseFactory.getSimpleResponse();

    // The sessionId will appear in the parameters for almost all
    // requests, so we make it available here for convenience.
    Id sessionId;

    protected AbstractRequest(RequestDispatcher requestDispatcher, HttpMethodType httpMethodType, RestResource resource) {
        this.httpMethodType = httpMethodType;
        setResource(resource);
        dispatcher = requestDispatcher;
    }

    abstract public String getParameters();

    private void setResource(RestResource resource) {
        this.resource = resource;
        // The URL is set only here; appendToPath and setQueryString only append, so anything they
        // add follows the resource segment.
        url = RestResource.REST_API.toString() + resource.toString();
    }

    protected void appendToPath(String append) {
        url += append;
    }

    protected void setQueryString(String queryString) {
        url += queryString;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethodType getHttpMethodType() {
        return httpMethodType;
    }

    public Response submit() throws IcsException {
        try {
            response = dispatcher.dispatch(this);
        }
        catch (DispatchException e) {
            // The response field keeps its earlier value here, because the assignment above never
            // ran, and the message and cause are carried into the IcsException.
            LOG.error(e.getMessage());
            throw new IcsException(e.getMessage(), e);
        }
        return response;
    }

    abstract public boolean isSuccessful();

    public Response getResponse() {
        return response;
    }

    public String toString() {
        StringBuilder build = new StringBuilder();
        build.append("url: " + url + "\n");
        build.append("httpMethodType: " + httpMethodType);
        build.append("resource: " + resource);
        return build.toString();
    }

}
