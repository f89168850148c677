package com.gartebex.ics.model;

import java.util.List;

/**
 * An individual, organisation or other identity with its authentications.
 */
public interface Identity extends Entity
{
	public List<Authentication> getAuthentications();

	public void addAuthentication(Authentication authentication);

	public void setAuthentications(List<Authentication> authentications);
}
