package com.gartebex.ics.expression;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

/**
 * Interface implemented by classes that can be used to construct property expression objects.
 */
public interface PropertyExpressionItem {

    /**
     * Build the XML for this object.
     * @return  An XML representation for this object
     * @throws BuildElementException 
     */
    public Element buildElement() throws BuildElementException;
}
