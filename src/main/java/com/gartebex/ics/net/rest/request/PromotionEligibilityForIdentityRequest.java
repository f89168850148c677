/*
 * Builds a POST to the promotion eligibility resource. The promotion goes in the path, and the
 * identity goes in a hand-written XML body sent under the CONTEXT body name; the reply is read as
 * a PromotionEligibilityResponse.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.PromotionEligibilityResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.xml.BuildElementException;

public class PromotionEligibilityForIdentityRequest extends DocumentBasedRequest {

    private Id promotionId;
    private Id identityId;

    public PromotionEligibilityForIdentityRequest(RequestDispatcher requestDispatcher, Id sessionId, Id promotionId, Id identityId) {
        super(requestDispatcher, HttpMethodType.POST, RestResource.PROMOTION_ELIGIBILITY);
        response = ResponseFactory.getPromotionEligibilityResponse();
        this.sessionId = sessionId;
        this.promotionId = promotionId;
        this.identityId = identityId;
    }

    public PromotionEligibilityResponse submit() throws IcsException {
        return (PromotionEligibilityResponse) super.submit();
    }

    public String getParameters() {
        // Only the promotion id goes in the path; the identity id travels in the body.
        return "/" + promotionId.getValue() + ";" + (RestResource.SESSION_ID) + "=" + sessionId.getValue();
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.OK);
    }

    @Override
    public String getBody() throws BuildElementException {
        // Built by string concatenation rather than buildElement; for an identity id value of 42
        // the body is the UTF-8 XML declaration followed by <identity><id>42</id></identity>.
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        body.append("<identity>");
        body.append("<id>" + identityId.getValue() + "</id>");
        body.append("</identity>");
        return body.toString();
    }

    @Override
    public String getBodyParameterName() {
        return RestResource.CONTEXT.toString();
    }
}
