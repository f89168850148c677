/*
 * Builds a GET on the license resource for one license id in a session. The constructor attaches a
 * LicenseResponse from ResponseFactory, which submit returns narrowed and isSuccessful checks
 * against ResponseCode.OK.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.LicenseResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

public class ReadLicenseRequest extends AbstractRequest {

    Id id;

    public ReadLicenseRequest(RequestDispatcher requestDispatcher, Id sessionId, Id id) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.LICENSE);
        this.response = ResponseFactory.getLicenseResponse();
        this.sessionId = sessionId;
        this.id = id;
    }

    @Override
    public LicenseResponse submit() throws IcsException {
        return (LicenseResponse) super.submit();
    }

    @Override
    public String getParameters() {
        // String concatenation turns a null id into the text null, so a missing id produces the
        // segment /null rather than an error here.
        return "/" + id + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful() {
        return (response.getResponseCode().equals(ResponseCode.OK));
    }
}
