package com.gartebex.ics.model;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

/**
 * Whether an identity may reach a resource, and through which licence.
 */
public interface Entitlement
{
	public Id getResourceId();

	public void setResourceId(Id resourceId);

	public Id getIdentityId();

	public void setIdentityId(Id identityId);

	public Id getLicenseId();

	public void setLicenseId(Id licenseId);

	public boolean isAccessible();

	public void setAccessible(boolean accessible);

	public Element buildElement() throws BuildElementException;
}
