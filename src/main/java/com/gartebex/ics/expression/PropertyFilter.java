package com.gartebex.ics.expression;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a property filter where a custom field is matched with a given value using a given condition.
 *
 */
public class PropertyFilter implements PropertyExpressionItem, Serializable {

    private static final long serialVersionUID = -6479046513690596622L;

    /** The name of the property that we are validating. */
    private String propertyName;

    /** The operation that we are getting an evaluation on. */
    private PropertyFilterOperation operation;

    /** The value to be inspected on in the filter */
    private String filterValue;

    /** The type of expression that the filter value should be used in */
    private PropertyFilterType filterType;

    /**
     * Leaves every field null, so buildElement throws until propertyName, operation and a
     * non-blank filter value are set.
     */
    public PropertyFilter() {
        super();
    }

    /**
     * Create a property filter.
     * @param propertyName       The name of the property to filter based on value in operation
     * @param operation          Operation: EXISTS, EQUALS, EQUALS_IGNORE_CASE, GREATER_THAN,
     *     GREATER_THAN_OR_EQUALS, LESS_THAN, LESS_THAN_OR_EQUALS, or MATCHES
     * @param filterValue        The string that the operation is used with as an operand to the property
     */
    public PropertyFilter(final String propertyName,
                          final PropertyFilterOperation operation, final String filterValue) {
        this.propertyName = propertyName;
        this.operation = operation;
        this.filterValue = filterValue;
    }

    public String getFilterValue() {
        return this.filterValue;
    }

    /**
     * Sets filterValue despite its name. There is no setFilterValue.
     */
    public void setPropertyValue(final String propertyValue) {
        this.filterValue = propertyValue;
    }

    public PropertyFilterOperation getOperation() {
        return this.operation;
    }

    public void setOperation(final PropertyFilterOperation operation) {
        this.operation = operation;
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    public void setPropertyName(final String propertyName) {
        this.propertyName = propertyName;
    }

    public PropertyFilterType getFilterType() {
		return filterType;
	}

	public void setFilterType(PropertyFilterType filterType) {
		this.filterType = filterType;
	}

	// Build the XML for this object
    public Element buildElement() throws BuildElementException {
        // A blank filterValue is rejected for every operation, EXISTS included, so EXISTS still
        // needs some non-blank value.
        if (StringUtils.isBlank(this.propertyName)
                || StringUtils.isBlank(this.filterValue) || this.operation == null) {
            throw new BuildElementException("Required element missing from property filter");
        }
        final Element element = new Element("propertyFilter");
        element.addChildElement(new Element("propertyName", this.propertyName));
        element.addChildElement(new Element("operation", this.operation.value()));
        element.addChildElement(new Element("filterValue", this.filterValue));

        // filterType is optional. The filterType element is left out when it is null.
        if (this.filterType != null) {
            element.addChildElement(new Element("filterType", this.filterType.value()));
        }

        return element;
    }
}
