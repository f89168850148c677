package com.gartebex.ics.accesscode.service;

import com.gartebex.ics.accesscode.AccessCodeServiceException;
import com.gartebex.ics.accesscode.model.AccessCode;
import com.gartebex.ics.accesscode.model.AccessCodeRedemption;
import com.gartebex.ics.accesscode.model.AccessCodeRedemptionResult;
import com.gartebex.ics.model.Id;

import java.util.Date;
import java.util.List;

/**
 * APIs for back office ops to administrate access codes.
 *
 * This service supports the ability to redeem/spend access codes, and to administrate access codes.
 *
 * Applications wishing to redeem access codes should use the 'redeemAccessCode' methods with spend set to
 * true; back office maintenance tools can check an access code without redeeming/spending it by setting
 * spend to false.
 *
 * Access codes can be filtered on using the 'getAccessCodes' method, and sorted by their fields.
 *
 * An Access Code has a set of properties, such as an associated organisational ID, and expiry date.
 *
 * Access codes can be disabled, activated, updated or extended.
 *
 * The redeem methods return an enumerated result status of "OK" or a reason why the redemption
 * has been rejected.
 *
 * Note: In the following methods, the ICS session provided is a session ID of the ACTUAL member
 * attempting to access the site.
 */
public interface AccessCodeService {

	/**
	 * Get a list of access codes matching a given creteria.
	 *
	 * @param whereProperties
	 * 							List of AccessCodeWhereField objects specifying the access code fields to search on,
	 * 							or null
	 * @param sortProperties
	 * 							List of AccessCodeSortField objects specifying the fields to sort by in the results,
	 * 							or null if no sorting is required.
	 *
	 * @return
	 * 							List of AccessCode object that match the where clause properties, sorted by the sort
	 * 						    order properties.
	 * @throws AccessCodeServiceException
	 * 							Generic exception thrown if the service cannot complete the method for any reason
	 * 							such as communications error etc.
	 */
	List<AccessCode> getAccessCodes(List<AccessCodeWhereField> whereProperties, List<AccessCodeSortField> sortProperties) throws AccessCodeServiceException;

	/**
	 * Returns a list of AccessCode objects that:
	 *
	 *  * are currently ACTIVE, and
	 *  * have expired.
	 *
	 * This method can be used to assist in deactivating codes that have expired.
	 *
	 * @return
	 * 						List of AccessCode objects that have expired and are currently active
	 * @throws AccessCodeServiceException
	 * 							Generic exception thrown if the service cannot complete the method for any reason
	 * 							such as communications error etc.
	 */
	List<AccessCode> getExpiredActiveAccessCodes() throws AccessCodeServiceException;

	/**
	 * Get the redemptions of the given access code.
	 *
	 * @param accessCode
	 * 							The access code being redeemed
	 * @return
	 * 							List of AccessCodeRedemption objects associated with the provided access code
	 * @throws AccessCodeServiceException
	 * 							Generic exception thrown if the service cannot complete the method for any reason
	 * 							such as communications error etc.
	 */
	List<AccessCodeRedemption> getAccessCodeRedemptions(String accessCode) throws AccessCodeServiceException;

	/**
	 * Get the redemptions of access codes by the specified individual.
	 *
	 * @param individualId
	 * 							The individual ID
	 * @param activeOnly
	 * 							True if only redemptions of active access codes should be returned.
	 * @return
	 * 							List of AccessCodeRedemption objects for access codes redeemed by the given
	 * 							individual id
	 * @throws AccessCodeServiceException
	 * 							Generic exception thrown if the service cannot complete the method for any reason
	 * 							such as communications error etc.
	 */
	List<AccessCodeRedemption> getAccessCodeRedemptions(Id individualId, boolean activeOnly) throws AccessCodeServiceException;

	/**
	 * Disables an access code in the database immediately
	 * @param accessCode
	 * 							The access code to disable
	 * @throws AccessCodeServiceException
	 * 							Generic exception thrown if the service cannot complete the method for any reason
	 * 							such as communications error etc.
	 */
	void disableAccessCode(AccessCode accessCode) throws AccessCodeServiceException;

	/**
	 * Activates a held access code in the database, making it available to be spent.
	 * @param accessCode
	 * 							The access code to activate
	 * @throws AccessCodeServiceException
	 * 							Generic exception thrown if the service cannot complete the method for any reason
	 * 							such as communications error etc.
	 */
	void activateAccessCode(AccessCode accessCode) throws AccessCodeServiceException;

	/**
	 * Updates the maximum uses and/or organisation of an access code in the database.
	 * @param code
	 * 							The access code String to update
	 * @param maxUses
	 * 							The number of times this access code may be used, or null to keep it
	 * @param organisationId
	 * 							The organisation of the access code, or blank to keep it
	 * @throws AccessCodeServiceException
	 * 							Generic exception thrown if the service cannot complete the method for any reason
	 * 							such as communications error etc.
	 */
	void updateAccessCode(String code, Integer maxUses, String organisationId) throws AccessCodeServiceException;

	/**
	 * Extend the expiry date of an access code by resetting the end date.
	 *
	 * @param code
	 *                          The access code String to update
	 * @param endDate
	 *                          The new end date
	 * @throws AccessCodeServiceException
	 * 							Generic exception thrown if the service cannot complete the method for any reason
	 * 							such as communications error etc.
	 */
	void extendAccessCode(String code, Date endDate) throws AccessCodeServiceException;

	/**
	 * Create and store a new access code object.
	 *
	 * @param organisationId
	 *                          The organisation ID associated with the new access code
	 * @param expiryDate
	 *                          The date the access code is no longer valid
	 * @param maximumUses
	 *                          The maximum number of times the access code can be used.
	 *
	 * @return
	 * 	                        The new access code object,
	 * @throws AccessCodeServiceException
	 *                          Generic exception thrown if the service cannot complete the method for any reason
	 *                          such as communications error etc.
	 */
	public AccessCode createAccessCode(Id organisationId, Date expiryDate, int maximumUses) throws AccessCodeServiceException;

	/**
	 * Retrieve an access code object from the database.
	 *
	 * @param accessCode
	 *                          The access code string to retrieve
	 * @throws AccessCodeServiceException
	 *                          Generic exception thrown if the service cannot complete the method for any reason
	 *                          such as communications error etc.
	 *
	 * @return
	 *                          The access code object
	 */
	public AccessCode getAccessCode(String accessCode) throws AccessCodeServiceException;


	/**
	 * Get an access code redemption result for the given access code, and a logged-in ICS user.
	 *
	 * WARNING: The ICS session ID of the actual member attempting to access the site should be provided!!
	 *
	 * Refer the class header for more information.
	 *
	 * @param accessCode
	 * 							The access code being redeemed
	 * @param sessionId
	 * 							The ICS session ID of the currently logged in member. Note -this must
	 * 							be the session id of the actual member!
	 * @param spend
	 * 		 					True if the code should be spent for the logged in member, false if
	 * 							it shouldn't.
	 * @return
	 * 		 					The result of the spend redemption attempt.
	 * @throws AccessCodeServiceException
	 * 							Generic exception thrown if the service cannot complete the method for any reason
	 * 							such as communications error etc.
	 */
	AccessCodeRedemptionResult redeemAccessCode(String accessCode, String sessionId, boolean spend) throws AccessCodeServiceException;

	/**
	 * Get an access code redemption result for the given access code, and the ID / session ID
	 * of the logged in ICS user.
	 *
	 * WARNING: The ICS session ID/ID of the actual member attempting to access the site should be provided!!
	 *
	 * Refer the class header for more information.
	 *
	 * @param accessCode
	 * 							The access code being redeemed
	 * @param sessionId
	 * 							The ICS session ID of the currently logged in member. Note -this must
	 * 							be the session id of the actual member!
	 * @param icsIndividualId
	 * 							The ICS ID of the user logged in
	 * @param spend
	 * 		 					True if the code should be spent for the logged in member, false if
	 * 							it shouldn't.
	 * @return
	 * 		 					The result of the spend redemption attempt.
	 * @throws AccessCodeServiceException
	 * 							Generic exception thrown if the service cannot complete the method for any reason
	 * 							such as communications error etc.
	 */
	AccessCodeRedemptionResult redeemAccessCode(String accessCode, String sessionId, String icsIndividualId, boolean spend) throws AccessCodeServiceException;


	/**
	 * Generate a new access code string.
	 *
	 * @return
	 * 		 					The generated access code string
	 */
	String generateNewCode();

}
