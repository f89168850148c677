/*
 * Handler for responses with no object to unmarshal; getUnmarshalled always returns null.
 */
package com.gartebex.ics.net.rest.response.handler;

public class SimpleResponseHandler extends AbstractResponseHandler {

    @Override
    public Object getUnmarshalled() {
        return null;
    }

}
