package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Resource;

/**
* SAX-based implementation of an object that unmarshalls the response
* from an ICS ReST call into a Resource object.
*
*/
public class ResourceResponseHandler extends AbstractResourceResponseHandler {

	public Resource getUnmarshalled() {
		// Returns the resource built by the superclass during parsing.
		return resource;
	}

}
