/*
 * Declares a mutable subscription entity: it links an identity and a product by Id and carries an
 * int array of options, a license expiry date, source and target country and currency codes, a
 * status string and a free flag. Every member shown is a plain getter or setter.
 */
package com.gartebex.ics.model;

import java.util.Date;

public interface UpdateableSubscription extends Entity
{
	public Id getIdentityId();
	
	public void setIdentityId(Id identityId);
	
	public int[] getOptions();
	
	public void setOptions(int[] options);
	
	public Id getProductId();
	
	public void setProductId(Id productId);
	
	public Date getLicenseExpiryDate();
	
	public void setLicenseExpiryDate(Date licenseExpiryDate);

	public String getSourceCountryCode();

	public void setSourceCountryCode(String sourceCountryCode);

	public String getTargetCountryCode();

	public void setTargetCountryCode(String targetCountryCode);

	public String getTargetCurrencyCode();

	public void setTargetCurrencyCode(String targetCurrencyCode);

	public String getSourceCurrencyCode();

	public void setSourceCurrencyCode(String sourceCurrencyCode);
	
	public String getStatus();
	
	public void setStatus(String status);

	public boolean isFree();

	public void setFree(boolean free);
}
