package com.gartebex.ics.model;

import com.gartebex.ics.expression.PropertyExpression;

/**
 * A licensable resource, given by id, properties or a property expression.
 */
public interface Resource extends Entity
{
	public PropertyExpression getPropertyExpression();

	public void setPropertyExpression(PropertyExpression propertyExpression);
}
