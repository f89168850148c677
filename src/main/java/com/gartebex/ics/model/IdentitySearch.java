/*
 * Describes a licence search for one identity, given by its id as a plain string rather than an
 * Id, with a flag for all licences and a sort order, built into an XML element.
 */
package com.gartebex.ics.model;

import com.gartebex.ics.expression.PropertyOrderClause;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

/**
 * A search for the licences of one identity.
 */
public interface IdentitySearch
{
	public String getIdentityId();

	public void setIdentityId(String identityId);

	public boolean isIncludeAllLicences();

	public void setIncludeAllLicences(boolean includeAllLicences);

	public PropertyOrderClause getPropertyOrderClause();

	public void setPropertyOrderClause(PropertyOrderClause orderClause);

	public Element buildElement() throws BuildElementException;

	public Element buildElement(String[] excludedProperties) throws BuildElementException;
}
