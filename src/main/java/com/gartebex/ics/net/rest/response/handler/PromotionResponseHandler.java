/*
 * Returns the single Promotion built by the superclass during parsing.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Promotion;

public class PromotionResponseHandler extends AbstractPromotionResponseHandler {

    public Promotion getUnmarshalled() {
        return promotion;
    }

}
