package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.SimpleProduct;

/**
 * 
 * SAX-based response handler that unmarshalls the response into a single
 * SimpleProduct.
 *
 */
public class SimpleProductResponseHandler extends AbstractSimpleProductResponseHandler {
	
	public SimpleProduct getUnmarshalled() {
		// Returns the product built by the superclass during parsing.
		return product;
	}

}
