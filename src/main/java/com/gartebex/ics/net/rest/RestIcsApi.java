/*
 * Implements the IcsApi client interface over the ICS REST API by forwarding each public call to
 * one of six component objects: session, query, identity, subscription, external membership, and
 * promotion and offer. Each constructor picks connection settings, either the class defaults or
 * caller values, and an optional web application name and logging configurator, then calls one of
 * the two initialiseApi overloads. That method builds a single RequestDispatcher, applies its
 * retry, timeout and connection settings, and hands it to every component. The identity and
 * subscription components also receive the session and query components. Many public overloads
 * only fill in fixed default arguments before delegating, so the defaults chosen here are part of
 * each method's behaviour.
 */
package com.gartebex.ics.net.rest;

import com.gartebex.athens.AthensOrganisations;
import com.gartebex.ics.IcsException;
import com.gartebex.ics.expression.PropertyExpressionException;
import com.gartebex.ics.model.Deliverable;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentityType;
import com.gartebex.ics.model.License;
import com.gartebex.ics.model.Promotion;
import com.gartebex.ics.model.RelationshipUpdate;
import com.gartebex.ics.model.Resource;
import com.gartebex.ics.model.RoamingRelationship;
import com.gartebex.ics.model.SimpleProduct;
import com.gartebex.ics.model.Subscription;
import com.gartebex.ics.net.AbstractIcsApi;
import com.gartebex.ics.net.ApiReturnCode;
import com.gartebex.ics.net.IcsApi;
import com.gartebex.ics.net.IdentityNotFoundException;
import com.gartebex.ics.net.IndividualIdentityInSessionException;
import com.gartebex.ics.net.InvalidIdentityException;
import com.gartebex.ics.net.InvalidSessionException;
import com.gartebex.ics.net.MultipleIdentityException;
import com.gartebex.ics.net.NoAuthenticationDataException;
import com.gartebex.ics.net.PropertyExpressionQueryType;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.apicomponent.ExternalMembershipComponent;
import com.gartebex.ics.net.rest.apicomponent.IdentityComponent;
import com.gartebex.ics.net.rest.apicomponent.PromotionAndOfferComponent;
import com.gartebex.ics.net.rest.apicomponent.QueryComponent;
import com.gartebex.ics.net.rest.apicomponent.SessionComponent;
import com.gartebex.ics.net.rest.apicomponent.SubscriptionComponent;
import com.gartebex.ics.net.rest.request.RequestDispatcher;
import com.gartebex.ics.util.PropertyConverstionException;
import com.gartebex.openurl.OpenURLInfo;

import java.util.Date;
import java.util.List;

/**
 * A Client Library for working with ICS via its RESTful API.
 */
public class RestIcsApi extends AbstractIcsApi implements IcsApi {
    /**
     * Retry count used by every constructor without a noOfRequestRetries parameter; initialiseApi
     * passes it on to RequestDispatcher.setRequestSettings.
     */
    public static final int ICS_SERVER_DEFAULT_REQUEST_RETRIES = 3;
    /**
     * Timeout used by constructors without a requestTimeout parameter, passed unchanged to
     * setRequestSettings, so its unit is the one RequestDispatcher expects.
     */
    public static final int ICS_SERVER_DEFAULT_REQUEST_TIMEOUT = 10000;
    /**
     * Default total-connection limit, passed as the maxTotalConnections argument of
     * setRequestSettings.
     */
    public static final int ICS_SERVER_DEFAULT_MAX_TOTAL_CONNECTIONS = 500;
    /**
     * Default per-host connection limit, equal to the total limit, so with the defaults one host
     * may use the whole pool.
     */
    public static final int ICS_SERVER_DEFAULT_MAX_HOST_CONNECTIONS = 500;

    /**
     * One dispatcher per RestIcsApi, created in initialiseApi and shared by all six components, so
     * they all use the same retry, timeout and connection settings.
     */
    private RequestDispatcher requestDispatcher;

    /**
     * The component fields are assigned only in initialiseApi, which every constructor calls, so
     * none of them is null once construction has finished.
     */
    private SessionComponent sessionComponent;
    private QueryComponent queryComponent;
    /**
     * Built after the session and query components, because it takes both of them as constructor
     * arguments.
     */
    private IdentityComponent identityComponent;
    private SubscriptionComponent subscriptionComponent;
    private ExternalMembershipComponent externalMembershipComponent;
    private PromotionAndOfferComponent promotionAndOfferComponent;

    /**
     * Uses the initialiseApi overload that takes a web application name, with all four default
     * request settings and no logging configurator.
     */
    public RestIcsApi(String host, int port, String webappName) {
        this.initialiseApi(host, port, webappName, ICS_SERVER_DEFAULT_REQUEST_RETRIES, ICS_SERVER_DEFAULT_REQUEST_TIMEOUT,
                ICS_SERVER_DEFAULT_MAX_HOST_CONNECTIONS, ICS_SERVER_DEFAULT_MAX_TOTAL_CONNECTIONS,
                null);
    }

    /**
     * Without a web application name, so the dispatcher is built with its host-and-port
     * constructor, using default settings and no logging configurator.
     */
    public RestIcsApi(String host, int port) {
        this.initialiseApi(host, port, ICS_SERVER_DEFAULT_REQUEST_RETRIES, ICS_SERVER_DEFAULT_REQUEST_TIMEOUT,
                ICS_SERVER_DEFAULT_MAX_HOST_CONNECTIONS, ICS_SERVER_DEFAULT_MAX_TOTAL_CONNECTIONS,
                null);
    }

    /**
     * Same as the host-and-port constructor, but forwards the given logging configurator to the
     * RequestDispatcher.
     */
    public RestIcsApi(String host, int port, RestRequestLoggingConfigurator loggingConfigurator) {
        this.initialiseApi(host, port, ICS_SERVER_DEFAULT_REQUEST_RETRIES, ICS_SERVER_DEFAULT_REQUEST_TIMEOUT,
                ICS_SERVER_DEFAULT_MAX_HOST_CONNECTIONS, ICS_SERVER_DEFAULT_MAX_TOTAL_CONNECTIONS,
                loggingConfigurator);
    }

    /**
     * Builds the client with the web application name, the default request settings and a null
     * logging configurator, the same as the three-argument web application constructor.
     */
    public RestIcsApi(String host, int port, String webappName, AthensOrganisations athensOrganisations) {
        this.initialiseApi(host, port, webappName, ICS_SERVER_DEFAULT_REQUEST_RETRIES, ICS_SERVER_DEFAULT_REQUEST_TIMEOUT,
                ICS_SERVER_DEFAULT_MAX_HOST_CONNECTIONS, ICS_SERVER_DEFAULT_MAX_TOTAL_CONNECTIONS,
                null);
    }

    /**
     * Caller-supplied retry, timeout and connection limits, with no web application name and no
     * logging configurator.
     */
    public RestIcsApi(String host, int port, int noOfRequestRetries, int requestTimeout, int maxHostConnections, int maxTotalConnections) {
        this.initialiseApi(host, port, noOfRequestRetries, requestTimeout,
                maxHostConnections, maxTotalConnections, null);
    }

    /**
     * Caller-supplied request settings plus a logging configurator, with no web application name.
     */
    public RestIcsApi(String host, int port, int noOfRequestRetries, int requestTimeout,
                      int maxHostConnections, int maxTotalConnections, RestRequestLoggingConfigurator loggingConfigurator) {
        this.initialiseApi(host, port, noOfRequestRetries, requestTimeout,
                maxHostConnections, maxTotalConnections, loggingConfigurator);
    }

    /**
     * Caller-supplied request settings, no web application name and a null logging configurator.
     */
    public RestIcsApi(String host, int port, int noOfRequestRetries, int requestTimeout,
                      int maxHostConnections, int maxTotalConnections, AthensOrganisations athensOrganisations) {
        this.initialiseApi(host, port, noOfRequestRetries, requestTimeout,
                maxHostConnections, maxTotalConnections, null);
    }

    /* Session Methods */
    @Override
    public Session createSession() throws IcsException {
        // Creates a session without passing any credentials; the session component makes the
        // request.
        return this.sessionComponent.createSession();
    }

    @Override
    public Session createSession(String username, String password, String ipAddress, String referer) throws NoAuthenticationDataException, IcsException {
        // Fixes setUpRoamingAccess to true; call the five-argument overload to create a
        // credentialled session without roaming setup.
        return this.sessionComponent.createSession(username, password, ipAddress, referer, true);
    }

    @Override
    public Session createSession(String username, String password, String ipAddress, String referer, boolean setUpRoamingAccess) throws NoAuthenticationDataException, IcsException {
        // Passes the caller's roaming flag through unchanged.
        return this.sessionComponent.createSession(username, password, ipAddress, referer, setUpRoamingAccess);
    }

    @Override
    public Session bindSession(String sessionId) throws InvalidSessionException, IcsException {
        // Rebuilds a Session object from an existing session id; the signature declares
        // InvalidSessionException for ids the component rejects.
        return this.sessionComponent.bindSession(sessionId);
    }

    @Override
    public boolean isSessionValid(String sessionId) throws IcsException {
        // Returns the component's answer as a boolean rather than declaring
        // InvalidSessionException.
        return this.sessionComponent.isSessionValid(sessionId);
    }

    @Override
    public void reauthenticateIndividual(Session session) throws MultipleIdentityException, IdentityNotFoundException, InvalidIdentityException, IcsException {
        this.sessionComponent.reauthenticateIndividual(session);
    }

    @Override
    public List<Identity> getIdentities(Session session, boolean includeGuest) throws IcsException {
        // The includeGuest flag is forwarded; this overload filters by guest inclusion, while the
        // next one filters by IdentityType.
        return this.sessionComponent.getIdentities(session, includeGuest);
    }

    @Override
    public List<Identity> getIdentities(Session session, IdentityType identityType) throws IcsException {
        return this.sessionComponent.getIdentities(session, identityType);
    }

    @Override
    public List<Identity> getLoggableIdentities(Session session) throws IcsException {
        return this.sessionComponent.getLoggableIdentities(session);
    }

    @Override
    public Identity getIndividual(Session session) throws MultipleIdentityException, IcsException {
        // Declares MultipleIdentityException, so callers must handle the case the component
        // reports when the session does not yield a single individual.
        return this.sessionComponent.getIndividual(session);
    }

    @Override
    public void authenticate(Session session, String username, String password, String ipAddress, String referer) throws IndividualIdentityInSessionException, NoAuthenticationDataException, IcsException {
        // Like the session-creating overload, this one fixes setUpRoamingAccess to true.
        this.sessionComponent.authenticate(session, username, password, ipAddress, referer, true);
    }

    @Override
    public void authenticate(Session session, String username, String password, String ipAddress, String referer, boolean setUpRoamingAccess) throws NoAuthenticationDataException, IndividualIdentityInSessionException, IcsException {
        this.sessionComponent.authenticate(session, username, password, ipAddress, referer, setUpRoamingAccess);
    }

    @Override
    public void authenticate(Session session, String athensUserId, List<Integer> athensOrganisationIds) throws IndividualIdentityInSessionException, MultipleIdentityException, IcsException {
        // Authenticates from an Athens user id together with a list of Athens organisation ids,
        // both forwarded as given.
        this.sessionComponent.authenticate(session, athensUserId, athensOrganisationIds);
    }

    @Override
    public void authenticate(Session session, String externalId) throws MultipleIdentityException, IcsException {
        this.sessionComponent.authenticate(session, externalId);
    }

    @Override
    public void authenticateIndividual(Session session, Identity individual) throws IndividualIdentityInSessionException, MultipleIdentityException, IcsException {
        // Adds an already-known individual identity to the session; the component raises
        // IndividualIdentityInSessionException in the case that exception names.
        this.sessionComponent.authenticateIndividual(session, individual);
    }

    @Override
    public void authenticateShellIdentity(Session session, String emailAddress) throws IdentityNotFoundException, MultipleIdentityException, InvalidIdentityException, IcsException {
        this.sessionComponent.authenticateShellIdentity(session, emailAddress);
    }

    @Override
    public void addIdentitiesToSessionByName(Session session, List<String> identityNames) throws IdentityNotFoundException, MultipleIdentityException, IcsException {
        // Names are looked up by the component; IdentityNotFoundException is declared here but not
        // for the id-based variant below.
        this.sessionComponent.addIdentitiesToSessionByName(session, identityNames);
    }

    @Override
    public void addIdentitiesToSessionById(Session session, List<Id> identityIds) throws MultipleIdentityException, IcsException {
        this.sessionComponent.addIdentitiesToSessionById(session, identityIds);
    }

    @Override
    public boolean authorizedToResourceByDefinition(Session session, String resourceDefinition) throws IcsException {
        // Both authorisation checks return a boolean; one identifies the resource by a definition
        // string, the other by a URI.
        return this.sessionComponent.authorizedToResourceByDefinition(session, resourceDefinition);
    }

    @Override
    public boolean authorizedToResourceByUri(Session session, String resourceUri) throws IcsException {
        return this.sessionComponent.authorizedToResourceByUri(session, resourceUri);
    }

    @Override
    public Identity getPrimaryOrganisation(Session session) throws IcsException {
        return this.sessionComponent.getPrimaryOrganisation(session);
    }

    @Override
    public boolean containsOrganisationAdministrator(Session session) throws MultipleIdentityException, IcsException {
        // Without an organisation argument; the two-argument overload below lets the caller name
        // the organisation.
        return this.sessionComponent.containsOrganisationAdministrator(session);
    }

    @Override
    public boolean containsOrganisationAdministrator(Session session, Identity organisation) throws MultipleIdentityException, IcsException {
        return this.sessionComponent.containsOrganisationAdministrator(session, organisation);
    }

    @Override
    public OpenURLInfo getOpenUrlInfo(Session session) throws IcsException {
        // Returns OpenURL information for the session as computed by the session component.
        return this.sessionComponent.getOpenUrlInfo(session);
    }

    @Override
    public void terminateSession(Session session) throws IcsException {
        // Ends the given session through the session component.
        this.sessionComponent.terminateSession(session);
    }

    /* Identity Methods */
    @Override
    public Identity createIndividualIdentity(Session session, Identity identity) throws InvalidIdentityException, IcsException {
        // No parents (null) and updateSession true; the other overloads let callers supply either
        // value.
        return this.identityComponent.createIndividualIdentity(session, identity, null, true);
    }

    @Override
    public Identity createIndividualIdentity(Session session, Identity identity, List<Identity> parents) throws InvalidIdentityException, IcsException {
        // Forwards the parents list and fixes updateSession to true.
        return this.identityComponent.createIndividualIdentity(session, identity, parents, true);
    }

    @Override
    public Identity createIndividualIdentity(Session session, Identity identity, boolean updateSession) throws InvalidIdentityException, IcsException {
        // Passes null parents together with the caller's updateSession flag.
        return this.identityComponent.createIndividualIdentity(session, identity, null, updateSession);
    }

    @Override
    public Identity createIndividualIdentity(Session session, Identity identity, List<Identity> parents, boolean updateSession) throws InvalidIdentityException, IcsException {
        return this.identityComponent.createIndividualIdentity(session, identity, parents, updateSession);
    }

    @Override
    public void updateIndividualIdentity(Session session, Identity identity) throws IcsException {
        // Delegates with passwordUpdateCheck false; use the three-argument overload to enable that
        // check.
        this.identityComponent.updateIndividualIdentity(session, identity, false);
    }

    @Override
    public void deleteIndividualIdentity(Session session, Identity identity) throws IcsException {
        // Passes a fixed false as the component's third argument.
        this.identityComponent.deleteIndividualIdentity(session, identity, false);
    }

    @Override
    public void updateIndividualIdentity(Session session, Identity identity, boolean passwordUpdateCheck) throws IcsException {
        this.identityComponent.updateIndividualIdentity(session, identity, passwordUpdateCheck);
    }

    @Override
    public void assignParentIdentityById(Session session, Identity identity, String parentIdentityId) throws IdentityNotFoundException, IcsException {
        // Supplies null for both reason and actionedBy, using the component's five-argument
        // method, unlike the by-name and by-identity three-argument variants, which call shorter
        // component overloads.
        this.identityComponent.assignParentIdentityById(session, identity, parentIdentityId, null, null);
    }

    @Override
    public void assignParentIdentityByName(Session session, Identity identity, String parentIdentityName) throws IdentityNotFoundException, MultipleIdentityException, IcsException {
        // Calls the component's three-argument by-name overload directly rather than passing null
        // reason and actionedBy.
        this.identityComponent.assignParentIdentityByName(session, identity, parentIdentityName);
    }

    @Override
    public void assignParentIdentity(Session session, Identity identity, Identity parentIdentity) throws IdentityNotFoundException, IcsException {
        // Calls the component's three-argument overload; the five-argument variant below carries a
        // reason and actionedBy.
        this.identityComponent.assignParentIdentity(session, identity, parentIdentity);
    }

    @Override
    public void assignParentIdentityByName(Session session, Identity identity, String parentIdentityName, String reason, String actionedBy) throws IdentityNotFoundException, MultipleIdentityException, IcsException {
        // Forwards the reason and actionedBy strings with the by-name lookup, which can raise
        // MultipleIdentityException.
        this.identityComponent.assignParentIdentityByName(session, identity, parentIdentityName, reason, actionedBy);
    }

    @Override
    public void assignParentIdentityById(Session session, Identity identity, String parentIdentityId, String reason, String actionedBy) throws IdentityNotFoundException, IcsException {
        this.identityComponent.assignParentIdentityById(session, identity, parentIdentityId, reason, actionedBy);
    }

    @Override
    public void assignParentIdentity(Session session, Identity identity, Identity parentIdentity, String reason, String actionedBy) throws IdentityNotFoundException, IcsException {
        this.identityComponent.assignParentIdentity(session, identity, parentIdentity, reason, actionedBy);
    }

    @Override
    public void removeParentIdentityByName(Session session, Identity identity, String parentIdentityName, String reason, String actionedBy) throws IdentityNotFoundException, MultipleIdentityException, IcsException {
        // Removal by name forwards reason and actionedBy; the three-argument form further down
        // passes nulls to this same component method.
        this.identityComponent.removeParentIdentityByName(session, identity, parentIdentityName, reason, actionedBy);
    }

    @Override
    public void removeParentIdentity(Session session, Identity identity, Identity parentIdentity, String reason, String actionedBy) throws IdentityNotFoundException, IcsException {
        this.identityComponent.removeParentIdentity(session, identity, parentIdentity, reason, actionedBy);
    }

    @Override
    public void removeParentIdentityById(Session session, Identity identity, String parentIdentityId, String reason, String actionedBy) throws IdentityNotFoundException, IcsException {
        this.identityComponent.removeParentIdentityById(session, identity, parentIdentityId, reason, actionedBy);
    }

    @Override
    public void removeParentIdentityByName(Session session, Identity identity, String parentIdentityName) throws IdentityNotFoundException, MultipleIdentityException, IcsException {
        // Supplies null reason and actionedBy to the five-argument component method.
        this.identityComponent.removeParentIdentityByName(session, identity, parentIdentityName, null, null);
    }

    @Override
    public void removeParentIdentity(Session session, Identity identity, Identity parentIdentity) throws IdentityNotFoundException, IcsException {
        // Supplies null reason and actionedBy.
        this.identityComponent.removeParentIdentity(session, identity, parentIdentity, null, null);
    }

    @Override
    public void removeParentIdentityById(Session session, Identity identity, String parentIdentityId) throws IdentityNotFoundException, IcsException {
        // Supplies null reason and actionedBy.
        this.identityComponent.removeParentIdentityById(session, identity, parentIdentityId, null, null);
    }

    @Override
    public void updateParentIdentityRelationships(Session session, Identity identity, List<RelationshipUpdate> updates) throws IdentityNotFoundException, MultipleIdentityException, IcsException {
        // Forwards a list of RelationshipUpdate entries in a single call instead of assigning or
        // removing parents one at a time.
        this.identityComponent.updateParentIdentityRelationships(session, identity, updates);
    }

    @Override
    public ApiReturnCode syncAthensUser(Session session, String athensUserId) throws MultipleIdentityException, IcsException {
        // Returns the component's ApiReturnCode for the Athens user sync rather than void.
        return identityComponent.syncAthensUser(session, athensUserId);
    }

    @Override
    public List<Identity> getParents(Session session, Identity identity) throws IcsException {
        return this.identityComponent.getParents(session, identity);
    }

    @Override
    public List<Identity> getChildren(Session session, Identity identity) throws IcsException {
        return this.identityComponent.getChildren(session, identity);
    }

    @Override
    public List<RoamingRelationship> getRoamingRelationships(Session session, Identity individual) throws IdentityNotFoundException, PropertyConverstionException, IcsException {
        // Also declares PropertyConverstionException, which the component may raise while reading
        // roaming relationship data.
        return this.identityComponent.getRoamingRelationships(session, individual);
    }

    @Override
    public String getDisplayLogoUrl(Identity organisation) {
        // Takes no session and declares no checked exception, so the URL is obtained from the
        // organisation object alone at this level.
        return this.identityComponent.getDisplayLogoUrl(organisation);
    }

    @Override
    public String getDisplayLogoUrl(Session session) throws IcsException {
        // Session-based variant, which declares IcsException.
        return this.identityComponent.getDisplayLogoUrl(session);
    }

    @Override
    public void updatePassword(Session session, Identity identity, String newPassword) throws InvalidIdentityException, IcsException {
        // Forwards the new password with the target identity; InvalidIdentityException is declared
        // for identities the component rejects.
        this.identityComponent.updatePassword(session, identity, newPassword);
    }

    /**
     * Does nothing in this implementation; the identity is returned to the caller untouched.
     */
    @Override
    public void populateAdditionalData(Identity identity) {
        // NO-OP
    }

    /* Query Methods */
    @Override
    public License findLicenceForSubscription(Session session, Id subscriptionId) throws IcsException {
        // The public name spells Licence while the component method spells License; both refer to
        // the same lookup.
        return this.queryComponent.findLicenseForSubscription(session, subscriptionId);
    }

    @Override
    public Identity findIdentity(Session session, Id identityId) throws IcsException {
        return this.queryComponent.findIdentity(session, identityId);
    }

    @Override
    public Identity findIdentityByJfsCustomerId(Session session, String jfsCustomerId) throws MultipleIdentityException, IcsException {
        // The three single-identity lookups by external key declare MultipleIdentityException for
        // a key that matches more than one identity.
        return this.queryComponent.findIdentityByJfsCustomerId(session, jfsCustomerId);
    }

    @Override
    public Identity findIdentityByUsername(Session session, String username) throws MultipleIdentityException, IcsException {
        return this.queryComponent.findIdentityByUsername(session, username);
    }

    @Override
    public Identity findIdentityByFederatedId(Session session, String federatedId) throws MultipleIdentityException, IcsException {
        return this.queryComponent.findIdentityByFederatedId(session, federatedId);
    }

    @Override
    public List<Identity> findIdentitiesByPropertyValue(Session session, String propertyName, String propertyValue) throws IcsException {
        // Fixes includeAuthentications to false.
        return this.queryComponent.findIdentitiesByPropertyValue(session, propertyName, propertyValue, false);
    }

    @Override
    public List<Identity> findIdentitiesByPropertyValue(Session session, String propertyName, String propertyValue, boolean includeAuthentications) throws IcsException {
        // Passes the caller's includeAuthentications flag.
        return this.queryComponent.findIdentitiesByPropertyValue(session, propertyName, propertyValue, includeAuthentications);
    }

    @Override
    public SimpleProduct findProduct(Session session, Id productId) throws IcsException {
        // The find-by-Id methods each delegate one typed lookup to the query component.
        return this.queryComponent.findProduct(session, productId);
    }

    @Override
    public Deliverable findDeliverable(Session session, Id deliverableId) throws IcsException {
        return this.queryComponent.findDeliverable(session, deliverableId);
    }

    @Override
    public Subscription findSubscription(Session session, Id subscriptionId) throws IcsException {
        return this.queryComponent.findSubscription(session, subscriptionId);
    }

    @Override
    public Resource findResource(Session session, Id resourceId) throws IcsException {
        return this.queryComponent.findResource(session, resourceId);
    }

    @Override
    public String executePropertyExpressionQuery(Session session,
                                                 PropertyExpressionQueryType queryType,
                                                 String expressionXml) throws IcsException {
        // Passes the query type and the expression XML through, and returns the component's string
        // result unchanged.
        return this.queryComponent.executePropertyExpressionQuery(session, queryType, expressionXml);
    }

    /* Subscription Methods */
    @Override
    public void createAndOpenFreeSubscription(Session session, Identity identity, String productId, Integer jfsProductId, String jfsRateCode, Date expiryDate) throws InvalidIdentityException, IcsException {
        // Without a start date, this uses the component's six-argument overload.
        this.subscriptionComponent.createAndOpenFreeSubscription(session, identity, productId, jfsProductId, jfsRateCode, expiryDate);
    }

    @Override
    public void createAndOpenFreeSubscription(Session session, Identity identity, String productId, Integer jfsProductId, String jfsRateCode, Date startDate, Date expiryDate) throws InvalidIdentityException, IcsException {
        // Passes an explicit start date as well as the expiry date.
        this.subscriptionComponent.createAndOpenFreeSubscription(session, identity, productId, jfsProductId, jfsRateCode, startDate, expiryDate);
    }

    @Override
    public List<License> getLicenses(Session session, Identity identity, boolean includeAncestors) throws PropertyConverstionException, IcsException {
        // The includeAncestors flag is forwarded to the component.
        return this.subscriptionComponent.getLicenses(session, identity, includeAncestors);
    }

    @Override
    public List<License> getAllLicenses(Session session, Identity identity) throws PropertyConverstionException, IcsException {
        // Uses the component's separate getAllLicenses method, which takes no includeAncestors
        // flag.
        return this.subscriptionComponent.getAllLicenses(session, identity);
    }

    @Override
    public List<Subscription> getSubscriptions(Session session, Identity identity, boolean includeAncestors) throws PropertyConverstionException, IcsException {
        return this.subscriptionComponent.getSubscriptions(session, identity, includeAncestors);
    }

    @Override
    public List<SimpleProduct> getSubscribedProducts(Session session, Identity identity, boolean includeAncestors) throws PropertyConverstionException, IcsException {
        return this.subscriptionComponent.getSubscribedProducts(session, identity, includeAncestors);
    }

    @Override
    public List<SimpleProduct> getCurrentSubscribedProducts(Session session, boolean includeAncestors) throws MultipleIdentityException, PropertyConverstionException, IcsException {
        // Works from the session alone, so it declares MultipleIdentityException for the identity
        // case that exception names.
        return this.subscriptionComponent.getCurrentSubscribedProducts(session, includeAncestors);
    }

    @Override
    public List<Resource> getSubscribedResources(Session session, Identity identity, boolean includeAncestors) throws PropertyExpressionException, PropertyConverstionException, IcsException {
        // Without includeDescendantResources, this delegates to the component's three-flag-free
        // overload.
        return this.subscriptionComponent.getSubscribedResources(session, identity, includeAncestors);
    }

    @Override
    public List<Resource> getSubscribedResources(Session session, Identity identity, boolean includeAncestors, boolean includeDescendantResources) throws PropertyExpressionException, PropertyConverstionException, IcsException {
        // Forwards both includeAncestors and includeDescendantResources.
        return this.subscriptionComponent.getSubscribedResources(session, identity, includeAncestors, includeDescendantResources);
    }

    @Override
    public boolean hadLicenceToProductOnDate(Session session, Id productId, Date when, boolean individualOnly) throws MultipleIdentityException, IcsException {
        // Checks a product licence at the given date; individualOnly is forwarded unchanged.
        return this.subscriptionComponent.hadLicenceToProductOnDate(session, productId, when, individualOnly);
    }

    /* External Membership Methods */
    @Override
    public boolean isBmaMembershipNumberInUse(Session session, String bmaMembershipNumber, Id existingMemberIdentityId) throws IcsException {
        // The existing member identity id goes to the component with the number being checked.
        return this.externalMembershipComponent.isBmaMembershipNumberInUse(session, bmaMembershipNumber, existingMemberIdentityId);
    }

    @Override
    public boolean isGmcMembershipNumberInUse(Session session, String gmcMembershipNumber) throws IcsException {
        // Checks the GMC number without an existing identity id.
        return this.externalMembershipComponent.isGmcMembershipNumberInUse(session, gmcMembershipNumber);
    }

    @Override
    public boolean isGmcMembershipNumberInUse(Session session, String gmcMembershipNumber, Id existingIdentityId) throws IcsException {
        // Same check, also passing an existing identity id.
        return this.externalMembershipComponent.isGmcMembershipNumberInUse(session, gmcMembershipNumber, existingIdentityId);
    }

    /* Promotion and Offer Methods */
    @Override
    public List<Promotion> evaluatePromotions(Session session) throws IcsException {
        // Evaluates promotions for the session as a whole.
        return this.promotionAndOfferComponent.evaluatePromotions(session);
    }

    @Override
    public List<Promotion> evaluatePromotions(Session session, Id identityId) throws IcsException {
        // Evaluates promotions for an explicit identity id.
        return this.promotionAndOfferComponent.evaluatePromotions(session, identityId);
    }

    @Override
    public List<Promotion> findPromotionsByName(Session session, String name) throws IcsException {
        // Served by the query component, not the promotion component, even though it sits with the
        // promotion methods.
        return this.queryComponent.findPromotionsByName(session, name);
    }

    @Override
    public boolean isIdentityEligibleForPromotion(Session session, Id identityId, Id promotionId) throws IcsException {
        // The component receives the promotion id before the identity id, the reverse of this
        // method's parameter order; keep that mapping when editing either side.
        return this.promotionAndOfferComponent.isIdentityEligibleForPromotion(session, promotionId, identityId);
    }

    @Override
    public boolean isSessionEligibleForPromotion(Session session, Id promotionId) throws IcsException {
        // Checks eligibility for the whole session rather than a single identity.
        return this.promotionAndOfferComponent.isSessionEligibleForPromotion(session, promotionId);
    }

    /**
     * Wires the client for constructors that supply a web application name; it differs from the
     * overload below only in the RequestDispatcher constructor used.
     */
    private void initialiseApi(String host, int port, String webappName, int noOfRequestRetries, int requestTimeout,
                               int maxHostConnections, int maxTotalConnections, RestRequestLoggingConfigurator loggingConfigurator) {
        // Replaces any previous dispatcher; the components created below capture this instance, so
        // it must be assigned first.
        requestDispatcher = new RequestDispatcher(host, port, webappName, loggingConfigurator);
        // Settings are applied before any component receives the dispatcher, so every component
        // uses them from its first request.
        requestDispatcher.setRequestSettings(noOfRequestRetries, requestTimeout, maxHostConnections, maxTotalConnections);

        // The session and query components must exist before the identity and subscription
        // components, whose constructors take them as arguments.
        this.sessionComponent = new SessionComponent(requestDispatcher);
        this.queryComponent = new QueryComponent(requestDispatcher);
        // Identity and subscription share the same session and query component instances as this
        // class rather than getting their own.
        this.identityComponent = new IdentityComponent(requestDispatcher, queryComponent, sessionComponent);
        this.subscriptionComponent = new SubscriptionComponent(requestDispatcher, queryComponent, sessionComponent);
        // The external membership and promotion components need only the dispatcher.
        this.externalMembershipComponent = new ExternalMembershipComponent(requestDispatcher);
        this.promotionAndOfferComponent = new PromotionAndOfferComponent(requestDispatcher);
    }

    /**
     * Used by constructors without a web application name; the component wiring is identical to
     * the overload above.
     */
    private void initialiseApi(String host, int port, int noOfRequestRetries, int requestTimeout,
                               int maxHostConnections, int maxTotalConnections, RestRequestLoggingConfigurator loggingConfigurator) {
        // Built from host, port and logging configurator only.
        requestDispatcher = new RequestDispatcher(host, port, loggingConfigurator);
        // Same setting order as the web application overload: retries, timeout, per-host limit,
        // then total limit.
        requestDispatcher.setRequestSettings(noOfRequestRetries, requestTimeout, maxHostConnections, maxTotalConnections);

        // The same construction order applies here: session and query first, then the components
        // that depend on them.
        this.sessionComponent = new SessionComponent(requestDispatcher);
        this.queryComponent = new QueryComponent(requestDispatcher);
        this.identityComponent = new IdentityComponent(requestDispatcher, queryComponent, sessionComponent);
        // Receives the shared query and session components created just above.
        this.subscriptionComponent = new SubscriptionComponent(requestDispatcher, queryComponent, sessionComponent);
        this.externalMembershipComponent = new ExternalMembershipComponent(requestDispatcher);
        // Last component created; after this all six component fields and the dispatcher are set.
        this.promotionAndOfferComponent = new PromotionAndOfferComponent(requestDispatcher);
    }
}
