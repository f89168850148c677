package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Subscription;

/**
 * SubscriptionResponseHandler serves as a callback target for SAX parsing
 * of subscription resources.
 * 
 */
public class SubscriptionResponseHandler extends AbstractSubscriptionResponseHandler {

    public Subscription getUnmarshalled() {
        // Returns the subscription built by the superclass during parsing.
        return subscription;
    }
}
