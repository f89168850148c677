/*
 * Collects subscriptions into a list: the superclass builds each subscription, and its closing
 * subscription tag appends it and clears the field so the next starts fresh.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Subscription;

import java.util.LinkedList;
import java.util.List;

/**
 * SubscriptionListResponseHandler serves as a callback target for SAX parsing
 * of subscription resources.
 * 
 */

public class SubscriptionListResponseHandler extends AbstractSubscriptionResponseHandler {

    /**
     * Filled in document order and returned as-is by getUnmarshalled.
     */
    List<Subscription> list = new LinkedList<Subscription> ();

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        super.handleEndElement(current, parent);
        if (current.getElementName().equals("subscription")) {
            list.add(subscription);
            subscription = null;
        }
    }

    public List<Subscription> getUnmarshalled() {
        return list;
    }

 }
