/*
 * Response whose handler is the factory's promotion eligibility handler; parse returns that
 * handler's result as a Boolean.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class PromotionEligibilityResponse extends AbstractResponse implements Response
{

    public PromotionEligibilityResponse()
    {
        this.handler = ResponseHandlerFactory.getPromotionEligibilityResponseHandler();
    }

    @Override
    public Boolean parse() throws IcsException
    {
        // A boxed Boolean, so null is possible when there is no result; unboxing a null throws
        // NullPointerException.
        return (Boolean) super.parse();
    }
}
