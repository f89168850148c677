/*
 * Response whose handler is the factory's promotion handler; parse returns that handler's result
 * as a single Promotion.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Promotion;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class PromotionResponse extends AbstractResponse implements Response
{

    public PromotionResponse()
    {
        this.handler = ResponseHandlerFactory.getPromotionResponseHandler();
    }

    @Override
    public Promotion parse() throws IcsException
    {
        // A null result passes through; any other type throws ClassCastException.
        return (Promotion) super.parse();
    }
}
