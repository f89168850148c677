/*
 * Response whose handler is the factory's simple product list handler; parse returns that
 * handler's result as a list of simple products.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.SimpleProduct;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

import java.util.List;

public class SimpleProductListResponse extends AbstractResponse implements Response
{
    public SimpleProductListResponse()
    {
        this.handler = ResponseHandlerFactory.getSimpleProductListResponseHandler();
    }

    @Override
    public List<SimpleProduct> parse() throws IcsException
    {
        // The cast is unchecked, so the element type is not checked until an element is used.
        return (List<SimpleProduct>) super.parse();
    }
}
