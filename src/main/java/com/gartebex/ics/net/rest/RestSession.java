/*
 * Represents one session on the ICS engine and builds every REST request that runs inside it. A
 * session object holds two things: the engine's session id and the RequestDispatcher. Each
 * constructor stores the dispatcher first. Two constructors then ask the engine for a new session
 * and keep the id it returns; the third wraps an id the caller already has. read, update and
 * terminate submit their own requests and map the response codes to results or IcsExceptions. The
 * public get...Request factories only build request objects bound to this dispatcher and session
 * id; the caller submits them.
 */
package com.gartebex.ics.net.rest;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.expression.PropertyExpression;
import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentityNode;
import com.gartebex.ics.model.IdentitySearch;
import com.gartebex.ics.model.License;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.UpdateableSubscription;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.request.CreateAuthenticatedSessionRequest;
import com.gartebex.ics.net.rest.request.CreateIdentityNodeRequest;
import com.gartebex.ics.net.rest.request.CreateIdentityRequest;
import com.gartebex.ics.net.rest.request.CreateLicenseRequest;
import com.gartebex.ics.net.rest.request.CreateSubscriptionRequest;
import com.gartebex.ics.net.rest.request.CreateUnauthenticatedSessionRequest;
import com.gartebex.ics.net.rest.request.DeleteIdentityRequest;
import com.gartebex.ics.net.rest.request.EvaluatePromotionsByIdentityRequest;
import com.gartebex.ics.net.rest.request.EvaluatePromotionsBySessionRequest;
import com.gartebex.ics.net.rest.request.PromotionEligibilityForIdentityRequest;
import com.gartebex.ics.net.rest.request.PromotionEligibilityForSessionRequest;
import com.gartebex.ics.net.rest.request.ReadDeliverableRequest;
import com.gartebex.ics.net.rest.request.ReadIdentityAncestorPathsRequest;
import com.gartebex.ics.net.rest.request.ReadIdentityNodeRequest;
import com.gartebex.ics.net.rest.request.ReadIdentityRelationsRequest;
import com.gartebex.ics.net.rest.request.ReadIdentityRequest;
import com.gartebex.ics.net.rest.request.ReadLicenseRequest;
import com.gartebex.ics.net.rest.request.ReadResourceNodeRequest;
import com.gartebex.ics.net.rest.request.ReadResourceRequest;
import com.gartebex.ics.net.rest.request.ReadSessionRequest;
import com.gartebex.ics.net.rest.request.ReadSimpleProductRequest;
import com.gartebex.ics.net.rest.request.ReadSubscriptionRequest;
import com.gartebex.ics.net.rest.request.RequestDispatcher;
import com.gartebex.ics.net.rest.request.RestResource;
import com.gartebex.ics.net.rest.request.SearchIdentityWithAuthenticationRequest;
import com.gartebex.ics.net.rest.request.SearchIdentityWithExpressionRequest;
import com.gartebex.ics.net.rest.request.SearchLicenseByIdentityRequest;
import com.gartebex.ics.net.rest.request.SearchLicenseWithExpressionRequest;
import com.gartebex.ics.net.rest.request.SearchPromotionWithExpressionRequest;
import com.gartebex.ics.net.rest.request.SearchResourceWithExpressionRequest;
import com.gartebex.ics.net.rest.request.SearchResourceWithIdentityIdRequest;
import com.gartebex.ics.net.rest.request.SearchSimpleProductWithExpressionRequest;
import com.gartebex.ics.net.rest.request.SearchSubscriptionWithExpressionRequest;
import com.gartebex.ics.net.rest.request.SimpleAuthorizationRequest;
import com.gartebex.ics.net.rest.request.TerminateSessionRequest;
import com.gartebex.ics.net.rest.request.UpdateEntityPropertiesRequest;
import com.gartebex.ics.net.rest.request.UpdateIdentityNodeRequest;
import com.gartebex.ics.net.rest.request.UpdateIdentityRequest;
import com.gartebex.ics.net.rest.request.UpdateSessionWithAuthenticationRequest;
import com.gartebex.ics.net.rest.request.UpdateSessionWithIdentitiesRequest;
import com.gartebex.ics.net.rest.response.IdResponse;
import com.gartebex.ics.net.rest.response.IdentityListResponse;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The <code>RestSession</code> class is a rest implementation of the ICS session
 */
public class RestSession implements Session {
    private static final long serialVersionUID = -4765638524397832908L;

    private static final Logger LOG = Logger.getLogger(RestSession.class);
    
    /**
     * Session id from the engine's CREATED response, or wrapped from the caller's string. Every
     * factory reads it through getId(), so all requests built here target this session.
     */
    private Id id;

    /**
     * Shared by every request this object builds. Constructors assign it before making any request
     * because the private factories read this field.
     */
    private RequestDispatcher requestDispatcher;

    /**
     * Class Constructor. Creates an unauthenticated ICS session on object instantiation.
     * 
     * @param requestDispatcher <code>RequestDispatcher</code> instance
     * @throws IcsException an <code>IcsException</code>
     */
    public RestSession(RequestDispatcher requestDispatcher) throws IcsException {
        // Must come before getCreateUnauthenticatedSession(), which passes this field to the
        // request; with the steps swapped the request would get a null dispatcher.
        this.requestDispatcher = requestDispatcher;
        
        // make the request
        CreateUnauthenticatedSessionRequest request = getCreateUnauthenticatedSession();
        // A null response and a non-CREATED code are reported as two different IcsExceptions. So a
        // constructed instance from this path always has an id parsed from a CREATED response.
        IdResponse response = request.submit();
        if (response != null) {
            if (response.getResponseCode().equals(ResponseCode.CREATED)) {
                this.id = response.parse();
                LOG.info("Session " + getId() + " created successfully.");
            } else {
                // The message reads "Error: <code value> - <code description>", then each server
                // message on its own line, as built by Utils.responseMessagesToString.
                throw new IcsException("Error occured during unauthenticated session create - " +
                        Utils.responseMessagesToString(response.getResponseCode(), response.getResponseMessages(), "\n"));
            }
        } else {
            throw new IcsException("Error occured during unauthenticated session create.");
        }
    }

    /**
     * Create a new session object that wraps an already created session.
     * 
     * @param requestDispatcher <code>RequestDispatcher<code>
     * @param sessionId <code>String</code> session id of a currently running session in the ICS engine
     */
    public RestSession(RequestDispatcher requestDispatcher, String sessionId) {
        this.requestDispatcher = requestDispatcher;
        // No call reaches the engine here, so the id is not checked against a live session; a
        // wrong id only shows up when a later request is submitted.
        this.id = ModelFactory.createId(sessionId);
    }

    /**
     * Creates an authenticated session in the ICS engine.
     * 
     * @param requestDispatcher <code>RequestDispatcher</code> instance
     * @param authentication <code>Authentication</code>
     * @throws IcsException an <code>IcsException</code>
     */
    public RestSession(RequestDispatcher requestDispatcher, Authentication authentication) throws IcsException {
         this.requestDispatcher = requestDispatcher;
         
         // verify authentication data
          if (!authentication.containsAuthenticationData()) {
              throw new IcsException("Authentication data incomplete.");
          }

         // make the request
         CreateAuthenticatedSessionRequest request = getCreateAuthenticatedSession(authentication);
         IdResponse response = request.submit();
         // Success needs both a response and the CREATED code. The else-if singles out the null
         // case so the error can say the server did not respond; any other code falls to the last
         // branch.
         if (response != null && response.getResponseCode().equals(ResponseCode.CREATED)) {
             this.id = response.parse();
             LOG.info("Session " + getId() + " created successfully.");
             
         } else if (response == null) {
             throw new IcsException("Error occured during session authentication - No response from server.");
         } else {
             throw new IcsException("Error occured during session authentication - " + 
                     Utils.responseMessagesToString(response.getResponseCode(), response.getResponseMessages(), "\n"));
         }
     }

    /**
     * Read all the identities managed by the session.
     * 
     * @return <code>List<Identity></code>
     * @throws IcsException
     */
    public List<Identity> read() throws IcsException {
        // Builds the request through the public getReadSession(), so callers who want to submit it
        // themselves get the same request as this method.
        ReadSessionRequest request = getReadSession();
        IdentityListResponse response = request.submit();
        // Only OK yields the parsed identity list. Any other code logs the session id and throws.
        if (response.getResponseCode().equals(ResponseCode.OK)) {
            return response.parse();
        } else {
            LOG.error("Error reading session " + getId());
            // The message lists the server messages without the response code, each followed by a
            // newline. For messages ["a", "b"] it becomes "Session read failed with the following
            // error message/s:\na\nb\n".
            StringBuilder sb = new StringBuilder();
            sb.append("Session read failed with the following error message/s:\n");
            List<String> messages = response.getResponseMessages();
            Iterator<String> iter = messages.iterator();
            while (iter.hasNext()) {
                String string = iter.next();
                sb.append(string + "\n");
            }
            throw new IcsException(sb.toString());
        }
    }

    /**
     * Update the authentication data of an authenticated session.
     * 
     * @param authentication <code>Authentication</code>
     * @throws IcsException
     */
    public void update(Authentication authentication) throws IcsException {
        // Checked before the request is built, so incomplete authentication never reaches the
        // engine.
        if (!authentication.containsAuthenticationData()) {
            throw new IcsException("Authentication data incomplete.");
        }
        UpdateSessionWithAuthenticationRequest request = getUpdateSessionWithAuthentication(authentication);

        Response response = request.submit();
        if (response != null) {
            // Only ResponseCode.OTHER counts as success here. Any other code, OK included, throws
            // with the code and messages joined by newlines.
            if (!response.getResponseCode().equals(ResponseCode.OTHER)) {
                throw new IcsException("Authentication update failed with the following error message/s:\n" +
                                Utils.responseMessagesToString(response.getResponseCode(), response.getResponseMessages(), "\n"));
            } else {
                LOG.info("Authentication update on session " + getId() + " successful.");
            }
        } else {
            throw new IcsException("Authentication update failed. No response from server.");
        }
    }

    /**
     * Kill this session in the ICS engine.
     * 
     * @throws IcsException an <code>IcsException</code>
     */
    @Override
    @Deprecated
    public void terminate() throws IcsException {

        // Failure never throws here: every unsuccessful outcome is only logged. The id field stays
        // set afterwards, so this object still holds the terminated id.
        TerminateSessionRequest request = getTerminateSession();
        IdResponse response = request.submit();

        Id deadId = null;
        // Termination counts as successful only when the engine answers OK and the id it returns
        // equals this session's id. An OK response with a different id is logged as a failure.
        if (response != null && response.getResponseCode().equals(ResponseCode.OK)) {
            deadId = response.parse();
            if (!id.equals(deadId)) {
                LOG.error("Session " + getId() + " was not terminated.");
            } else {
                LOG.info("Session " + getId() + " terminated successfully");
            }
        } else {
            LOG.error("Session " + getId() + " was not terminated.");
        }
    }

    /**
     * Returns this sessions identifier.
     * 
     * @return <code> Id </code>
     */
    @Override
    public Id getId() {
        // All factories go through this getter rather than the field, so they get the same value
        // the constructors set.
        return this.id;
    }

    /**
     * The private factories below back the constructors and the session operations of this class.
     * They read requestDispatcher, and those that take the session id read getId(), so they are
     * valid only after the constructor has set these.
     */
    private CreateUnauthenticatedSessionRequest getCreateUnauthenticatedSession() {
        return new CreateUnauthenticatedSessionRequest(requestDispatcher);
    }
    
    private CreateAuthenticatedSessionRequest getCreateAuthenticatedSession(Authentication auth) {
        return new CreateAuthenticatedSessionRequest(requestDispatcher, auth);
    }

    private UpdateSessionWithAuthenticationRequest getUpdateSessionWithAuthentication(Authentication authentication) {
        return new UpdateSessionWithAuthenticationRequest(requestDispatcher, this.getId(), authentication);
    }

    /**
     * Public, unlike its neighbours, so callers can submit the read request directly. read() uses
     * this same factory.
     */
    public ReadSessionRequest getReadSession() {
        return new ReadSessionRequest(this.requestDispatcher, this.getId());
    }

    private TerminateSessionRequest getTerminateSession() {
        return new TerminateSessionRequest(this.requestDispatcher, this.getId());
    }
    
    /**
     * From here on, each public factory returns a new, unsubmitted request built from this
     * session's dispatcher and id plus the given arguments. No request is cached or reused between
     * calls.
     */
    public SearchIdentityWithExpressionRequest getSearchIdentityWithExpressionRequest(PropertyExpression expression) {
        return new SearchIdentityWithExpressionRequest(this.requestDispatcher, this.getId(), expression);
    }

    public ReadIdentityRequest getReadIdentityRequest(Id identityId) {
        return new ReadIdentityRequest(this.requestDispatcher, this.getId(), identityId);
    }

    public UpdateIdentityRequest getUpdateIdentityRequest(Identity identity) {
        return new UpdateIdentityRequest(this.requestDispatcher, this.getId(), identity);
    }

    public DeleteIdentityRequest getDeleteIdentityRequest(Identity identity) {
        return new DeleteIdentityRequest(this.requestDispatcher, this.getId(), identity);
    }
    
    public ReadDeliverableRequest getReadDeliverableRequest(Id deliverableId) {
        return new ReadDeliverableRequest(this.requestDispatcher, this.getId(), deliverableId);
    }

    public SearchResourceWithExpressionRequest getSearchResourceWithExpressionRequest(PropertyExpression expression) {
        return new SearchResourceWithExpressionRequest(requestDispatcher, getId(), expression);
    }

    /**
     * String overload of the method above. It builds the same request type, with the expression
     * given as a string instead of a PropertyExpression.
     */
    public SearchResourceWithExpressionRequest getSearchResourceWithExpressionRequest(String expression) {
        return new SearchResourceWithExpressionRequest(requestDispatcher, getId(), expression);
    }

    /**
     * Takes two ids, the resource first and the identity second, and passes them to the request in
     * that order.
     */
    public SearchResourceWithIdentityIdRequest getSearchResourceWithIdentityIdRequest(Id resourceId, Id identityId) {
        return new SearchResourceWithIdentityIdRequest(requestDispatcher, getId(), resourceId, identityId);
    }

    public CreateSubscriptionRequest getCreateSubscriptionRequest(UpdateableSubscription subscription) {
    	return new CreateSubscriptionRequest(requestDispatcher, getId(), subscription);
    }

    public CreateLicenseRequest getCreateLicenseRequest(License license) {
        return new CreateLicenseRequest(requestDispatcher, getId(), license);
    }

    public SearchIdentityWithAuthenticationRequest getSearchIdentityWithAuthenticationRequest(Authentication authentication) {
        return new SearchIdentityWithAuthenticationRequest(requestDispatcher, getId(), authentication);
    }

    public CreateIdentityRequest getCreateIdentityRequest(Identity identity) {
        return new CreateIdentityRequest(requestDispatcher, getId(), identity);
    }

    public SearchLicenseByIdentityRequest getSearchLicenseByIdentityRequest(IdentitySearch identitySearch) {
        return new SearchLicenseByIdentityRequest(requestDispatcher, getId(), identitySearch);
    }

    public ReadLicenseRequest getReadLicenseRequest(Id id) {
        return new ReadLicenseRequest(requestDispatcher, getId(), id);
    }
    
    public ReadIdentityNodeRequest getReadIdentityNodeRequest(Id id) {
        return new ReadIdentityNodeRequest(requestDispatcher, getId(), id);
    }
    
    public UpdateIdentityNodeRequest getUpdateIdentityNodeRequest(IdentityNode idNode) {
        return new UpdateIdentityNodeRequest(requestDispatcher, getId(), idNode);
    }
    
    public CreateIdentityNodeRequest getCreateIdentityNodeRequest(IdentityNode idNode) {
        return new CreateIdentityNodeRequest(requestDispatcher, getId(), idNode);
    }
    
    /**
     * Delegates with spendLicenses set to true. Calling getSimpleAuthorizationReuqest("x") gives
     * the same request as getSimpleAuthorizationReuqest("x", true).
     */
    public SimpleAuthorizationRequest getSimpleAuthorizationReuqest(String resourceUri) {
        return getSimpleAuthorizationReuqest(resourceUri, true);
    }
    
    public SimpleAuthorizationRequest getSimpleAuthorizationReuqest(String resourceUri, boolean spendLicenses) {
        return new SimpleAuthorizationRequest(requestDispatcher, getId(), resourceUri, spendLicenses);
    }
    
    /**
     * The property/value variant also fixes spendLicenses to true. Use the four-argument overload
     * below to pass false.
     */
    public SimpleAuthorizationRequest getSimpleAuthorizationReuqest(String resourceProperty, String resourceValue) {
        return new SimpleAuthorizationRequest(requestDispatcher, getId(), resourceProperty, resourceValue, true);
    }
    
    public SimpleAuthorizationRequest getSimpleAuthorizationReuqest(String resourceProperty, String resourceValue, boolean spendLicenses) {
        return new SimpleAuthorizationRequest(requestDispatcher, getId(), resourceProperty, resourceValue, spendLicenses);
    }

    public ReadResourceRequest getReadResourceRequest(Id resourceId){
        return new ReadResourceRequest(requestDispatcher, getId(), resourceId);
    }

    public ReadResourceNodeRequest getReadResourceNodeRequest(Id resourceNodeId) {
        return new ReadResourceNodeRequest(requestDispatcher, getId(), resourceNodeId);
    }
    
    public ReadSubscriptionRequest getReadSubscriptionRequest(Id id) {
        return new ReadSubscriptionRequest(requestDispatcher, getId(), id);
    }
    
    public ReadSimpleProductRequest getReadSimpleProductRequest(Id id) {
        return new ReadSimpleProductRequest(requestDispatcher, getId(), id);
    }
    
    public ReadIdentityAncestorPathsRequest getReadIdentityAncestorPathsRequest(Id identityId) {
        return new ReadIdentityAncestorPathsRequest(requestDispatcher, getId(), identityId);
    }
    
    /**
     * The relationship type comes from the enum nested in ReadIdentityRelationsRequest and picks
     * which relations of the node are read.
     */
    public ReadIdentityRelationsRequest getReadIdentityRelationsRequest(Id nodeId,
            ReadIdentityRelationsRequest.RelationshipType relationshipType) {
    	return new ReadIdentityRelationsRequest(requestDispatcher, getId(), nodeId, relationshipType);
    }

    /**
     * Passes the whole id list to one request, so all the identities are sent to the session in a
     * single call.
     */
    public UpdateSessionWithIdentitiesRequest getUpdateSessionWithIdentitiesRequest(List<Id> identityIds) {
    	return new UpdateSessionWithIdentitiesRequest(requestDispatcher, getId(), identityIds);
    }

	public SearchSubscriptionWithExpressionRequest getSearchSubscriptionWithExpressionRequest(PropertyExpression expression) {
		return new SearchSubscriptionWithExpressionRequest(requestDispatcher, getId(), expression);
	}

	/**
	 * String form of the subscription search, matching the PropertyExpression overload above with
	 * the same request type.
	 */
	public SearchSubscriptionWithExpressionRequest getSearchSubscriptionWithExpressionRequest(String expression) {
		return new SearchSubscriptionWithExpressionRequest(requestDispatcher, getId(), expression);
	}

	public SearchSimpleProductWithExpressionRequest getSearchSimpleProductWithExpressionRequest(PropertyExpression expression) {
		return new SearchSimpleProductWithExpressionRequest(requestDispatcher, getId(), expression);
	}

	public SearchSimpleProductWithExpressionRequest getSearchSimpleProductWithExpressionRequest(String expression) {
		return new SearchSimpleProductWithExpressionRequest(requestDispatcher, getId(), expression);
	}

	/**
	 * Session-scoped evaluation: only the session id is sent, unlike the identity variant below,
	 * which adds one identity id.
	 */
	public EvaluatePromotionsBySessionRequest getEvaluatePromotionsBySessionRequest() {
		return new EvaluatePromotionsBySessionRequest(requestDispatcher, getId());
	}

	public EvaluatePromotionsByIdentityRequest getEvaluatePromotionsByIdentityRequest(Id identityId) {
		return new EvaluatePromotionsByIdentityRequest(requestDispatcher, getId(), identityId);
	}

	public SearchPromotionWithExpressionRequest getSearchPromotionWithExpressionRequest(PropertyExpression expression) {
		return new SearchPromotionWithExpressionRequest(requestDispatcher, getId(), expression);
	}

	public SearchPromotionWithExpressionRequest getSearchPromotionWithExpressionRequest(String expression) {
		return new SearchPromotionWithExpressionRequest(requestDispatcher, getId(), expression);
	}

    /**
     * Takes the promotion id first and the identity id second. The session variant below drops the
     * identity and uses only the session id.
     */
    public PromotionEligibilityForIdentityRequest getPromotionEligibilityForIdentityRequest(Id promotionId, Id identityId) {
        return new PromotionEligibilityForIdentityRequest(requestDispatcher, getId(), promotionId, identityId);
    }
    
    public PromotionEligibilityForSessionRequest getPromotionEligibilityForSessionRequest(Id promotionId) {
        return new PromotionEligibilityForSessionRequest(requestDispatcher, getId(), promotionId);
    }
    
    /**
     * Despite the method name, the target type comes from the RestResource argument, and the id
     * and property map are passed through unchanged. The method declares IcsException because
     * building the request may throw it.
     */
    public UpdateEntityPropertiesRequest getUpdateIdentityPropertiesRequest(RestResource source, Id id, Map<String, String> propertyMap) throws IcsException {
        return new UpdateEntityPropertiesRequest(requestDispatcher, getId(), source, id, propertyMap);
    }
    
    public SearchLicenseWithExpressionRequest getSearchLicenseWithExpressionRequest(PropertyExpression expression) {
        return new SearchLicenseWithExpressionRequest(requestDispatcher, getId(), expression);
    }

    /**
     * Takes the expression as a string, named as XML by its parameter. It builds the same request
     * type as the PropertyExpression factory above under a different method name.
     */
    public SearchLicenseWithExpressionRequest getLicenseWithExpressionRequest(String expressionAsXml) {
        return new SearchLicenseWithExpressionRequest(requestDispatcher, getId(), expressionAsXml);
    }

}
