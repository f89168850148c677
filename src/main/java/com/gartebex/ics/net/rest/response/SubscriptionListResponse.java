/*
 * Response whose handler comes from the factory's subscription list getter; parse returns that
 * handler's result as a list of subscriptions.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Subscription;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

import java.util.List;

public class SubscriptionListResponse extends AbstractResponse implements Response
{
    public SubscriptionListResponse()
    {
        this.handler = ResponseHandlerFactory.getSubscripitionListResponseHandler();
    }

    @Override
    public List<Subscription> parse() throws IcsException
    {
        // The cast is unchecked, so the element type is not checked until an element is used.
        return (List<Subscription>) super.parse();
    }
}
