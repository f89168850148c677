/*
 * Response whose handler is the factory's promotion list handler; parse returns that handler's
 * result as a list of promotions.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Promotion;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

import java.util.List;

public class PromotionListResponse extends AbstractResponse implements Response
{

    public PromotionListResponse()
    {
        this.handler = ResponseHandlerFactory.getPromotionListResponseHandler();
    }

    @Override
    public List<Promotion> parse() throws IcsException
    {
        // The cast is unchecked, so the element type is not checked until an element is used.
        return (List<Promotion>) super.parse();
    }
}
