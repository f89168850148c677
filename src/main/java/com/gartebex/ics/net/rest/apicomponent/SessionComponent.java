/*
 * Manages sessions on a remote identity service through REST requests: creating, binding,
 * validating and terminating them, adding identities by id, name, external id or shell email
 * address, and checking authorization to resources. Most methods cast the Session to RestSession
 * and then either read its identity list or send it an Authentication or a list of identity ids.
 * The authentication paths check for an individual before the update, so that a second individual
 * is refused. After ids are added, getIndividual runs again so that a session that now holds
 * several individuals fails. When roaming is requested, setRoamingAccess reconciles the
 * individual's "roamingIdDate" relationships with the session's organisations, saves the
 * individual, and then authenticates each roaming external id into the session.
 */
package com.gartebex.ics.net.rest.apicomponent;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentityType;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.RoamingRelationship;
import com.gartebex.ics.model.SimpleAuthorization;
import com.gartebex.ics.net.IdentityNotFoundException;
import com.gartebex.ics.net.IndividualIdentityInSessionException;
import com.gartebex.ics.net.InvalidIdentityException;
import com.gartebex.ics.net.InvalidSessionException;
import com.gartebex.ics.net.MultipleIdentityException;
import com.gartebex.ics.net.NoAuthenticationDataException;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.RestSession;
import com.gartebex.ics.net.rest.Utils;
import com.gartebex.ics.net.rest.request.ReadSessionRequest;
import com.gartebex.ics.net.rest.request.RequestDispatcher;
import com.gartebex.ics.net.rest.request.SimpleAuthorizationRequest;
import com.gartebex.ics.net.rest.request.TerminateSessionRequest;
import com.gartebex.ics.net.rest.request.UpdateSessionWithIdentitiesRequest;
import com.gartebex.ics.net.rest.response.IdResponse;
import com.gartebex.ics.net.rest.response.IdentityListResponse;
import com.gartebex.ics.net.rest.response.SimpleAuthorizationResponse;
import com.gartebex.ics.util.ErrorReportingLevel;
import com.gartebex.ics.util.ErrorReportingUtils;
import com.gartebex.ics.util.IdentityUtils;
import com.gartebex.ics.util.PropertyConverstionException;
import com.gartebex.ics.util.PropertyConverter;
import com.gartebex.openurl.OpenURLInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * <p>
 * A class to encapsulate operations on sessions using the REST API
 * </p>
 *
 */
public class SessionComponent extends RestApiComponent {

    /** a logger for this class **/
    private static final Logger LOG = Logger.getLogger(SessionComponent.class);

    /**
     * <p>
     * Creates a session component.
     * </p>
     *
     * @param requestDispatcher the request dispatcher to use to make calls to the remote service
     */
    public SessionComponent(RequestDispatcher requestDispatcher) {
        super(requestDispatcher);
    }

    /**
     * {@inheritDoc}
     */
    public Session createSession() throws IcsException {
        // Builds a session from the dispatcher alone, with no authentication data and no existing
        // id.
        return new RestSession(getRequestDispatcher());
    }

    /**
     * {@inheritDoc}
     */
    public Session createSession(
            String username,
            String password,
            String ipAddress,
            String referer,
            boolean setUpRoamingAccess)
            throws NoAuthenticationDataException, IcsException {
        // createAuthenticationData turns the four credential values into the session's initial
        // authentication, and it may throw NoAuthenticationDataException.
        Session session = new RestSession(
                getRequestDispatcher(),
                createAuthenticationData(username, password, ipAddress, referer));
        // Roaming is set up only when the new session holds an individual, and the guest is left
        // out of the list passed on.
        if (setUpRoamingAccess) {
            List<Identity> sessionIdentities = getIdentities(session, false);
            if (getIndividual(sessionIdentities) != null) {
                setRoamingAccess(session, sessionIdentities);
            }
        }
        return session;
    }

    /**
     * {@inheritDoc}
     */
    public Session bindSession(String sessionId) throws InvalidSessionException, IcsException {
        // Validation costs one read request before the bound session is returned, and an unknown
        // id is logged and thrown as an InvalidSessionException.
        if (isSessionValid(sessionId)) {
            return new RestSession(getRequestDispatcher(), sessionId);
        } else {
            throw ErrorReportingUtils.buildAndLogInvalidSessionException(
                    LOG, sessionId, ErrorReportingLevel.ERROR);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSessionValid(String sessionId) throws IcsException {
        // A temporary RestSession on the given id is used only to issue the read request.
        RestSession session = new RestSession(getRequestDispatcher(), sessionId);
        ReadSessionRequest request = session.getReadSession();
        IdentityListResponse response = request.submit();
        // NOT_FOUND maps to false and OK maps to true. Any other response code is logged and
        // thrown as an IcsException, with the code and its messages joined by newlines.
        if (response.getResponseCode().equals(ResponseCode.NOT_FOUND)) {
            return false;
        } else if (response.getResponseCode().equals(ResponseCode.OK)) {
            return true;
        }
        throw ErrorReportingUtils.buildAndLogIcsException(
                LOG,
                "Error validating session\n" + Utils.responseMessagesToString(
                        response.getResponseCode(),
                        response.getResponseMessages(),
                        "\n"),
                ErrorReportingLevel.ERROR);

    }

    /**
     * {@inheritDoc}
     */
    public void reauthenticateIndividual(Session session)
            throws MultipleIdentityException, IdentityNotFoundException, InvalidIdentityException, IcsException {
        // A Session that is not a RestSession fails here with a ClassCastException.
        RestSession restSession = (RestSession) session;
        Identity individual = getIndividual(restSession);
        if (individual == null) {
            throw ErrorReportingUtils.buildAndLogIdentityNotFoundException(
                    LOG, "No individual in session to re-authenticate", ErrorReportingLevel.ERROR);
        }
        // Re-adding the individual's own id re-authenticates it, and addIdentitiesToSessionById
        // then checks again that the session holds only one individual.
        List<Id> identityIds = new ArrayList<Id>(1);
        identityIds.add(individual.getId());
        addIdentitiesToSessionById(restSession, identityIds);
    }

    /**
     * {@inheritDoc}
     */
    public Identity getIndividual(Session session) throws MultipleIdentityException, IcsException {
        // Reads every identity, guest included, and leaves the choice of the individual, or the
        // multiple-individual failure, to the list overload.
        return getIndividual(getIdentities(session, true));
    }

    /**
     * {@inheritDoc}
     */
    public List<Identity> getIdentities(Session session, boolean includeGuest) throws IcsException {
        // The guest filtering below works on the list object that read returned.
        List<Identity> identities = ((RestSession)session).read();
        // At most one entry is removed: the first whose id value is "guest" and which has no
        // "type" property. For example, [guest (no type), org A] becomes [org A], while a "guest"
        // id that has a type is kept.
        if (!includeGuest) {
            for (int i = 0; i < identities.size(); i++) {
                if (identities.get(i).getId().getValue().equals("guest") && identities.get(i).getProperties().get("type") == null) {
                    identities.remove(i);
                    return identities;
                }
            }
            return identities;
        }
        return identities;
    }

    /**
     * {@inheritDoc}
     */
    public List<Identity> getIdentities(Session session, IdentityType identityType) throws IcsException {
        // Filters the full list, guest included, so a guest is returned only if it has the
        // requested type.
        List<Identity> sessionIdentities = getIdentities(session, true);
        return IdentityUtils.filterByType(sessionIdentities, identityType);
    }

    /**
     * {@inheritDoc}
     */
    public List<Identity> getLoggableIdentities(Session session) throws IcsException {
        // Only organisation-type identities count as loggable.
        return getIdentities(session, IdentityType.ORGANISATION);
    }

    /**
     * {@inheritDoc}
     */
    public void authenticate(
            Session session, String username, String password, String ipAddress, String referer, boolean setUpRoamingAccess)
            throws IndividualIdentityInSessionException, NoAuthenticationDataException, IcsException {
        // The individual is checked before the update, so the roaming step below can tell whether
        // this call introduced it.
        boolean existingIndividualInSession = getIndividual(session) != null;
        // The block applies only when both username and password are non-blank. An IP or
        // referer-only authentication is still allowed while an individual is in the session, and
        // so is username "a" with password " ".
        if (!StringUtils.isBlank(username) && !StringUtils.isBlank(password) && existingIndividualInSession) {
            throw  ErrorReportingUtils.buildAndLogIndividualIdentityInSessionException(
                    LOG,
                    "Unable to authenticate as there is already an individual identity in the session.",
                    ErrorReportingLevel.ERROR);
        }
        ((RestSession)session).update(createAuthenticationData(username, password, ipAddress, referer));
        // Roaming is set up only for an individual that this call added. If one was already
        // present, the relationships are left alone.
        if (setUpRoamingAccess) {
            List<Identity> sessionIdentities = getIdentities(session, false);
            if (getIndividual(sessionIdentities) != null
                    && !existingIndividualInSession) {
                setRoamingAccess(session, sessionIdentities);
            }
        }
    }

    /**
     * Accepts only an identity whose "type" property equals the individual type value, and only
     * when the session has no individual yet. A missing type fails with a plain IcsException. The
     * identity is then added by id, and roaming is set up from a fresh read of the session, which
     * now includes that individual. The guest may be in that list, but setRoamingAccess only looks
     * at the individual and the organisations.
     */
    public void authenticateIndividual(Session session, Identity individual)
            throws IndividualIdentityInSessionException, MultipleIdentityException, IcsException {

        String identityType = individual.getPropertyValue("type");
        if (identityType == null || !identityType.equals(IdentityType.INDIVIDUAL.getValue()))
            throw ErrorReportingUtils.buildAndLogIcsException(LOG,
                    "Identity is not an individual",
                    ErrorReportingLevel.ERROR);

        boolean existingIndividualInSession = getIndividual(session) != null;
        if (existingIndividualInSession) {
            throw  ErrorReportingUtils.buildAndLogIndividualIdentityInSessionException(
                    LOG,
                    "Unable to authenticate as there is already an individual identity in the session.",
                    ErrorReportingLevel.ERROR);
        }

        List<Id> identityIds = new ArrayList<Id>(1);
        identityIds.add(individual.getId());
        addIdentitiesToSessionById(session, identityIds);
        // The session is read again after the add because the earlier list does not contain the
        // newly added individual.
        setRoamingAccess(session, getIdentities(session, true));
    }

    /**
     * {@inheritDoc}
     */
    public void authenticate(Session session, String externalId)
            throws MultipleIdentityException, IcsException {
        // Sends an Authentication carrying only the external id.
        authenticateExternalId((RestSession) session, externalId);
        // fails if the session now holds more than one individual
        getIndividual(session);
    }

    /**
     * The existing-individual check applies only when a user id is given. The user id is
     * authenticated first, and then each organisation id is sent as its decimal string, one update
     * per id. An empty list adds only the user, and a null list fails in the loop. No
     * single-individual check runs after these updates.
     */
    public void authenticate(Session session, String athensUserId, List<Integer> athensOrganisationIds)
            throws IndividualIdentityInSessionException, MultipleIdentityException, IcsException {
        if (!StringUtils.isBlank(athensUserId) && getIndividual(session) != null) {
            throw ErrorReportingUtils.buildAndLogIndividualIdentityInSessionException(
                    LOG, "Unable to authenticate as there is already an individual identity in the session.",
                    ErrorReportingLevel.ERROR);
        }
        RestSession restSession = (RestSession) session;
        if (!StringUtils.isBlank(athensUserId)) {
            authenticateExternalId(restSession, athensUserId);
        }
        for (Integer organisationId : athensOrganisationIds) {
            authenticateExternalId(restSession, organisationId.toString());
        }
    }

    /**
     * A shell identity is found by its lower-cased email address, using the default locale, in
     * property "emailAddress/0". It must have no authentications and must be typed as an
     * individual, and then it is added to the session by id. A null email address fails at
     * toLowerCase. Both rejections are logged at DEBUG level.
     */
    public void authenticateShellIdentity(Session session, String emailAddress)
            throws IdentityNotFoundException, MultipleIdentityException, InvalidIdentityException, IcsException {
        RestSession restSession = (RestSession) session;
        String emailAddressLower = emailAddress.toLowerCase();
        Identity shellIdentity = findSingleIdentity(
                restSession, "emailAddress/0", emailAddressLower, true);
        // Having no authentications is what marks the identity as a shell account.
        if (shellIdentity.getAuthentications().isEmpty() == false) {
            throw ErrorReportingUtils.buildAndLogInvalidIdentityException(
                    LOG, emailAddress + " is not a shell account", ErrorReportingLevel.DEBUG);
        }
        String type = shellIdentity.getPropertyValue("type");
        // A blank or missing type is rejected in the same way as a non-individual type.
        if (StringUtils.isBlank(type) || type.equals(IdentityType.INDIVIDUAL.getValue()) == false) {
            throw ErrorReportingUtils.buildAndLogInvalidIdentityException(
                    LOG, emailAddress + " is not an individual", ErrorReportingLevel.DEBUG);
        }
        List<Id> identityIdList = new ArrayList<Id>();
        identityIdList.add(shellIdentity.getId());
        addIdentitiesToSessionById(session, identityIdList);
    }

    /**
     * {@inheritDoc}
     */
    public void addIdentitiesToSessionByName(Session session, List<String> identityNames)
            throws IdentityNotFoundException, MultipleIdentityException, IcsException {
        // Every name is resolved before anything is sent. A name that findSingleIdentity rejects
        // stops the method before the session is updated, so either all identities are added in
        // one request or none are.
        List<Id> identityIds = new ArrayList<Id>();
        for (String name : identityNames) {
            Identity identity = findSingleIdentity((RestSession) session, "name", name, false);
            identityIds.add(identity.getId());
        }
        addIdentitiesToSessionById(session, identityIds);
    }

    /**
     * {@inheritDoc}
     */
    public void addIdentitiesToSessionById(Session session, List<Id> identityIds)
            throws MultipleIdentityException, IcsException {
        // An empty list sends no request and skips the individual check. A null list fails here.
        if (identityIds.size() == 0) {
            return;
        }
        UpdateSessionWithIdentitiesRequest request =
                ((RestSession)session).getUpdateSessionWithIdentitiesRequest(identityIds);
        Response response = request.submit();
        // Success is judged by the request's own isSuccessful, not by comparing response codes.
        // The follow-up getIndividual reads the session so that a second individual surfaces as
        // MultipleIdentityException.
        if (request.isSuccessful()) {
            getIndividual(session);
        } else {
            throw ErrorReportingUtils.buildAndLogIcsException(
                    LOG,
                    "Error adding identities to session \n"
                            + Utils.responseMessagesToString(
                            response.getResponseCode(),
                            response.getResponseMessages(),
                            "\n")
                    , ErrorReportingLevel.ERROR);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean authorizedToResourceByDefinition(Session session, String resourceDefinition) throws IcsException {
        // There are four outcomes. If the request succeeds and the authorization passes, the
        // result is true. If the request succeeds but the authorization fails, its code and
        // message are logged and the result is false. If the request fails with FORBIDDEN on a
        // session that is no longer valid, an InvalidSessionException is thrown. Any other failure
        // is logged and the result is false.
        boolean authorized = false;
        SimpleAuthorizationRequest simpleAuthorizationRequest =
                ((RestSession) session).getSimpleAuthorizationReuqest("name", resourceDefinition);
        SimpleAuthorizationResponse response = simpleAuthorizationRequest.submit();
        if (simpleAuthorizationRequest.isSuccessful()) {
            SimpleAuthorization simpleAuthorization = response.parse();
            if (simpleAuthorization.isSuccess()) {
                authorized = true;
            } else {
                logAuthorizationFailure(
                        session,
                        resourceDefinition,
                        simpleAuthorization.getCode() + " - " + simpleAuthorization.getMessage());
            }
        } else {
            // The extra validity request is made only on FORBIDDEN, because the && stops the check
            // for other codes. isSessionValid itself throws for response codes other than OK or
            // NOT_FOUND.
            if (response.getResponseCode().equals(ResponseCode.FORBIDDEN) && !isSessionValid(session.getId().getValue())) {
                throw ErrorReportingUtils.buildAndLogInvalidSessionException(
                        LOG, session.getId().getValue(), ErrorReportingLevel.ERROR);
            }
            logAuthorizationFailure(session, resourceDefinition,
                    response.getResponseCode().description() + " - " +
                            Utils.responseMessagesToString(
                                    response.getResponseCode(), response.getResponseMessages(), "; "));
        }
        return authorized;
    }

    /**
     * {@inheritDoc}
     */
    public boolean authorizedToResourceByUri(Session session, String resourceUri) throws IcsException {
        // Follows the same four outcomes as authorizedToResourceByDefinition, but the resource is
        // identified by its URI through the one-argument request.
        boolean authorized = false;
        SimpleAuthorizationRequest simpleAuthorizationRequest =
                ((RestSession) session).getSimpleAuthorizationReuqest(resourceUri);
        SimpleAuthorizationResponse response = simpleAuthorizationRequest.submit();
        if (simpleAuthorizationRequest.isSuccessful()) {
            SimpleAuthorization simpleAuthorization = response.parse();
            if (simpleAuthorization.isSuccess()) {
                authorized = true;
            } else {
                logAuthorizationFailure(
                        session,
                        resourceUri,
                        simpleAuthorization.getCode() + " - " + simpleAuthorization.getMessage());
            }
        } else {
            // As above, the session is checked only after a FORBIDDEN response, so that an expired
            // session is reported as invalid instead of simply unauthorized.
            if (response.getResponseCode().equals(ResponseCode.FORBIDDEN) && !isSessionValid(session.getId().getValue())) {
                throw ErrorReportingUtils.buildAndLogInvalidSessionException(
                        LOG, session.getId().getValue(), ErrorReportingLevel.ERROR);
            }
            logAuthorizationFailure(session, resourceUri,
                    response.getResponseCode().description() + " - " +
                            Utils.responseMessagesToString(
                            response.getResponseCode(), response.getResponseMessages(), "; "));
        }
        return authorized;
    }

    /**
     * {@inheritDoc}
     */
    public Identity getPrimaryOrganisation(Session session) throws IcsException {
        RestSession restSession = ((RestSession) session);
        // The raw read includes the guest, unlike getIdentities(session, false) callers.
        return getPrimaryOrganisation(restSession, restSession.read());
    }

    /**
     * {@inheritDoc}
     */
    public boolean containsOrganisationAdministrator(Session session) throws MultipleIdentityException, IcsException {
        // Only the primary organisation is checked. With no primary organisation the result is
        // false, and the individual is never examined.
        List<Identity> sessionIdentities = getIdentities(session, true);
        Identity primaryOrganisation = getPrimaryOrganisation((RestSession) session, sessionIdentities);
        if (primaryOrganisation != null) {
            return containsOrganisationAdministrator(sessionIdentities, primaryOrganisation);
        } else {
            return false;
        }
    }

    /**
     * Checks the caller's organisation instead of the primary one, against the full identity list
     * with the guest included.
     */
    public boolean containsOrganisationAdministrator(Session session, Identity organisation)
            throws MultipleIdentityException, IcsException {
        return containsOrganisationAdministrator(getIdentities(session, true), organisation);
    }

    /**
     * {@inheritDoc}
     */
    public OpenURLInfo getOpenUrlInfo(Session session) throws IcsException {
        // The primary organisation is tried first. After that, each other organisation is tried in
        // the order read returned it, and the first with a usable prefix and version wins. The
        // result is null when none has both.
        OpenURLInfo openURLInfo = null;
        RestSession restSession = (RestSession) session;
        List<Identity> sessionIdentities = restSession.read();
        Identity primaryOrganisation = getPrimaryOrganisation(restSession, sessionIdentities);
        if (primaryOrganisation != null) {
            openURLInfo = buildOpenURLInfo(primaryOrganisation);
            if (openURLInfo != null) {
                return openURLInfo;
            }
        }
        for (Identity organisation : IdentityUtils.filterByType(sessionIdentities, IdentityType.ORGANISATION)) {
            // The primary organisation is skipped by id because its OpenURL data has already been
            // tried and rejected.
            if (primaryOrganisation != null && organisation.getId().equals(primaryOrganisation.getId())) {
                continue;
            }
            openURLInfo = buildOpenURLInfo(organisation);
            if (openURLInfo != null) {
                return openURLInfo;
            }
        }

        return openURLInfo;
    }

    /**
     * Each call sends a separate update that carries only the external id.
     */
    private void authenticateExternalId(RestSession restSession, String externalId) throws IcsException {
        Authentication authentication = ModelFactory.createAuthentication();
        authentication.setExternalId(externalId);
        restSession.update(authentication);
    }

    /**
     * Logged at debug level only, but the message string is built even when debug logging is off.
     */
    private void logAuthorizationFailure(Session session, String resource, String reason) {
        LOG.debug("Authorization failure for session " + session.getId().getValue() + " to " + resource + ". " +
                "Reason: " + reason);
    }

    /**
     * Returns false when the list holds no individual. A list with several individuals fails
     * inside getIndividual.
     */
    private boolean containsOrganisationAdministrator(List<Identity> sessionIdentities, Identity organisation)
            throws MultipleIdentityException, IcsException {
        Identity individual = getIndividual(sessionIdentities);
        if (individual == null) {
            return false;
        }
        return isIndividualAdministrator(individual, organisation);
    }

    /**
     * Label text and logo location are optional, but prefix and version must both be non-blank.
     * With a prefix but no version, for example, the result is null.
     */
    private OpenURLInfo buildOpenURLInfo(Identity identity) {

        OpenURLInfo openURLInfo = new OpenURLInfo();
        openURLInfo.setPrefix(identity.getPropertyValue("openUrlPrefix"));
        openURLInfo.setVersion(identity.getPropertyValue("openUrlVersion"));
        openURLInfo.setLabelText(identity.getPropertyValue("openUrlLabelText"));
        openURLInfo.setLabelImage(identity.getPropertyValue("openUrlLogoLocation"));
        if (StringUtils.isBlank(openURLInfo.getPrefix()) || StringUtils.isBlank(openURLInfo.getVersion())) {
            return null;
        }
        return openURLInfo;
    }

    /**
     * Reconciles the individual's stored roaming relationships with the organisations in the
     * session. Relationships are updated or removed for organisations that are present, expired
     * ones for absent organisations are dropped, and new ones are added for organisations that
     * have a non-zero roaming period. It then saves the individual if anything changed, and
     * authenticates the roaming external ids of the relationships it kept.
     */
    void setRoamingAccess(Session session, List<Identity> sessionIdentities)
            throws MultipleIdentityException, IdentityNotFoundException, PropertyConverstionException, IcsException {
        RestSession restSession = (RestSession) session;

        // Without an individual there is nothing to reconcile, and the session is left untouched.
        Identity individual = getIndividual(sessionIdentities);
        if (individual == null) {
            return;
        }

        List<Identity> existingSessionOrganisations = IdentityUtils.filterByType(
                sessionIdentities, IdentityType.ORGANISATION);
        List<RoamingRelationship> existingRelationships = getRoamingRelationships(session, individual);
        // A single timestamp is shared by every added or updated relationship value in this call.
        Date now = new Date();

        // Removed highest index first, as each removal re-packs the "roamingIdDate/N" entries above
        // the one it removes.
        Set<String> relationshipsForRemoval = new TreeSet<String>(new Comparator<String>() {
            // Orders names by the number after the last '/', in descending order, so
            // "roamingIdDate/2" comes before "roamingIdDate/0". Two names with the same index
            // compare as equal, so the TreeSet keeps only one of them. A suffix that is not
            // numeric throws NumberFormatException.
            public int compare(String name1, String name2) {
                return Integer.parseInt(name2.substring(name2.lastIndexOf('/') + 1))
                        - Integer.parseInt(name1.substring(name1.lastIndexOf('/') + 1));
            }
        });
        // Sets and map keys collapse duplicate adds, updates and external ids into one action
        // each.
        Set<String> relationshipsToAdd = new HashSet<String>();
        Map<String, String> relationshipsToUpdate = new HashMap<String, String>();
        Set<String> roamingOrganisationExternalIds = new HashSet<String>();

        for (RoamingRelationship roamingRelationship : existingRelationships) {
            boolean inSession = false;
            for (Identity organisation : existingSessionOrganisations) {
                if (organisation.getId().equals(roamingRelationship.getOrganisation().getId())) {
                    // A roaming period of exactly "0" on an organisation in the session means its
                    // relationship is removed.
                    if ("0".equals(organisation.getPropertyValue("roamingPeriod"))) {
                        relationshipsForRemoval.add(
                                roamingRelationship.getIndividualRelationshipPropertyName());
                    } else {
                        String updatedRoamingRelationship = PropertyConverter.identityRelationshipToString(
                                organisation.getId(), now);
                        // The property is rewritten only when the stored value differs from the
                        // one computed for now.
                        if (!updatedRoamingRelationship.equals(roamingRelationship.getIndividualRelationshipPropertyValue())) {
                            LOG.info("Updating roaming relationship");
                            relationshipsToUpdate.put(
                                    roamingRelationship.getIndividualRelationshipPropertyName(),
                                    PropertyConverter.identityRelationshipToString(organisation.getId(), now));
                        }
                    }
                    inSession = true;
                    break;
                }
            }

            // Relationships whose organisation is in the session, or that have zero or more days
            // of roaming left, are kept and produce a prefixed roaming external id. For example,
            // -1 days left for an absent organisation leads to removal, while 0 days left keeps
            // it.
            if (inSession || roamingRelationship.getDaysLeftRoaming() >= 0) {
                roamingOrganisationExternalIds.add(
                        "bmj-roaming-" + roamingRelationship.getOrganisation().getId().getValue());
            } else {
                relationshipsForRemoval.add(roamingRelationship.getIndividualRelationshipPropertyName());
            }
        }

        // Only organisations in the session with a non-blank period other than "0", and with no
        // existing relationship, get a new relationship. These new organisations add no roaming
        // external id during this call.
        for (Identity organisation : existingSessionOrganisations) {
            String roamingPeriod = organisation.getPropertyValue("roamingPeriod");
            if (StringUtils.isNotBlank(roamingPeriod)) {
                if (!roamingPeriod.equals("0")) {
                    boolean existingRelationship = false;
                    for (RoamingRelationship roamingRelationship : existingRelationships) {
                        if (organisation.getId().equals(roamingRelationship.getOrganisation().getId())) {
                            existingRelationship = true;
                            break;
                        }
                    }
                    if (!existingRelationship) {
                        relationshipsToAdd.add(
                                PropertyConverter.identityRelationshipToString(organisation.getId(), now));
                    }
                }
            } else {
                // A blank or missing roaming period is logged and then ignored for that
                // organisation.
                LOG.error("No roaming period for " + organisation.getId().getValue());
            }
        }

        boolean doIdentityUpdate = false;
        // Changes are applied in this order: adds, then updates by property name, then removals.
        // Any of them marks the individual for saving.
        for (String relationshipPropertyValue : relationshipsToAdd) {
            IdentityUtils.addMultiValueProperty(individual, "roamingIdDate", relationshipPropertyValue);
            doIdentityUpdate = true;
        }
        for (Map.Entry<String, String> relationshipProperty : relationshipsToUpdate.entrySet()) {
            individual.setProperty(relationshipProperty.getKey(), relationshipProperty.getValue());
            doIdentityUpdate = true;
        }
        for (String relationshipPropertyName : relationshipsForRemoval) {
            IdentityUtils.removeMultiValuePoperty(individual, relationshipPropertyName);
            doIdentityUpdate = true;
        }
        // The individual is saved only when at least one property changed, and the
        // password-encrypted flag is set just before each save.
        if (doIdentityUpdate) {
            IdentityUtils.setAuthenticationPasswordEncryptedFlag(individual, true);
            simpleIdentityUpdate(restSession, individual);
        }
        // Runs after the save, sending one external-id update per kept roaming relationship.
        for (String externalId : roamingOrganisationExternalIds) {
            authenticateExternalId(restSession, externalId);
        }
    }

    /**
     * Sends a terminate request for the session's id. It counts as a success only when the
     * response is OK and the parsed id equals that id. Every other outcome, including a null
     * response, is only logged as an error and never thrown.
     */
    public void terminateSession(Session session) throws IcsException {
        Id sessionId = session.getId();
        TerminateSessionRequest request = new TerminateSessionRequest(getRequestDispatcher(), sessionId);
        IdResponse response = request.submit();
        Id deadId = null;
        if (response != null && response.getResponseCode().equals(ResponseCode.OK)) {
            deadId = response.parse();
            // A returned id that differs from the session's id is treated the same as a failed
            // request.
            if (!sessionId.equals(deadId)) {
                LOG.error("Session " + sessionId.getValue() + " was not terminated.");
            } else {
                LOG.info("Session " + sessionId.getValue() + " terminated successfully");
            }
        } else {
            LOG.error("Session " + sessionId.getValue() + " was not terminated.");
        }
    }
}
