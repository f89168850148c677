/*
 * Response whose handler is the factory's subscription handler; parse returns that handler's
 * result as a single Subscription.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Subscription;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class SubscriptionResponse extends AbstractResponse implements Response
{
    public SubscriptionResponse()
    {
        this.handler = ResponseHandlerFactory.getSubscriptionResponseHandler();
    }

    @Override
    public Subscription parse() throws IcsException
    {
        // A null result passes through; any other type throws ClassCastException.
        return (Subscription) super.parse();
    }
}
