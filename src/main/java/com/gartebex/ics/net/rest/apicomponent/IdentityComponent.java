/*
 * Carries out identity writes over a REST session: creating, updating and deleting individual
 * identities, adding and removing parent links, linking an external id to the session's
 * individual, and reading relations and logo URLs. Most write methods cast the Session to
 * RestSession, build a request from it, submit it, and turn a failed request's response messages
 * into a logged IcsException. A recurring step sets the password-encrypted flag on the identity's
 * authentications before sending. The flag is false when a plain password from the caller goes out
 * and true when the stored password is sent back unchanged. After a plain-password write the
 * identity is re-read and saved again with the flag true. QueryComponent resolves parents by id,
 * and SessionComponent supplies the session's identities, individual and primary organisation.
 */
package com.gartebex.ics.net.rest.apicomponent;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentityNode;
import com.gartebex.ics.model.IdentityType;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.RelationshipAction;
import com.gartebex.ics.model.RelationshipUpdate;
import com.gartebex.ics.model.RoamingRelationship;
import com.gartebex.ics.net.ApiReturnCode;
import com.gartebex.ics.net.IdentityNotFoundException;
import com.gartebex.ics.net.InvalidIdentityException;
import com.gartebex.ics.net.MultipleIdentityException;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.RestSession;
import com.gartebex.ics.net.rest.Utils;
import com.gartebex.ics.net.rest.request.AbstractRequest;
import com.gartebex.ics.net.rest.request.DeleteIdentityRequest;
import com.gartebex.ics.net.rest.request.ReadIdentityRelationsRequest;
import com.gartebex.ics.net.rest.request.RequestDispatcher;
import com.gartebex.ics.net.rest.request.UpdateIdentityNodeRequest;
import com.gartebex.ics.net.rest.request.UpdateIdentityRequest;
import com.gartebex.ics.net.rest.response.IdResponse;
import com.gartebex.ics.net.rest.response.SimpleResponse;
import com.gartebex.ics.util.ErrorReportingLevel;
import com.gartebex.ics.util.ErrorReportingUtils;
import com.gartebex.ics.util.IdentityUtils;
import com.gartebex.ics.util.PropertyConverstionException;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The inherited helpers findIdentity, findSingleIdentity, findIdentityNode, findIdentities,
 * getRelations and simpleIdentityUpdate are used throughout; the Session passed to public methods
 * is cast to RestSession without a type check.
 */
public class IdentityComponent extends RestApiComponent {
	
	private static final Logger LOG = Logger.getLogger(IdentityComponent.class);
	
	/**
	 * Used only to resolve a parent identity from a string id in the assign and remove by-id
	 * methods.
	 */
	private QueryComponent queryComponent;
	/**
	 * Supplies the session's identities, individual and primary organisation, and sets roaming
	 * access after a create that updates the session.
	 */
	private SessionComponent sessionComponent;
	
	
	public IdentityComponent(RequestDispatcher requestDispatcher, QueryComponent queryComponent, SessionComponent sessionComponent) {
		super(requestDispatcher);
		
		this.queryComponent = queryComponent;
		this.sessionComponent = sessionComponent;
	}
	
	

	/**
	 * Creates an individual, optionally under the given parents, and returns it as re-read from
	 * the server. The identity must carry an authentication with both a non-blank username and a
	 * non-blank password; the first such one is kept so the session can be switched to it. When
	 * updateSession is true the session is re-authenticated as the new user and its roaming access
	 * refreshed.
	 */
	public Identity createIndividualIdentity(Session session, Identity identity, List<Identity> parents, boolean updateSession) throws InvalidIdentityException, IcsException {
		RestSession restSession =  (RestSession) session;
		Authentication authentication = null;
		
		// Throws before anything is sent if the type property names something other than an
		// individual; a blank type is filled in as individual.
		checkAndSetIndividualType(identity);
		
		for (Authentication currentAuthentication: identity.getAuthentications()) {
			if (!StringUtils.isBlank(currentAuthentication.getUsername()) && !StringUtils.isBlank(currentAuthentication.getPassword())) {
				authentication = currentAuthentication;
				break;
			}
		}
		
		if (authentication != null) {
			// The flag goes out as false because the password in this request is the plain one the
			// caller supplied.
			IdentityUtils.lowerCaseIndividualUsernameAndEmail(identity);
			IdentityUtils.setAuthenticationPasswordEncryptedFlag(identity, false);
			
			List<String> responseMessages = null;
			IdResponse response = null;
			AbstractRequest request = null;
			
			// With one or more parents the identity is wrapped in a node so that it and its parent
			// links are created in one request; a null or empty list creates a bare identity.
			if ((parents != null) && (parents.size() > 0)) {
				IdentityNode identityNode = ModelFactory.createIdentityNode();
				identityNode.setIdentity(identity);
				identityNode.addParents(parents);
				
				request = restSession.getCreateIdentityNodeRequest(identityNode);
			} else {
				request = restSession.getCreateIdentityRequest(identity);
			}
			
			response = (IdResponse) request.submit();
			
			if (!request.isSuccessful()) {
				responseMessages = response.getResponseMessages();
			}
			
			// Failure messages are joined with a newline after each, so messages A and B become
			// "A\nB\n", and thrown as one IcsException.
			if (responseMessages != null) {
				StringBuffer responseMessageBuffer = new StringBuffer();
				for (String responseMessage: responseMessages) {
					responseMessageBuffer.append(responseMessage+"\n");
				}
				
				throw ErrorReportingUtils.buildAndLogIcsException(LOG, responseMessageBuffer.toString(), ErrorReportingLevel.ERROR);
			}
			
			// The server-assigned id of the created identity, used for the final re-read when the
			// session is not updated and in both cases at the end.
			Id identityId = response.parse();
			Identity newIdentity = null;
			
			// Re-authenticating with the chosen authentication makes the new user the session
			// owner, so the individual is picked from the session's own identities rather than
			// looked up by id.
			if (updateSession) {
				restSession.update(authentication);
			
				List<Identity> sessionIdentities = sessionComponent.getIdentities(restSession, false);
				newIdentity = getIndividual(sessionIdentities);
			} else {
				newIdentity = findIdentity(restSession, identityId);
			}
			
			// The re-read identity holds the stored password, so it is saved back with the flag
			// true, unlike the false sent at creation.
			IdentityUtils.setAuthenticationPasswordEncryptedFlag(newIdentity, true);
			simpleIdentityUpdate(restSession, newIdentity);
			
			if (updateSession) {
				// Roaming access is computed from a fresh fetch of the session identities, taken
				// after the flag update above.
				sessionComponent.setRoamingAccess(session, sessionComponent.getIdentities(restSession, false));
			}
			
			// A final read by id returns the identity as stored after the flag update, whichever
			// session mode was used.
			newIdentity = findIdentity(restSession, identityId);
			
			return newIdentity;
		} else {
			// Reached when no authentication has both a non-blank username and a non-blank
			// password, including when the list is empty.
			throw ErrorReportingUtils.buildAndLogInvalidIdentityException(LOG, "The identity does not have an associated username and password.", ErrorReportingLevel.ERROR);
		}
	}
	
	/**
	 * With passwordUpdateCheck the stored copy is read and the first non-null password of each
	 * side is compared. For example, caller "x" and stored "x" match, so the flag is sent as true
	 * and no follow-up runs; caller "y" against stored "x" sends the flag false, then re-reads and
	 * saves with it true. Without the check the password is taken as unchanged.
	 */
	public void updateIndividualIdentity(Session session, Identity identity, boolean passwordUpdateCheck) throws IcsException {
		RestSession restSession =  (RestSession) session;
		
		checkAndSetIndividualType(identity);
		
		IdentityUtils.lowerCaseIndividualUsernameAndEmail(identity);
		boolean passwordMatch = false;
		if (passwordUpdateCheck) {
			Identity checkIdentity = findIdentity(session, identity.getId());
			String checkIdentityPassword = getPassword(checkIdentity);
			String identityPassword = getPassword(identity);
			
			// If either side has no password the match stays false, so the identity is sent with
			// the flag false as if its password were new.
			if ((identityPassword != null) && (checkIdentityPassword != null)) {
				passwordMatch = identityPassword.equals(checkIdentityPassword);
			}
		} else {
			passwordMatch = true;
		}
		
		if (passwordMatch) {
			IdentityUtils.setAuthenticationPasswordEncryptedFlag(identity, true);
		} else {
			IdentityUtils.setAuthenticationPasswordEncryptedFlag(identity, false);
		}
		
		List<String> responseMessages = null;
		UpdateIdentityRequest  updateIdentityRequest = restSession.getUpdateIdentityRequest(identity);
		updateIdentityRequest.submit();
		
		if (!updateIdentityRequest.isSuccessful()) {
			responseMessages = updateIdentityRequest.getResponse().getResponseMessages();
		}
		
		if (responseMessages != null) {
			StringBuffer responseMessageBuffer = new StringBuffer();
			for (String responseMessage: responseMessages) {
				responseMessageBuffer.append(responseMessage+"\n");
			}
			
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, responseMessageBuffer.toString(), ErrorReportingLevel.ERROR);
		}
		
		// Only after a plain-password write is the identity re-read and saved with the flag true,
		// which costs a second update request.
		if (!passwordMatch) {
			setOnPasswordIsEcnryptedFlag(session, identity.getId());
		}
	}
	
	/**
	 * Uses the same password comparison and flag steps as updateIndividualIdentity but submits a
	 * delete request; after a mismatch the follow-up read runs against the deleted id.
	 */
	public void deleteIndividualIdentity(Session session, Identity identity, boolean passwordUpdateCheck) throws IcsException {
		RestSession restSession =  (RestSession) session;
		
		checkAndSetIndividualType(identity);
		
		IdentityUtils.lowerCaseIndividualUsernameAndEmail(identity);
		boolean passwordMatch = false;
		if (passwordUpdateCheck) {
			Identity checkIdentity = findIdentity(session, identity.getId());
			String checkIdentityPassword = getPassword(checkIdentity);
			String identityPassword = getPassword(identity);
			
			if ((identityPassword != null) && (checkIdentityPassword != null)) {
				passwordMatch = identityPassword.equals(checkIdentityPassword);
			}
		} else {
			passwordMatch = true;
		}
		
		if (passwordMatch) {
			IdentityUtils.setAuthenticationPasswordEncryptedFlag(identity, true);
		} else {
			IdentityUtils.setAuthenticationPasswordEncryptedFlag(identity, false);
		}
		
		List<String> responseMessages = null;
		DeleteIdentityRequest  deleteIdentityRequest = restSession.getDeleteIdentityRequest(identity);
		deleteIdentityRequest.submit();
		
		if (!deleteIdentityRequest.isSuccessful()) {
			responseMessages = deleteIdentityRequest.getResponse().getResponseMessages();
		}
		
		if (responseMessages != null) {
			StringBuffer responseMessageBuffer = new StringBuffer();
			for (String responseMessage: responseMessages) {
				responseMessageBuffer.append(responseMessage+"\n");
			}
			
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, responseMessageBuffer.toString(), ErrorReportingLevel.ERROR);
		}
		
		if (!passwordMatch) {
			setOnPasswordIsEcnryptedFlag(session, identity.getId());
		}
	}
	
	/**
	 * This and the next two overloads pass null reason and actionedBy, so no comment is written on
	 * the node.
	 */
	public void assignParentIdentityById(Session session, Identity identity, String parentIdentityId) throws IdentityNotFoundException, IcsException {
		assignParentIdentityById(session, identity, parentIdentityId, null, null);
	}
	
	public void assignParentIdentityByName(Session session, Identity identity, String parentIdentityName) throws IdentityNotFoundException, MultipleIdentityException, IcsException {
		assignParentIdentityByName(session, identity, parentIdentityName, null, null);
	}
	
	public void assignParentIdentity(Session session, Identity identity, Identity parentIdentity) throws IdentityNotFoundException, IcsException {
		assignParentIdentity(session, identity, parentIdentity, null, null);
	}
	
	/**
	 * Adds parentIdentity to the node of identity and saves the node. If a parent with the same id
	 * is already linked it returns without sending any request, so repeating a call makes no
	 * second write.
	 */
	public void assignParentIdentity(Session session, Identity identity, Identity parentIdentity, String reason, String actionedBy) throws IdentityNotFoundException, IcsException {
		RestSession restSession = (RestSession) session;
		
		IdentityNode identityNode = findIdentityNode(restSession, identity.getId());
		
		if (identityNode == null) {
			throw ErrorReportingUtils.buildAndLogIdentityNotFoundException(LOG,  "No identity node found for identity " + identity.getId().getValue(), ErrorReportingLevel.ERROR);
		}
		
		for (Identity existingParentIdentity: identityNode.getParents()) {
			if (existingParentIdentity.getId().equals(parentIdentity.getId())) {
				return;
			}
		}
		
		// A comment is written only when both reason and actionedBy are given, as "Parent added: "
		// plus the parent Id's string form, " - " and the reason.
		if ((reason != null) && (actionedBy != null)) {
			String comment = "Parent added: " + parentIdentity.getId() + " - " + reason;
			IdentityUtils.addComment(identityNode.getIdentity(), comment, actionedBy);
		}
		
		identityNode.addParent(parentIdentity);
		// The node carries the stored identity with its stored password, so the flag is true.
		IdentityUtils.setAuthenticationPasswordEncryptedFlag(identityNode.getIdentity(), true);
		
		UpdateIdentityNodeRequest updateIdentityNodeRequest = restSession.getUpdateIdentityNodeRequest(identityNode);
		SimpleResponse updateIdentityNodeResponse = updateIdentityNodeRequest.submit();
		
		if (!updateIdentityNodeRequest.isSuccessful()) {
			// The message names both ids and appends the response code and messages joined by
			// newlines.
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Error mapping parent identity " + parentIdentity.getId().getValue() + " to identity id " + identity.getId().getValue() + "\n" + Utils.responseMessagesToString(updateIdentityNodeResponse.getResponseCode(), updateIdentityNodeResponse.getResponseMessages(), "\n"),
					ErrorReportingLevel.ERROR);
		}
	}
	
	public void assignParentIdentityByName(Session session, Identity identity, String parentIdentityName, String reason, String actionedBy) throws IdentityNotFoundException, MultipleIdentityException, IcsException {
		// The parent is resolved by its name property through the inherited single-result lookup
		// before the node is read.
		Identity parentIdentity = findSingleIdentity((RestSession) session, "name", parentIdentityName, false);
		
		assignParentIdentity(session, identity, parentIdentity, reason, actionedBy);
	}
	
	public void assignParentIdentityById(Session session, Identity identity, String parentIdentityId, String reason, String actionedBy) throws IdentityNotFoundException, IcsException {
		// A parent that is not found comes back as null here and is turned into
		// IdentityNotFoundException below.
		Identity parentIdentity = queryComponent.findIdentity(session, ModelFactory.createId(parentIdentityId));
		
		if (parentIdentity == null) {
			throw ErrorReportingUtils.buildAndLogIdentityNotFoundException(LOG, "Identity not found for " + parentIdentityId, ErrorReportingLevel.ERROR);
		}
		
		assignParentIdentity(session, identity, parentIdentity, reason, actionedBy);
	}
	
	public void removeParentIdentityByName(Session session, Identity identity, String parentIdentityName, String reason, String actionedBy) throws IdentityNotFoundException, MultipleIdentityException, IcsException {
		Identity parentIdentity = findSingleIdentity((RestSession) session, "name", parentIdentityName, false);
		
		removeParentIdentity(session, identity, parentIdentity, reason, actionedBy);
	}
	
	/**
	 * Returns without a request when the parent is not currently linked; otherwise records an
	 * optional comment, unlinks the parent and saves the node.
	 */
	public void removeParentIdentity(Session session, Identity identity, Identity parentIdentity, String reason, String actionedBy) throws IdentityNotFoundException, IcsException {
		RestSession restSession = (RestSession) session;
		
		IdentityNode identityNode = findIdentityNode(restSession, identity.getId());
		
		if (identityNode == null) {
			throw ErrorReportingUtils.buildAndLogIdentityNotFoundException(LOG, "No identity node found for identity " + identity.getId().getValue(), ErrorReportingLevel.ERROR);
		}
		
		boolean parentMapped = false;	
		
		// Without a break the loop scans every parent, but the result is the same: true if any
		// parent id matches.
		for (Identity existingParentIdentity: identityNode.getParents()) {
			if (existingParentIdentity.getId().equals(parentIdentity.getId())) {
				parentMapped = true;
			} 
		}
		
		if (!parentMapped) {
			return;
		}
		
		if ((reason != null) && (actionedBy != null)) {
			String comment = "Parent removed: " + parentIdentity.getId() + " - " + reason;
			IdentityUtils.addComment(identityNode.getIdentity(), comment, actionedBy);
		}
		
		identityNode.removeParent(parentIdentity);
		IdentityUtils.setAuthenticationPasswordEncryptedFlag(identityNode.getIdentity(), true);
		
		UpdateIdentityNodeRequest updateIdentityNodeRequest = restSession.getUpdateIdentityNodeRequest(identityNode);
		SimpleResponse updateIdentityNodeResponse = updateIdentityNodeRequest.submit();
		
		if (!updateIdentityNodeRequest.isSuccessful()) {
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Error mapping parent identity " + parentIdentity.getId().getValue() + " to identity id " + identity.getId().getValue() + "\n" + Utils.responseMessagesToString(updateIdentityNodeResponse.getResponseCode(), updateIdentityNodeResponse.getResponseMessages(), "\n"),
					ErrorReportingLevel.ERROR);
		}
	}
	
	public void removeParentIdentityById(Session session, Identity identity, String parentIdentityId, String reason, String actionedBy) throws IdentityNotFoundException, IcsException {
		// A null result becomes IdentityNotFoundException before the identity's node is read.
		Identity parentIdentity = queryComponent.findIdentity(session, ModelFactory.createId(parentIdentityId));
		
		if (parentIdentity == null) {
			throw ErrorReportingUtils.buildAndLogIdentityNotFoundException(LOG, "Identity not found for " + parentIdentityId, ErrorReportingLevel.ERROR);
		}
		
		removeParentIdentity(session, identity, parentIdentity, reason, actionedBy);
	}
	
	/**
	 * Applies a batch of parent additions and removals to one node and saves it once at the end.
	 * Each update names the related identity by ID or NAME; any other identifier, or a lookup that
	 * finds nothing, throws and stops the batch.
	 */
	public void updateParentIdentityRelationships(Session session, Identity identity, List<RelationshipUpdate> updates) throws IdentityNotFoundException, MultipleIdentityException, IcsException {
		RestSession restSession = (RestSession) session;
		IdentityNode identityNode = findIdentityNode(restSession, identity.getId());
		
		if (identityNode == null) {
			throw ErrorReportingUtils.buildAndLogIdentityNotFoundException(LOG, "No identity node found for identity " + identity.getId().getValue(), ErrorReportingLevel.ERROR);
		}
		
		for (RelationshipUpdate relationshipUpdate: updates) {
			Identity relatedIdentity  = null;
			
			switch (relationshipUpdate.getIdentifier()) {
				case ID:
					relatedIdentity = findIdentity(session, ModelFactory.createId(relationshipUpdate.getIdentifyingValue()));
					break;
				case NAME:
					relatedIdentity = findSingleIdentity(restSession, "name", relationshipUpdate.getIdentifyingValue(), false);
					break;
				default:
					relatedIdentity = null;
					break;
			}
			
			// Because the save happens only after the loop, changes made to the node by earlier
			// updates are not sent when this throws.
			if (relatedIdentity == null) {
				throw ErrorReportingUtils.buildAndLogIdentityNotFoundException(LOG, "No related identity found for " + relationshipUpdate.getIdentifyingValue(), ErrorReportingLevel.ERROR);
			}
			
			boolean relationshipExists = false;
			List<Identity> existing = identityNode.getParents();
			
			for (Identity existingIdentityRelation: existing) {
				if (relatedIdentity.getId().equals(existingIdentityRelation.getId())) {
					relationshipExists = true;
					break;
				}
			}	
			
			// Skips no-ops, namely adding a parent already linked or removing one not linked; &&
			// binds tighter than ||, so this reads as (exists and ADDITION) or (not exists and
			// REMOVAL). For REMOVAL of an unlinked identity, !false and REMOVAL give true, so it
			// is skipped.
			if (relationshipExists && (relationshipUpdate.getRelationshipAction().equals(RelationshipAction.ADDITION)) ||
					(!relationshipExists && (relationshipUpdate.getRelationshipAction().equals(RelationshipAction.REMOVAL)))) {
				continue;
			}
			
			String comment = null;
			
			// An action other than these two changes nothing and leaves comment null, so the
			// comment step below is skipped.
			switch (relationshipUpdate.getRelationshipAction()) {
				case ADDITION:
					identityNode.addParent(relatedIdentity);
					comment = "Parent added: ";
					break;
				case REMOVAL:
					identityNode.removeParent(relatedIdentity);
					comment = "Parent removed: ";
					break;
			}
			
			// A comment is added only when the update carries a relationship comment; its reason
			// and actionedBy fill the text and author.
			if ((relationshipUpdate.getRelationshipComment() != null) && (comment != null)) {
				comment = comment +  relatedIdentity.getId() + " - " + relationshipUpdate.getRelationshipComment().getReason();
				IdentityUtils.addComment(identityNode.getIdentity(), comment, relationshipUpdate.getRelationshipComment().getActionedBy());
			}
		}
		
		// When hasPendingUpdates is false the method returns without contacting the server, for
		// example when every update was skipped as a no-op.
		if (!identityNode.hasPendingUpdates()) {
			return;
		}
		
		IdentityUtils.setAuthenticationPasswordEncryptedFlag(identityNode.getIdentity(), true);
		
		UpdateIdentityNodeRequest updateIdentityNodeRequest = restSession.getUpdateIdentityNodeRequest(identityNode);
		SimpleResponse updateIdentityNodeResponse = updateIdentityNodeRequest.submit();
		
		if (!updateIdentityNodeRequest.isSuccessful()) {
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Error updating indentity relationships for " + identity.getId().getValue() + "\n" + Utils.responseMessagesToString(updateIdentityNodeResponse.getResponseCode(), updateIdentityNodeResponse.getResponseMessages(), "\n"),
					ErrorReportingLevel.ERROR);
		}
	}
	
	/**
	 * Links an external id to the session's individual by adding a new authentication that holds
	 * only that id. Expected outcomes come back as codes rather than exceptions: no individual in
	 * the session, the id already on this individual (OK with no write), the id held by another
	 * identity (in use), or added and saved (OK).
	 */
	public ApiReturnCode syncAthensUser(Session session, String athensUserId) throws MultipleIdentityException, IcsException {
		RestSession restSession = (RestSession) session;
		Authentication newAuthentication = ModelFactory.createAuthentication();
		newAuthentication.setExternalId(athensUserId);
		
		Identity individual = sessionComponent.getIndividual(restSession);
		
		if (individual == null) {
			return  ApiReturnCode.ATHENS_USER_SYNC_NO_INDIVIDUAL;
		}
		
		for (Authentication authentication: individual.getAuthentications()) {
			String externalId = authentication.getExternalId();
			
			if ((externalId != null) && externalId.equals(athensUserId)) {
				return ApiReturnCode.OK;
			}
		}
		
		// findIdentities is given the new authentication carrying only the external id; the
		// individual itself may appear among the results.
		List<Identity> identities = findIdentities(restSession, newAuthentication);
		
		// Any result whose id differs from the individual's means the external id already belongs
		// to another identity.
		for (Identity identity: identities) {
			if (!identity.getId().equals(individual.getId())) {
				return ApiReturnCode.ATHENS_USER_SYNC_EXTERNAL_ID_IN_USE;				
			}
		}
		
		individual.addAuthentication(newAuthentication);
		// The individual's existing passwords are sent back as stored, so the flag is true.
		IdentityUtils.setAuthenticationPasswordEncryptedFlag(individual, true);
		simpleIdentityUpdate(restSession, individual);
		
		return ApiReturnCode.OK;
	}
	
	public List<Identity> getParents(Session session, Identity identity) throws IcsException {
		return getRelations((RestSession) session, identity.getId(), ReadIdentityRelationsRequest.RelationshipType.PARENTS);
	}
	
	public List<Identity> getChildren(Session session, Identity identity) throws IcsException {
		return getRelations((RestSession) session, identity.getId(), ReadIdentityRelationsRequest.RelationshipType.CHILDREN);
	}
	
	@Override
	public List<RoamingRelationship> getRoamingRelationships(Session session, Identity individual) throws IdentityNotFoundException, PropertyConverstionException, IcsException {
		// Adds no behaviour; the result and exceptions are those of the RestApiComponent version.
		return super.getRoamingRelationships(session, individual);
	}
	
	/**
	 * Returns the logoReference property, mapping null, empty or whitespace-only values to null so
	 * callers need test only for null.
	 */
	public String getDisplayLogoUrl(Identity organisation) {
		String displayLogoUrl = organisation.getPropertyValue("logoReference");
		
		if (StringUtils.isBlank(displayLogoUrl)) {
			return null;
		}
		
		return displayLogoUrl;
	}
	
	/**
	 * Returns null when the session has no primary organisation or that organisation has no usable
	 * logoReference.
	 */
	public String getDisplayLogoUrl(Session session) throws IcsException {
		Identity primaryOrganisation = sessionComponent.getPrimaryOrganisation(session);
		
		if (primaryOrganisation != null) {
			return getDisplayLogoUrl(primaryOrganisation);
		}
		
		return null;
	}
	
	/**
	 * Sets newPassword on the first authentication with a non-blank username only; others keep
	 * theirs. It saves with the flag false because the value is plain, then re-reads and saves
	 * with it true. With no such authentication it throws InvalidIdentityException and sends
	 * nothing.
	 */
	public void updatePassword(Session session, Identity identity, String newPassword) throws InvalidIdentityException, IcsException {
		checkAndSetIndividualType(identity);
		
		boolean authenticationUpdated = false;
		
		for (Authentication authentication: identity.getAuthentications()) {
			if (StringUtils.isNotBlank(authentication.getUsername())) {
				authentication.setPassword(newPassword);
				authenticationUpdated = true;
				break;
			}
		}
		
		if (authenticationUpdated) {
			IdentityUtils.setAuthenticationPasswordEncryptedFlag(identity, false);
			simpleIdentityUpdate((RestSession) session, identity);
			setOnPasswordIsEcnryptedFlag(session, identity.getId());
		} else {
			throw ErrorReportingUtils.buildAndLogInvalidIdentityException(LOG, "Identity " + identity.getId().getValue() + " does not have a username based authentication record to update.", ErrorReportingLevel.ERROR);
		}
	}
	
	/**
	 * Lets only individuals reach the individual write methods, and fills in the type on the
	 * caller's own identity when it is blank.
	 */
	private void checkAndSetIndividualType(Identity identity) throws InvalidIdentityException {
		String type = identity.getProperties().get("type");
		if (StringUtils.isBlank(type)) {
			identity.setProperty("type", IdentityType.INDIVIDUAL.getValue());
		} else {
			if (!type.equals(IdentityType.INDIVIDUAL.getValue())) {
				// The message uses the Id's string form rather than getValue as the other messages
				// do.
				throw ErrorReportingUtils.buildAndLogInvalidIdentityException(LOG, "Identity " + identity.getId() + " is not an individual", ErrorReportingLevel.ERROR);
			}
		}
	}
	
	/**
	 * Re-reads the stored identity and saves it with the flag true; called after each write that
	 * sent a plain password.
	 */
	private void setOnPasswordIsEcnryptedFlag(Session session, Id identityId) throws IcsException {
		Identity identity = findIdentity(session, identityId);
		
		// A deleted identity is no longer found, and has no flag left to set.
		if (identity != null) {
			IdentityUtils.setAuthenticationPasswordEncryptedFlag(identity, true);
			simpleIdentityUpdate((RestSession) session, identity);
		}
	}
	
	/**
	 * Returns the first non-null password, which may be empty; authentications without a password
	 * are skipped, and null comes back when none has one.
	 */
	private String getPassword(Identity identity) {
		for (Authentication authentication :identity.getAuthentications()) {
			if (authentication.getPassword() != null) {
				return authentication.getPassword();
			}
		}
		
		return null;
	}
}
