/*
 * Package-private base for requests that carry a document body. It passes construction straight to
 * AbstractRequest, leaves the body text and its parameter name to subclasses, and supplies no
 * extra post parameters unless a subclass overrides getPostParameterMap.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.xml.BuildElementException;

import java.util.Map;

abstract class DocumentBasedRequest extends AbstractRequest implements DocumentedRequest {

    String body;
    String parameterName;

    DocumentBasedRequest(RequestDispatcher requestDispatcher, HttpMethodType method, RestResource resource) {
        super(requestDispatcher, method, resource);
    }

    @Override
    public Response submit() throws IcsException {
        return super.submit();
    }

    public abstract String getBodyParameterName();
    public abstract String getBody() throws BuildElementException;
    public Map<String,String> getPostParameterMap() {
        return null;
    }

}
