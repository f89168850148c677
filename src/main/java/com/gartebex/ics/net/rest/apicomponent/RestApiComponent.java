package com.gartebex.ics.net.rest.apicomponent;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.expression.IdentityPropertyExpression;
import com.gartebex.ics.expression.PropertyExpression;
import com.gartebex.ics.expression.PropertyFilter;
import com.gartebex.ics.expression.PropertyFilterOperation;
import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentityNode;
import com.gartebex.ics.model.IdentityType;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.OrganisationalContactType;
import com.gartebex.ics.model.RoamingRelationship;
import com.gartebex.ics.net.IdentityNotFoundException;
import com.gartebex.ics.net.MultipleIdentityException;
import com.gartebex.ics.net.NoAuthenticationDataException;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.RestSession;
import com.gartebex.ics.net.rest.Utils;
import com.gartebex.ics.net.rest.request.ReadIdentityNodeRequest;
import com.gartebex.ics.net.rest.request.ReadIdentityRelationsRequest;
import com.gartebex.ics.net.rest.request.ReadIdentityRequest;
import com.gartebex.ics.net.rest.request.RequestDispatcher;
import com.gartebex.ics.net.rest.request.SearchIdentityWithAuthenticationRequest;
import com.gartebex.ics.net.rest.request.SearchIdentityWithExpressionRequest;
import com.gartebex.ics.net.rest.request.UpdateIdentityRequest;
import com.gartebex.ics.net.rest.response.IdentityListResponse;
import com.gartebex.ics.net.rest.response.IdentityNodeResponse;
import com.gartebex.ics.net.rest.response.IdentityResponse;
import com.gartebex.ics.net.rest.response.SimpleResponse;
import com.gartebex.ics.util.ErrorReportingLevel;
import com.gartebex.ics.util.ErrorReportingUtils;
import com.gartebex.ics.util.IdentityUtils;
import com.gartebex.ics.util.PropertyConverstionException;
import com.gartebex.ics.util.PropertyConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Base for REST API components. Each helper builds a request from a RestSession, submits it and
 * parses the response on success. Any unsuccessful response is logged and thrown as an
 * IcsException or a subtype.
 */
public abstract class RestApiComponent {

    private final static Logger LOG = Logger.getLogger(RestApiComponent.class);
    private RequestDispatcher requestDispatcher;

    public RestApiComponent(RequestDispatcher requestDispatcher) {
        this.requestDispatcher = requestDispatcher;
    }

    protected RequestDispatcher getRequestDispatcher() {
        return requestDispatcher;
    }

    /**
     * Creates an ICS {@link Authentication} object from the authentication data provided as the parameters.
     * 
     * @param username username to use in the {@link Authentication} object
     * @param password password to use in the {@link Authentication} object
     * @param ipAddressInfo IP Address to use in the {@link Authentication} object
     * @param referer referer to use in the {@link Authentication} object
     * @return {@link Authentication} object that can be later used when creating an api client session.
     * @throws NoAuthenticationDataException Thrown if no authentication data is provided.
     */
    protected Authentication createAuthenticationData(String username, String password, String ipAddressInfo, String referer)
            throws NoAuthenticationDataException {
        // Throws only when all four values are blank; any single non-blank value, such as an IP
        // address alone, is enough to build the authentication.
        if (StringUtils.isBlank(username) && StringUtils.isBlank(password) && StringUtils.isBlank(ipAddressInfo)
                && StringUtils.isBlank(referer)) {
            throw new NoAuthenticationDataException();
        }
        Authentication authenticationData = ModelFactory.createAuthentication();
        // The username is lowercased before sending; the password and the other values are passed
        // through unchanged.
        authenticationData.setUsername(StringUtils.lowerCase(username));
        authenticationData.setPassword(password);
        authenticationData.setIpAddressInfo(ipAddressInfo);
        authenticationData.setReferringUrl(referer);
        return authenticationData;
    }

    /**
     * Finds the individual identity from a list of identities.
     * 
     * @param identities - List of identities to search through.
     * @return The individuals identity, null if no individual identity in the list.
     * @throws MultipleIdentityException Thrown if there is more than 1 individual identity in the list
     * @throws IcsException <b>Not currently used.</b> Thrown if there is an error processing the reqeust
     */
    protected Identity getIndividual(List<Identity> identities) throws MultipleIdentityException, IcsException {
        // Returns null for an empty list or when no identity is an individual. A second individual
        // throws at once, so the result is never chosen among several.
        Identity individual = null;
        for (Identity identity : identities) {
            if (IdentityUtils.identityTypeCheck(identity, IdentityType.INDIVIDUAL)) {
                if (individual == null) {
                    individual = identity;
                } else {
                    throw ErrorReportingUtils.buildAndLogMultipleIdentityException(LOG,
                            "More than one individual identity found in the session.", ErrorReportingLevel.ERROR);
                }
            }
        }
        return individual;
    }

    /**
     * Makes a call to the ICS read identity request for the identity corresponding to the id pased as a parameter.
     * 
     * @param session ICS REST Session
     * @param id ID of the identity to find.
     * @return Null if there is no identity found, otherwise the ICS identity object
     * @throws IcsException Thrown if there is an error finding the identity.
     */
    protected Identity findIdentity(Session session, Id id) throws IcsException {
        // The session must be a RestSession; any other implementation fails here with a
        // ClassCastException.
        RestSession restSession = (RestSession) session;
        ReadIdentityRequest readIdentityRequest = restSession.getReadIdentityRequest(id);
        IdentityResponse identityResponse = readIdentityRequest.submit();
        if (readIdentityRequest.isSuccessful()) {
            return identityResponse.parse();
        } else {
            // NOT_FOUND is the only failure turned into a null result; every other unsuccessful
            // response throws, so callers must handle both null and the exception.
            if (identityResponse.getResponseCode().equals(ResponseCode.NOT_FOUND)) {
                LOG.info("No identity found for ID " + id.getValue());
                return null;
            } else {
                throw ErrorReportingUtils.buildAndLogIcsException(
                        LOG,
                        "Error obtaining identity " + id.getValue() + "\n"
                                + Utils.responseMessagesToString(identityResponse.getResponseCode(),
                                identityResponse.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
            }
        }
    }

    /**
     * Finds a single identity given a session, property name , property value, and include authentications flag.
     * 
     * @param restSession ICS REST Session
     * @param propertyName Name of the property to search by
     * @param propertyValue Value of the property to search by in combination with the property name
     * @param includeAuthentications Set to true to have the search include authentications, false otherwise
     * @return An ICS identity that matches the search.
     * @throws IdentityNotFoundException Thrown if no identity can be found to match the search
     * @throws MultipleIdentityException Thrown if multiple identities are found to match the search
     * @throws IcsException Thrown if there is an error performing the search
     */
    protected Identity findSingleIdentity(RestSession restSession, String propertyName, String propertyValue,
            boolean includeAuthentications) throws IdentityNotFoundException, MultipleIdentityException, IcsException {
        List<Identity> identities = findIdentities(restSession, propertyName, propertyValue, includeAuthentications);
        // Exactly one match is required; both zero and several matches throw, and each message
        // carries the property name and value.
        if (identities.size() > 1) {
            throw ErrorReportingUtils.buildAndLogMultipleIdentityException(LOG, "Multiple identities found for "
                    + propertyName + " = " + propertyValue, ErrorReportingLevel.ERROR);
        }

        if (identities.size() == 0) {
            throw ErrorReportingUtils.buildAndLogIdentityNotFoundException(LOG, "No identity found for "
                    + propertyName + " = " + propertyValue, ErrorReportingLevel.ERROR);
        }
        return identities.get(0);
    }

    /**
     * Finds identities given a session, property name, property value, and include authentications flag.
     * 
     * @param restSession ICS REST Session
     * @param propertyName Name of the property to search by
     * @param propertyValue Value of the property to search by in combination with the property name
     * @param includeAuthentications Set to true to have the search include authentications, false otherwise
     * @return Identities that matches the search.
     * @throws IcsException Thrown if there is an error performing the search
     */
    protected List<Identity> findIdentities(RestSession restSession, String propertyName, String propertyValue,
            boolean includeAuthentications) throws IcsException {
        // Builds a single EQUALS filter on one property; callers needing several conditions should
        // pass their own PropertyExpression.
        PropertyFilter propertyFilter = new PropertyFilter();
        propertyFilter.setPropertyName(propertyName);
        propertyFilter.setOperation(PropertyFilterOperation.EQUALS);
        propertyFilter.setPropertyValue(propertyValue);
        IdentityPropertyExpression identityExpression = new IdentityPropertyExpression();
        identityExpression.addPropertyFilter(propertyFilter);

        identityExpression.setIncludeAuthentications(includeAuthentications);
        return findIdentities(restSession, identityExpression);
    }

    /**
     * Finds identities given a session and an{@link PropertyExpression } to use for the search.
     * 
     * @param restSession ICS REST Session
     * @param propertyExpression Property expression to use for the search.
     * @return Identities that matches the search.
     * @throws IcsException Thrown if there is an error performing the search
     */
    protected List<Identity> findIdentities(RestSession restSession, PropertyExpression propertyExpression)
            throws IcsException {
        SearchIdentityWithExpressionRequest searchIdentityWithExpressionRequest = restSession
                .getSearchIdentityWithExpressionRequest(propertyExpression);
        IdentityListResponse identityListResponse = searchIdentityWithExpressionRequest.submit();
        if (searchIdentityWithExpressionRequest.isSuccessful()) {
            // A successful search can return an empty list; an empty result is not treated as an
            // error here.
            return identityListResponse.parse();
        } else {
            throw ErrorReportingUtils.buildAndLogIcsException(
                    LOG,
                    "Error finding identities\n"
                            + Utils.responseMessagesToString(identityListResponse.getResponseCode(),
                                    identityListResponse.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
        }

    }

    /**
     * Finds identities given a session an Authentication.
     * 
     * @param restSession ICS REST Session
     * @param authentication Authentication to search by.
     * @return Identities that matches the search.
     * @throws IcsException Thrown if there is an error performing the search
     */
    protected List<Identity> findIdentities(RestSession restSession, Authentication authentication) throws IcsException {
        SearchIdentityWithAuthenticationRequest searchIdentityWithAuthenticationRequest = restSession
                .getSearchIdentityWithAuthenticationRequest(authentication);
        IdentityListResponse identityListResponse = searchIdentityWithAuthenticationRequest.submit();
        if (searchIdentityWithAuthenticationRequest.isSuccessful()) {
            return identityListResponse.parse();
        } else {
            // Unlike the expression search, this message has no leading context and consists only
            // of the response code and messages.
            throw ErrorReportingUtils.buildAndLogIcsException(
                    LOG,
                    Utils.responseMessagesToString(identityListResponse.getResponseCode(),
                            identityListResponse.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
        }

    }

    /**
     * Finds an identity node from a session and an identity Id
     * 
     * @param restSession ICS REST Session
     * @param id ID of the identity to obtain the node for.
     * @return Identity node for the identity in ICS
     * @throws IcsException Thrown if there is an error performing the search
     */
    protected IdentityNode findIdentityNode(RestSession restSession, Id id) throws IcsException {
        ReadIdentityNodeRequest readIdentityNodeRequest = restSession.getReadIdentityNodeRequest(id);
        IdentityNodeResponse identityNodeResponse = readIdentityNodeRequest.submit();
        if (readIdentityNodeRequest.isSuccessful()) {
            return identityNodeResponse.parse();
        } else {
            throw ErrorReportingUtils.buildAndLogIcsException(
                    LOG,
                    "Error reading identity node for identity id " + (id == null ? "null" : id.getValue()) + "\n"
                            + Utils.responseMessagesToString(identityNodeResponse.getResponseCode(),
                                    identityNodeResponse.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
        }
    }

    /**
     * From a session and an identity uses the ICS read relations method to obtain the identities associated to the id
     * which have the relationship type{@link ReadIdentityRelationsRequest.RelationshipType } .
     * 
     * @param restSession ICS REST Session
     * @param id The ICS ID of the identity to obtain relationship for
     * @param relationshipType The relationship to obtain for the identity
     * @return A list of identities that are related to the id provided, and which share a relationship type
     * @throws IcsException Thrown if there is an error performing the search
     */
    protected List<Identity> getRelations(RestSession restSession, Id id,
            ReadIdentityRelationsRequest.RelationshipType relationshipType) throws IcsException {
        ReadIdentityRelationsRequest identityRelationsRequest = restSession.getReadIdentityRelationsRequest(id,
                relationshipType);
        IdentityListResponse identityListResponse = identityRelationsRequest.submit();
        if (identityRelationsRequest.isSuccessful()) {
            return identityListResponse.parse();

        } else {
            // As with the authentication search, the exception message holds only the response
            // code and messages.
            throw ErrorReportingUtils.buildAndLogIcsException(
                    LOG,
                    Utils.responseMessagesToString(identityListResponse.getResponseCode(),
                            identityListResponse.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
        }
    }

    /**
     * Obtain the roaming relationships for the individual identity provided.
     * 
     * @param session ICS REST Session
     * @param individual Individual identity to get roaming relationships for
     * @return A list of roaming relationships between the individual provided and any organisations which they are
     *         roaming with.
     * @throws IdentityNotFoundException Thrown if an organisation the individual is roaming to is not found
     * @throws PropertyConverstionException Thrown if there is an error reading the property stored for the roaming
     *         duration on the individual.
     * @throws IcsException Thrown if there is an error finding an identity
     */
    protected List<RoamingRelationship> getRoamingRelationships(Session session, Identity individual)
            throws IdentityNotFoundException, PropertyConverstionException, IcsException {

        // The session must be a RestSession, as in findIdentity.
        RestSession restSession = (RestSession) session;
        List<RoamingRelationship> roamingRelationships = new ArrayList<RoamingRelationship>();
        for (Map.Entry<String, String> property : individual.getProperties().entrySet()) {
            // Every property whose key begins with "roamingIdDate" is treated as one roaming
            // entry, so an individual may have any number of them. Its value must convert to an
            // organisation Id.
            if (property.getKey().startsWith("roamingIdDate")) {
                String roamingRelationshipValue = property.getValue();
                Id organisationId = PropertyConverter.identityRelationshipStringToId(roamingRelationshipValue);
                Identity organisation = findIdentity(restSession, organisationId);
                // findIdentity returns null on NOT_FOUND, so a missing roaming organisation is
                // reported as IdentityNotFoundException instead of being skipped. One missing
                // organisation fails the whole call.
                if (organisation == null) {
                    throw ErrorReportingUtils.buildAndLogIdentityNotFoundException(LOG,
                            "Unable to obtain a roaming organisation " + organisationId.getValue()
                                    + " for idividual " + individual.getId().toString(), ErrorReportingLevel.ERROR);
                }
                RoamingRelationship roamingRelationship = new RoamingRelationship(individual, organisation);
                roamingRelationships.add(roamingRelationship);
            }
        }
        return roamingRelationships;
    }

    /**
     * Determines if the individual identity provided is admin user for the organisation identity
     * 
     * @param individual Individual identity to determine admin user of organisation
     * @param organisation organisation to determine admin user
     * @return True if the individual provided is the admin user for the organisation, false otherwise
     */
    protected boolean isIndividualAdministrator(Identity individual, Identity organisation) {
        // Both contact properties must be present and non-blank, otherwise the individual is never
        // treated as administrator.
        String contactType = organisation.getPropertyValue("organisationContactType");
        String contactId = organisation.getPropertyValue("organisationContactId");

        if (StringUtils.isBlank(contactType) || StringUtils.isBlank(contactId)) {
            return false;
        }

        // The contact type is compared as the string form of the ADMINISTRATOR value, and the
        // individual's ID value must equal the stored contact ID exactly.
        if (contactType.equals(OrganisationalContactType.ADMINISTRATOR.getValue().toString())
                && individual.getId().getValue().equals(contactId)) {
            return true;
        }
        return false;
    }

    /**
     * Determines the primary organisation identity among the session identities.
     * 
     * @param restSession ICS REST Session
     * @param sessionIdentities - List of identities in the session.
     * @return The primary organisation identity, null if there is no organisation.
     * @throws IcsException Thrown if there is an error reading identity relations
     */
    protected Identity getPrimaryOrganisation(RestSession restSession, List<Identity> sessionIdentities)
            throws IcsException {
        // Picks one organisation by precedence, stopping at the first rule that decides: no
        // candidates gives null; a single candidate wins; then organisations the individual
        // administers; then the individual's parent organisations; then dropping organisations
        // that are parents of other candidates; then roaming with the most days left; finally the
        // highest ID. Identities with a blank "type" are ignored, and if the list holds several
        // individuals the last one seen is used.
        List<Identity> organisations = new ArrayList<Identity>();
        Identity individual = null;
        for (Identity i : sessionIdentities) {
            String type = i.getPropertyValue("type");
            if (StringUtils.isNotBlank(type)) {

                if (type.equals(IdentityType.ORGANISATION.getValue())) {
                    // Only organisations whose ID value starts with "id" are candidates; the rest
                    // are silently left out of every later rule.
                    if (i.getId().getValue().startsWith("id")) {
                        String excluded = i.getPropertyValue("excludeFromPrimeOrgCheck");
                        // Only the exact string "true" excludes an organisation; any other value,
                        // such as "TRUE" or "yes", keeps it as a candidate.
                        if (!StringUtils.isBlank(excluded) && excluded.equals("true")) {
                            continue;
                        } else {
                            organisations.add(i);
                        }
                    }
                } else if (type.equals(IdentityType.INDIVIDUAL.getValue())) {
                    individual = i;
                }
            }
        }

        /*
         * If there is no organisation, there is no primary organisation.
         */
        if (organisations.size() == 0) {
            return null;
        }

        /*
         * Since we have only one organisation to check, we do not need to do any of the following checks.
         */
        if (organisations.size() == 1) {
            return organisations.get(0);
        }

        /*
         * An individual being an admin user of an organisation takes precedence.
         */
        if (individual != null) {
            List<Identity> administratedOrgs = new ArrayList<Identity>();
            for (Identity organisation : organisations) {
                if (isIndividualAdministrator(individual, organisation)) {
                    administratedOrgs.add(organisation);
                }
            }
            if (administratedOrgs.size() == 1) {
                return administratedOrgs.get(0);
            }

            // Several administered organisations are narrowed to the highest ID. If that yields
            // null, the parent check runs next instead of returning.
            if (administratedOrgs.size() > 1) {
                Identity primaryAdministratedOrg = IdentityUtils.getIdentityWithHighestId(administratedOrgs);
                if (primaryAdministratedOrg != null) {
                    return primaryAdministratedOrg;
                }
            }
        }

        /*
         * An individual being associated with an organisation as a parent also takes precedence over other checks.
         */
        if (individual != null) {
            List<Identity> parentOrganisations = new ArrayList<Identity>();
            // Makes a remote relations request for the individual and matches parents to
            // candidates by Id equality, so only parents already in the session list count.
            for (Identity parentIdentity : getRelations(restSession, individual.getId(),
                    ReadIdentityRelationsRequest.RelationshipType.PARENTS)) {
                for (Identity organisation : organisations) {
                    if (organisation.getId().equals(parentIdentity.getId())) {
                        parentOrganisations.add(organisation);
                    }
                }
            }
            if (parentOrganisations.size() == 1) {
                return parentOrganisations.get(0);
            }

            // Unlike the administrator step, the highest-ID result is returned here even if it is
            // null.
            if (parentOrganisations.size() > 1) {
                return IdentityUtils.getIdentityWithHighestId(parentOrganisations);
            }
        }

        /*
         * If organisations have a child-parent relationship, remove parents.
         */
        List<String> organisationsToRemove = new ArrayList<String>();
        List<Identity> filteredOrganisations = new ArrayList<Identity>();
        List<String> currentOrgIds = new ArrayList<String>();
        for (Identity organisation : organisations) {
            currentOrgIds.add(organisation.getId().getValue());
        }
        for (Identity organisation : organisations) {
            List<Identity> parents = getRelations(restSession, organisation.getId(),
                    ReadIdentityRelationsRequest.RelationshipType.PARENTS);
            for (Identity parent : parents) {
                if (currentOrgIds.contains(parent.getId().getValue())) {
                    organisationsToRemove.add(parent.getId().getValue());
                }
            }
        }

        for (Identity organisation : organisations) {
            if (!organisationsToRemove.contains(organisation.getId().getValue())) {
                filteredOrganisations.add(organisation);
            }
        }

        /*
         * If filtered list of organisations becomes one, persist it since it will not change due to roaming check.
         */
        if (filteredOrganisations.size() == 1) {
            return filteredOrganisations.get(0);
        } else {
            // Later steps use only the filtered list, so a removed parent organisation cannot be
            // chosen by the roaming check or the highest-ID fallback.
            organisations = filteredOrganisations;
        }

        if (individual != null) {
            /*
             * If at this point of identity list getting exclude from primary org check property, we should not use it
             * for the following roaming check and need to use the organsations object which will not contain
             * identities which have the property set to true
             */
            long maxRoamingDaysLeft = 0L;
            List<Identity> roamedOrganisations = new ArrayList<Identity>();
            for (String propertyName : individual.getProperties().keySet()) {
                if (propertyName.startsWith("roamingIdDate")) {
                    // A roaming value that cannot be converted is logged and skipped here, whereas
                    // getRoamingRelationships lets the same exception propagate.
                    try {
                        Id roamingId = PropertyConverter.identityRelationshipStringToId(individual
                                .getPropertyValue(propertyName));
                        for (Identity organisation : organisations) {
                            // Roaming properties pointing at organisations outside the remaining
                            // candidates are ignored.
                            if (organisation.getId().equals(roamingId)) {
                                RoamingRelationship rs = new RoamingRelationship(individual, organisation);
                                long daysLeftRoaming = rs.getDaysLeftRoaming();
                                if (daysLeftRoaming > maxRoamingDaysLeft) {
                                    roamedOrganisations.clear();
                                    roamedOrganisations.add(organisation);
                                    maxRoamingDaysLeft = daysLeftRoaming;
                                } else {
                                    if (daysLeftRoaming == maxRoamingDaysLeft) {
                                        roamedOrganisations.add(organisation);
                                    }
                                }
                            }
                        }
                    } catch (PropertyConverstionException e) {
                        LOG.debug("Error parsing roaming property " + individual.getPropertyValue(propertyName)
                                + " skipping check");
                    }
                }
            }

            // If there is only one roaming organisation left, persist it.
            if (roamedOrganisations.size() == 1) {
                return roamedOrganisations.get(0);
            }

            // If there is more than one roaming organisations left, use the one with the highest ID.
            if (roamedOrganisations.size() > 1) {
                return IdentityUtils.getIdentityWithHighestId(roamedOrganisations);
            }
        }

        // Fallback used when no earlier rule decided, including when an individual is present but
        // has no usable roaming entries.
        return IdentityUtils.getIdentityWithHighestId(organisations);
    }

    /**
     * Performs a simple ICS identity update operation, using an ICS {@link UpdateIdentityRequest}.
     * 
     * @param restSession ICS REST Session
     * @param identity Identity to perform a simple update on
     * @throws IcsException Thrown if there is an error performing the simple update.
     */
    protected void simpleIdentityUpdate(RestSession restSession, Identity identity) throws IcsException {
        UpdateIdentityRequest updateIdentityRequest = restSession.getUpdateIdentityRequest(identity);
        SimpleResponse response = updateIdentityRequest.submit();
        // The response is read only to build the error message; a successful update returns
        // nothing.
        if (!updateIdentityRequest.isSuccessful()) {
            throw ErrorReportingUtils
                    .buildAndLogIcsException(
                            LOG,
                            "Error performing a simple identity update for identity ID "
                                    + identity.getId().getValue()
                                    + "\n"
                                    + Utils.responseMessagesToString(response.getResponseCode(),
                                            response.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
        }
    }
}
