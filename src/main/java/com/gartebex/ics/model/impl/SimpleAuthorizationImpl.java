/*
 * Holds the decision on an authorize request as a mutable bean: the success flag, a code and
 * message saying why not, the licence used and whether it was spent.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.SimpleAuthorization;

import java.io.Serializable;

/**
 * The decision of an authorize request.
 */
public class SimpleAuthorizationImpl implements SimpleAuthorization, Serializable
{
	private static final long serialVersionUID = -5312468913657330157L;
	/**
	 * It defaults to false, so a decision whose success was never set reads as refused.
	 */
	private boolean success;
	private String code;
	private String message;
	private Id licenseId;
	private boolean licenseSpent;

	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setLicenseId(Id licenseId)
	{
		this.licenseId = licenseId;
	}

	public void setLicenseSpent(boolean licenseSpent)
	{
		this.licenseSpent = licenseSpent;
	}
}
