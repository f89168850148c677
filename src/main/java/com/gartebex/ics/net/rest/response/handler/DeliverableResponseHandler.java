package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Deliverable;

public class DeliverableResponseHandler extends AbstractDeliverableResponseHandler {

    /**
     * Method unmarshalls the response object in the DeliverableResponseHandler. 
     * @return The unmarshalled response object.
     */
    public Deliverable getUnmarshalled() {
        // Returns the deliverable field filled during parsing, not a copy.
        return deliverable;
    }    

}
