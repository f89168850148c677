/*
 * Builds a POST to the subscription resource that sends an UpdateableSubscription's XML under the
 * SUBSCRIPTION body name, adds a session parameter and expects an IdResponse. It also overrides
 * getPostParameterMap so that a free subscription carries a flag alongside the body document.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.UpdateableSubscription;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.util.Transformer;

import java.util.HashMap;
import java.util.Map;

public class CreateSubscriptionRequest extends DocumentBasedRequest {

    private UpdateableSubscription subscription;

    public CreateSubscriptionRequest(RequestDispatcher requestDispatcher, Id sessionId, UpdateableSubscription subscription) {
        super(requestDispatcher, HttpMethodType.POST, RestResource.SUBSCRIPTION);
        response = ResponseFactory.getIdResponse();
        this.sessionId = sessionId;
        this.subscription = subscription;
    }

    public IdResponse submit() throws IcsException {
        return (IdResponse) super.submit();
    }

    public String getBodyParameterName() {
        return RestResource.SUBSCRIPTION.toString();
    }

    public String getBody() throws BuildElementException {
        return Transformer.toXmlString(subscription.buildElement());
    }

    public String getParameters() {
        return ";" + (RestResource.SESSION_ID) + "=" + sessionId.getValue();
    }

    /**
     * Returns a new one-entry map free=true for a free subscription and null otherwise, so callers
     * must handle null rather than an empty map; each call builds a fresh map.
     */
    public Map<String, String> getPostParameterMap() {
        if (subscription.isFree()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("free", "true");
            return map;
        }
        else {
            return null;
        }
    }

    public boolean isSuccessful() {
        return response.getResponseCode().equals(ResponseCode.CREATED);
    }

}
