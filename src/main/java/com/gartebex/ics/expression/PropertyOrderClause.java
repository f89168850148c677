package com.gartebex.ics.expression;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Represents an order clause property to be used with expressions for sorting results.
 *
 */
public class PropertyOrderClause implements PropertyExpressionItem, Serializable {

    private static final long serialVersionUID = 8757618638451131785L;

    /** Name of property to order by. */
    private  String propertyName;

    /** Ascending or descending - default is ascending. */
    private PropertyOrderType propertyOrder = PropertyOrderType.ASCEND;

    /**
     * Leaves propertyName null, so buildElement throws until it is set.
     */
    public PropertyOrderClause() {
        super();
    }

    /**
     * Create an order clause using the field and ascending for sort order.
     * @param propertyName   The field name to order by
     */
    public PropertyOrderClause(final String propertyName) {
        // Keeps the ASCEND field default.
        this.propertyName = propertyName;
    }

    /**
     * Create an order clause using the field and order.
     * @param propertyName   The field name to order by
     * @param propertyOrder  Specify order of ascending or descending
     * @see PropertyOrderType
     */
    public PropertyOrderClause(final String propertyName, final PropertyOrderType propertyOrder) {
        this.propertyName = propertyName;
        this.propertyOrder = propertyOrder;
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    public void setPropertyName(final String propertyName) {
        this.propertyName = propertyName;
    }

    public PropertyOrderType getPropertyOrder() {
        return this.propertyOrder;
    }

    public void setPropertyOrder(final PropertyOrderType propertyOrder) {
        this.propertyOrder = propertyOrder;
    }

    public Element buildElement()  throws BuildElementException {
        // Blank means null, empty or whitespace only; all three are rejected.
        if (StringUtils.isBlank(this.propertyName)) {
            throw new BuildElementException("No property name declared in order clause");
        }
        final Element element = new Element("orderBy");
        // A null propertyOrder, possible through the setter or constructor, throws
        // NullPointerException here.
        element.addAttribute("order", this.propertyOrder.value());
        element.addChildElement(new Element("propertyName", this.propertyName));
        return element;
    }
}
