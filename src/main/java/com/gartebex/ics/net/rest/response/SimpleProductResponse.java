/*
 * Response whose handler is the factory's simple product handler; parse returns that handler's
 * result as a single SimpleProduct.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.SimpleProduct;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerFactory;

public class SimpleProductResponse extends AbstractResponse implements Response
{
    public SimpleProductResponse()
    {
        this.handler = ResponseHandlerFactory.getSimpleProductResponseHandler();
    }

    @Override
    public SimpleProduct parse() throws IcsException
    {
        // A null result passes through; any other type throws ClassCastException.
        return (SimpleProduct) super.parse();
    }
}
