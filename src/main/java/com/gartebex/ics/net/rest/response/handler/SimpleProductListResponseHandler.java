/*
 * Collects SimpleProducts into a list: the superclass builds each product, and its closing product
 * tag appends it and clears the field so the next product starts fresh.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.SimpleProduct;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * SAX-based response handler for unmarshalling a java.util.List of
 * SimpleProduct objects.
 *
 */
public class SimpleProductListResponseHandler extends AbstractSimpleProductResponseHandler {

    /**
     * Returned as-is, in document order.
     */
    List<SimpleProduct> list = new LinkedList<SimpleProduct>();

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        super.handleEndElement(current, parent);
        if (current.getElementName().equals("product")) {
            list.add(product);
            product = null;
        }
    }

    public List<SimpleProduct> getUnmarshalled() {
        return list;
    }
}
