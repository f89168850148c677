package com.gartebex.ics.model;

import com.gartebex.ics.expression.PropertyOrderClause;

/**
 * The credentials by which an identity is authenticated: username and password, ip address,
 * referring url or external id.
 */
public interface Authentication extends Entity
{
	public String getIpAddressInfo();

	public void setIpAddressInfo(String ipAddressInfo);

	public String getPassword();

	public void setPassword(String password);

	public String getReferringUrl();

	public void setReferringUrl(String referringUrl);

	public String getExternalId();

	public void setExternalId(String externalId);

	public String getUsername();

	public void setUsername(String username);

	public String getContext();

	public void setContext(String context);

	public PropertyOrderClause getPropertyOrderClause();

	public void setPropertyOrderClause(PropertyOrderClause orderClause);

	public boolean containsAuthenticationData();

	public void markForDeletion(boolean delete);
}
