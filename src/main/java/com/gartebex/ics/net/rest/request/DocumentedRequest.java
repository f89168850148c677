/*
 * Contract for a Request that supplies a body string and the parameter name under which it is
 * sent.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.net.rest.Request;
import com.gartebex.ics.xml.BuildElementException;

public interface DocumentedRequest extends Request {

    public abstract String getBodyParameterName();

    public abstract String getBody() throws BuildElementException;

}
