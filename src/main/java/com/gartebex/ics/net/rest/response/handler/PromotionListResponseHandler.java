/*
 * Collects promotions into a list: the superclass builds each promotion, and its closing promotion
 * tag appends it and clears the field so the next one starts fresh.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Promotion;

import java.util.ArrayList;
import java.util.List;

public class PromotionListResponseHandler extends AbstractPromotionResponseHandler {

    List<Promotion> promotions = new ArrayList<Promotion>();

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        super.handleEndElement(current, parent);
        if (current.getElementName().equals("promotion")) {
            promotions.add(promotion);
            promotion = null;
        }

    }

    public List<Promotion> getUnmarshalled() {
        return promotions;
    }

}
