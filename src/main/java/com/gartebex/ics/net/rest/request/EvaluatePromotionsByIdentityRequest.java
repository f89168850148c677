package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.PromotionListResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.xml.BuildElementException;

/**
 * Evaluates promotions for an existing Identity. The Identity resource already exists, so
 * there is no need to create documents.
 * 
 */
public class EvaluatePromotionsByIdentityRequest extends DocumentBasedRequest {

    private Id identityId;

    /**
     * The identity is named in the path, so both the body and its parameter name stay empty.
     */
    public EvaluatePromotionsByIdentityRequest(RequestDispatcher requestDispatcher, Id sessionId, Id identityId) {
        super(requestDispatcher, HttpMethodType.POST, RestResource.PROMOTION_EVALUATION);
        response = ResponseFactory.getPromotionListResponse();
        this.sessionId = sessionId;
        this.identityId = identityId;
    }

    public PromotionListResponse submit() throws IcsException {
        return (PromotionListResponse) super.submit();
    }

    public String getParameters() {
        // Example: "/" + identity id + ";" + the SESSION_ID name + "=" + session id. Both Ids must
        // be non-null.
        return "/" + identityId.getValue() + ";" + (RestResource.SESSION_ID) + "=" + sessionId.getValue();
    }

    public boolean isSuccessful() {
        // Although this is a POST, success is OK, not CREATED: nothing is created.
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
