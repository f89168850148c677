/*
 * Gathers property names as public static final String constants so callers share one spelling of
 * each. Several values differ from their constant names, such as TITLE holding titlePrefix, so
 * code must use the constant or the string as written, never one built from the name. Two values
 * carry a colon prefix, and the rest are plain camel case. Some values, including id, type and
 * name, equal ElementName constants.
 */
package com.gartebex.ics.xml;

public class PropertyName {

	public static final String ID = "id";
	
	public static final String STATE = "state";
	
	public static final String TYPE = "type";
	
	public static final String OOPS_ACCOUNT_ID = "oopsAccountId";

	public static final String EXTERNAL_ID = "externalId";
	
	public static final String RESOURCE_NAME = "resourceName";
	
	public static final String ENTITLEMENT = "entitlement";

	public static final String MEDICAL_SPECIALTY = "medicalSpecialty";

	/**
	 * The value is professionTier, not professionalTier.
	 */
	public static final String PROFESSIONAL_TIER = "professionTier";
	
	public static final String DESCRIPTION = "description";

	public static final String IDENTITY_CREATION_DATE = "identityCreationDate";
	
	/**
	 * Unlike the camel-case values around it, this one begins with a capitalised prefix and a
	 * colon; both are part of the string, and ICS_PASSWORD_IS_ENCRYPTED at the end follows the
	 * same form.
	 */
	public static final String ICS_CREATED = "ICS:created";

	public static final String JFS_CUSTOMER_ID = "jfsCustomerId";
	
	public static final String EXPIRES = "expires";
	
	/**
	 * Value is country; the constant name adds code, the string does not.
	 */
	public static final String COUNTRY_CODE = "country";
	
	public static final String SUBSCRIPTION_ID = "subscriptionId";
	
	public static final String TRANSACTION_DATE = "transactionDate";
	
	public static final String TITLE = "titlePrefix";
	
	public static final String FORENAME = "forename";
	
	public static final String FAMILY_NAME = "familyName";
	
	public static final String NAME = "name";
	
	public static final String ACTIVATE_DATE_TIME = "activateDateTime";
	
	public static final String PARENT_ID_DATE = "parentIdDate";
	
	public static final String BMA_MEMBER_NUMBER = "bmaMemberNumber";

	public static final String PRIMARY_PROFESSION = "primaryProfession";

	/**
	 * qualificationYear and qualificationDate, next, are separate properties with separate
	 * strings.
	 */
	public static final String QUALIFICATION_YEAR = "qualificationYear";

	public static final String QUALIFICATION_DATE = "qualificationDate";

	public static final String PRIMARY_COUNTRY = "primaryCountry";

	public static final String THREE_LETTER_CURRENCY = "threeLetterCurrency";

	public static final String TRANSACTION_ID = "transactionId";

	public static final String SUBSCRIPTION_STATUS = "subscriptionStatus";

	public static final String QUANTITY = "quantity";

	/**
	 * The four openUrl values share that prefix and differ only in the suffix after it.
	 */
	public static final String OPEN_URL_PREFIX = "openUrlPrefix";

	public static final String OPEN_URL_VERSION = "openUrlVersion";

	public static final String OPEN_URL_LABEL_TEXT = "openUrlLabelText";

	public static final String OPEN_URL_LOGO_LOCATION = "openUrlLogoLocation";

	public static final String LOGO_REFERENCE = "logoReference";

	/**
	 * organisationContactType and organisationContactId are separate names; organisationName and
	 * organisationLocalName below are separate again.
	 */
	public static final String ORGANISATION_CONTACT_TYPE = "organisationContactType";

	public static final String ORGANISATION_CONTACT_ID = "organisationContactId";

	public static final String PRODUCT_ID = "productId";

	public static final String JFS_PRODUCT_ID = "jfsProductId";

	public static final String JFS_RATE_CODE = "jfsRateCode";

	public static final String ROAMING_PERIOD = "roamingPeriod";

	public static final String ROAMING_ID_DATE = "roamingIdDate";

	public static final String COMMENT = "comment";

	public static final String COMMENT_BY = "commentBy";

	public static final String COMMENT_DATE = "commentDate";

	/**
	 * Billing and shipping each have an address and a country name, four strings in all.
	 */
	public static final String SUBSCRIPTION_BILLING_ADDRESS = "subscriptionBillingAddress";

	public static final String SUBSCRIPTION_BILLING_COUNTRY = "subscriptionBillingCountry";

	public static final String SUBSCRIPTION_SHIPPING_ADDRESS = "subscriptionShippingAddress";

	public static final String SUBSCRIPTION_SHIPPING_COUNTRY = "subscriptionShippingCountry";

	public static final String DEPARTMENT_NAME = "departmentName";

	public static final String ORGANISATION_NAME = "organisationName";

	public static final String ORGANISATION_LOCAL_NAME = "organisationLocalName";

	/**
	 * address1 to address4 are four separate names; the digit is part of each string.
	 */
	public static final String ADDRESS_1 = "address1";

	public static final String ADDRESS_2 = "address2";

	public static final String ADDRESS_3 = "address3";

	public static final String ADDRESS_4 = "address4";

	public static final String TOWN = "town";
	
	public static final String COUNTY = "county";

	public static final String POSTCODE = "postcode";

	public static final String NATION = "nation";

	public static final String FACULTY_NAME = "facultyName";

	public static final String EXCLUDE_FROM_PRIME_ORG_CHECK = "excludeFromPrimeOrgCheck" ;

	public static final String GMC_NUMBER = "gmcNumber";

	public static final String EMAIL_ADDRESS = "emailAddress" ;

	public static final String DEFINITION = "definition" ;

	public static final String LEARNING_CHANNEL = "learningChannel" ;

	/**
	 * Value is communityName; the constant name does not appear in the string.
	 */
	public static final String SCREEN_NAME = "communityName";

	public static final String JOB_TITLE = "jobTitle";

	/**
	 * Value is lastInstLogin.
	 */
	public static final String INST_LOGIN_TIMESTAMP = "lastInstLogin";

	public static final String SHARED_KEY = "sharedKey";

	/**
	 * Same colon-prefixed form as ICS_CREATED.
	 */
	public static final String ICS_PASSWORD_IS_ENCRYPTED = "ICS:passwordIsEncrypted";
}
