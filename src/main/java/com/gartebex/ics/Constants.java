package com.gartebex.ics;

/**
 * This class holds constant values within the ICS Java API.
 */
public class Constants {

	/**
	 * Default offset from ID number in JFS to customer ID number in ICS if a different offset
	 * has not been provided
	 */
	public static final int JFS_CUSTOMER_NUMBER_OFFSET = -1846909;
	
	/**
	 * The customer data field where the status of the BMA member data identity is held.
	 */
	public static final String BMA_MEMBER_DATA_IDENTITY_STATUS_PROPERTY = "address1/0";
	
	/**
	 * The prefix used for an identity ID associated with the status of an identity's BMA 
	 * membership data.
	 */
	public static final String BMA_STATUS_GROUPING_IDENTITY_PREFIX = "bmaMember";
	
	/**
	 * The roaming external identifier prefix.
	 */
	public static final String ROAMING_EXTERNAL_ID_PREFIX = "bmj-roaming-";
	
	/**
	 * The postfix to add to the customer data property names used for primary contact details
	 */
	public static final String PRIMARY_CONTACT_PROPERTY_POSTFIX = "/0";
	
	
	/**
	 * The prefix for ICS identity IDs.
	 */
	public static final String STANDARD_IDENTITY_ID_PREFIX = "id";
	
}
