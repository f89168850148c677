/*
 * Builds a POST to the promotion eligibility resource for one promotion within the current
 * session, with an empty body and body name, returning a PromotionEligibilityResponse.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.PromotionEligibilityResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.xml.BuildElementException;

public class PromotionEligibilityForSessionRequest extends DocumentBasedRequest {

    private Id promotionId;

    public PromotionEligibilityForSessionRequest(RequestDispatcher requestDispatcher, Id sessionId, Id promotionId) {
        super(requestDispatcher, HttpMethodType.POST, RestResource.PROMOTION_ELIGIBILITY);
        response = ResponseFactory.getPromotionEligibilityResponse();
        this.sessionId = sessionId;
        this.promotionId = promotionId;
    }

    public PromotionEligibilityResponse submit() throws IcsException {
        return (PromotionEligibilityResponse) super.submit();
    }

    public String getParameters() {
        // For promotion value 7 and session value s1 the result is "/7;" + SESSION_ID text +
        // "=s1"; either getValue call throws NullPointerException on a null Id.
        return "/" + promotionId.getValue() + ";" + (RestResource.SESSION_ID) + "=" + sessionId.getValue();
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.OK);
    }

    @Override
    public String getBody() throws BuildElementException {
        // Empty body, unlike the identity variant, which sends an identity document.
        return "";
    }

    @Override
    public String getBodyParameterName() {
        return "";
    }
}
