/*
 * Response whose handler is the factory's deliverable handler; parse returns that handler's result
 * as a Deliverable.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Deliverable;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class DeliverableResponse extends AbstractResponse implements Response
{

    public DeliverableResponse()
    {
        this.handler = ResponseHandlerFactory.getDeliverableResponseHandler();
    }

    @Override
    public Deliverable parse() throws IcsException
    {
        // A null result passes through; a result of any other type throws ClassCastException.
        return (Deliverable) super.parse();
    }
}
