package com.gartebex.ics.model;

/**
 * The definition a licence is granted under.
 */
public interface LicenseDefinition extends Entity
{
	public LicenseType getLicenseType();

	public void setLicenseType(LicenseType type);
}
