/*
 * Builds a Cost from a SAX parse. The superclass assembles each costItem, and this class creates
 * the Cost when a cost element opens. It then appends every finished costItem found directly under
 * costItems and reads the three amounts from direct children of cost. Subclasses supply
 * getUnmarshalled.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.Cost;
import com.gartebex.ics.model.ModelFactory;

import java.math.BigDecimal;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Abstract response handler that unmarshalls a Cost together with
 * its cost items.
 */

public abstract class CostResponseHandler extends AbstractCostItemResponseHandler {
    /**
     * Cost under construction; stays null until a cost element opens, which gates the amount
     * parsing below.
     */
    Cost cost;

    @Override
    public void handleStartElement(String uri, String localName, String tag, Attributes attributes) throws SAXException {
        super.handleStartElement(uri, localName, tag, attributes);
        if (getStack().peek().getElementName().equals("cost")) {
            cost = ModelFactory.createCost();
        }
    }

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        super.handleEndElement(current, parent);
        // The superclass has already completed costItem here; clearing it after appending keeps
        // the next costItem from reusing the same object.
        if (current.getElementName().equals("costItem")) {
            if (parent != null && parent.getElementName().equals("costItems")) {
                cost.getCostItems().add(costItem);
                costItem = null;
            }
        }
        if (cost != null) {
            if (parent != null && parent.getElementName().equals("cost")) {
                if (current.getElementName().equals("preTaxAmount")) {
                    // Text is parsed as BigDecimal, so "19.99" keeps exactly two decimals;
                    // non-numeric text throws NumberFormatException.
                    cost.setPreTaxAmount(new BigDecimal(current.getText()));
                } else if (current.getElementName().equals("postTaxAmount")) {
                    cost.setPostTaxAmount(new BigDecimal(current.getText()));
                } else if (current.getElementName().equals("taxRate")) {
                    cost.setTaxRate(new BigDecimal(current.getText()));
                }
            }
        }

    }
}
