/*
 * Builds a POST to the license resource that sends a License's XML under the LICENSE body name
 * with a session parameter.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.License;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

/**
 * Creates a {@link License License}.
 * 
 */
public class CreateLicenseRequest extends DocumentBasedRequest {

    License license;

    public CreateLicenseRequest(RequestDispatcher requestDispatcher, Id sessionId, License license) {
        // No typed response is set, so getResponse starts as the simple response and submit
        // returns the base Response type.
        super(requestDispatcher, HttpMethodType.POST, RestResource.LICENSE);
        this.sessionId = sessionId;
        this.license = license;
    }

    public String getBodyParameterName() {
        return RestResource.LICENSE.toString();
    }

    public String getBody() throws BuildElementException {
        return Transformer.toXmlString(license.buildElement());
    }

    public String getParameters() {
        // The Id object is concatenated, so its toString supplies the session text.
        return ";" + (RestResource.SESSION_ID) + "=" + sessionId;
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.CREATED);
    }

}
