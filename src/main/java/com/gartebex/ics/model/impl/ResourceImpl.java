/*
 * Describes a resource by its id, properties and an optional property expression, and serializes
 * it as a resource element: id first, then properties, then the expression.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.expression.PropertyExpression;
import com.gartebex.ics.model.Resource;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import org.apache.commons.lang.StringUtils;

public class ResourceImpl extends EntityImplBase implements Resource {

    private static final long serialVersionUID = 6427228921726256748L;

    private PropertyExpression propertyExpression;

    @Override
    public PropertyExpression getPropertyExpression() {
        return propertyExpression;
    }

    @Override
    public void setPropertyExpression(PropertyExpression propertyExpression) {
        this.propertyExpression = propertyExpression;
    }

    @Override
    public Element buildElement(String[] excludedProperties)
            throws BuildElementException {

        // Accepts a non-blank id, any property, or an expression. An id with a blank value still
        // passes when properties or an expression are present, and is then written below as an
        // empty id element.
        if ((id != null && !StringUtils.isBlank(id.getValue()))
                || properties.size() != 0 || propertyExpression != null) {

            Element element = new Element("resource");

            if (id != null) {
                element.addChildElement(new Element("id", id.getValue()));
            }

            addPropertiesElement(element, excludedProperties);

            if (propertyExpression != null) {
                // The expression builds itself with the no-argument call, so excludedProperties
                // reaches only addPropertiesElement.
                element.addChildElement(propertyExpression.buildElement());
            }

            return element;

        } else {
            throw new BuildElementException(
                    "A resource must contain at least an ID, properties, or a property expression");
        }
    }

    @Override
    public String toString() {
        return "Resource " + super.toString() + ", PropertyExpression:"
                + propertyExpression + "]";
    }

}
