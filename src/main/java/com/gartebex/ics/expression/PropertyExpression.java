package com.gartebex.ics.expression;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Represents a property expression to be executed against ICS customer data items.
 *
 */
public class PropertyExpression implements Serializable {

    /** Our log4j logger */
    private static final Logger LOG = Logger.getLogger(PropertyExpression.class);

    private static final long serialVersionUID = 6369544009414793519L;
    /**
     * Filters, groups and order clauses share one list, in the order they were added.
     */
    private List<PropertyExpressionItem> items = new ArrayList<PropertyExpressionItem>();

    /**
     * Add a property filter to this expression.
     * @param propertyFilter
     */
    public void addPropertyFilter(PropertyFilter propertyFilter) {
        this.items.add(propertyFilter);
    }

    /**
     * Add a property filter group to this expression.
     * @param propertyFilterGroup
     */
    public void addPropertyFilterGroup(PropertyFilterGroup propertyFilterGroup) {
        this.items.add(propertyFilterGroup);
    }

    /**
     * Add a property order clause to this expression.
     * @param orderClause
     */
    public void addPropertyOrderClause(PropertyOrderClause orderClause) {
        this.items.add(orderClause);
    }

    // Build the XML for this expression.
    public Element buildElement() throws BuildElementException {
        // An expression with no filters, groups or order clauses cannot be built.
        if (this.items.isEmpty()) {
            throw new BuildElementException("Expression empty");
        }
        final Element element = new Element("propertyExpression");

        // Children appear in add order. Any item failing to build aborts the whole expression.
        for (final PropertyExpressionItem expressionPart : this.items) {
            element.addChildElement(expressionPart.buildElement());
        }
        
        return element;
    }
}
