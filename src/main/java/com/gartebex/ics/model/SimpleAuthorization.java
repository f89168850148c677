package com.gartebex.ics.model;

/**
 * The decision on a request to reach a resource: success, or a code and message saying why not,
 * and the licence used.
 */
public interface SimpleAuthorization
{
	public boolean isSuccess();

	public void setSuccess(boolean success);

	public String getCode();

	public void setCode(String code);

	public String getMessage();

	public void setMessage(String message);

	public void setLicenseId(Id licenseId);

	public void setLicenseSpent(boolean licenseSpent);
}
