package com.gartebex.ics.model;

/**
 * A licence of an identity to a resource, under a licence definition.
 */
public interface License extends Entity
{
	public Id getIdentityId();

	public void setIdentityId(Id identityId);

	public LicenseDefinition getLicenseDefinition();

	public void setLicenseDefinition(LicenseDefinition definition);

	public Id getResourceId();

	public void setResourceId(Id resourceId);
}
