/*
 * Builds a POST to the promotion evaluation resource for the current session, with an empty body
 * and an empty body name, and returns the reply as a PromotionListResponse.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.PromotionListResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.xml.BuildElementException;

/**
 * Evaluates promotions for the current session. No documents need to be sent.
 * 
 */
public class EvaluatePromotionsBySessionRequest extends DocumentBasedRequest {

    public EvaluatePromotionsBySessionRequest(RequestDispatcher requestDispatcher, Id sessionId) {
        super(requestDispatcher, HttpMethodType.POST, RestResource.PROMOTION_EVALUATION);
        response = ResponseFactory.getPromotionListResponse();
        this.sessionId = sessionId;
    }

    public PromotionListResponse submit() throws IcsException {
        return (PromotionListResponse) super.submit();
    }

    public String getParameters() {
        // With session value s1 the result is ";" + SESSION_ID text + "=s1"; a null sessionId
        // throws NullPointerException.
        return ";" + (RestResource.SESSION_ID) + "=" + sessionId.getValue();
    }

    public boolean isSuccessful() {
        // Unlike the create requests, success here is an OK code rather than CREATED.
        return response.getResponseCode().equals(ResponseCode.OK);
    }

    @Override
    public String getBody() throws BuildElementException {
        return ""; // No body for this request!
    }

    @Override
    public String getBodyParameterName() {
        return ""; // No body, so no param name
    }

}
