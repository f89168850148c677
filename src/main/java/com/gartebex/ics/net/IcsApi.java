package com.gartebex.ics.net;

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
import com.gartebex.ics.util.PropertyConverstionException;
import com.gartebex.openurl.OpenURLInfo;

import java.util.Date;
import java.util.List;

/**
 * Client contract for the identity and subscription service. The exceptions from this package
 * declared here all extend IcsException.
 */
public interface IcsApi {

    Session createSession() throws IcsException;

    /**
     * NoAuthenticationDataException matches what createAuthenticationData raises when all four
     * credentials are blank.
     */
    Session createSession(String username, String password, String ipAddressInfo, String referringUrl) throws NoAuthenticationDataException, IcsException;

    /**
     * Differs from the four-argument form only by setUpRoamingAccess.
     */
    Session createSession(String username, String password, String ipAddressInfo, String referringUrl, boolean setUpRoamingAccess) throws NoAuthenticationDataException, IcsException;

    Session bindSession(String sessionId) throws InvalidSessionException, IcsException;

    /**
     * Unlike bindSession, this reports an unusable id as a boolean rather than throwing
     * InvalidSessionException.
     */
    boolean isSessionValid(String sessionId) throws IcsException;

    void reauthenticateIndividual(Session session) throws MultipleIdentityException, IdentityNotFoundException, InvalidIdentityException,
            IcsException;

    List<Identity> getIdentities(Session session, boolean includeGuest) throws IcsException;

    List<Identity> getIdentities(Session session, IdentityType identityType) throws IcsException;
    
    List<Identity> getLoggableIdentities(Session session) throws IcsException;

    Identity getIndividual(Session session) throws MultipleIdentityException, IcsException;

    void authenticate(Session session, String username, String password, String ipAddressInfo, String referringUrl)
            throws IndividualIdentityInSessionException, NoAuthenticationDataException, IcsException;

    /**
     * Same as the five-argument authenticate, plus setUpRoamingAccess.
     */
    void authenticate(Session session, String username, String password, String ipAddressInfo, String referringUrl, boolean setUpRoamingAccess)
            throws NoAuthenticationDataException, IndividualIdentityInSessionException, IcsException;

    void authenticateIndividual(Session session, final Identity individual) throws IndividualIdentityInSessionException, MultipleIdentityException, IcsException;

    void authenticate(Session session, String athensUserId, List<Integer> athensOrganisationIds) throws IndividualIdentityInSessionException,
            MultipleIdentityException, IcsException;

    /**
     * Unlike the overload with Athens organisation ids, this does not declare
     * IndividualIdentityInSessionException.
     */
    void authenticate(Session session, String externalId) throws MultipleIdentityException, IcsException;

    void authenticateShellIdentity(Session session, String emailAddress) throws IdentityNotFoundException, MultipleIdentityException, InvalidIdentityException,
            IcsException;

    void addIdentitiesToSessionByName(Session session, List<String> identityNames) throws IdentityNotFoundException, MultipleIdentityException,
            IcsException;

    void addIdentitiesToSessionById(Session session, List<Id> identityIds) throws MultipleIdentityException, IcsException;

    /**
     * Two ways to ask about access: by definition string or by URI.
     */
    boolean authorizedToResourceByDefinition(Session session, String resourceDefinition) throws IcsException;

    boolean authorizedToResourceByUri(Session session, String uri) throws IcsException;

    Identity getPrimaryOrganisation(Session session) throws IcsException;

    boolean containsOrganisationAdministrator(Session session) throws MultipleIdentityException, IcsException;

    boolean containsOrganisationAdministrator(Session session, Identity organisation) throws MultipleIdentityException, IcsException;

    OpenURLInfo getOpenUrlInfo(Session session) throws IcsException;

    void terminateSession(Session session) throws IcsException;

    Identity createIndividualIdentity(Session session, Identity individual) throws InvalidIdentityException, IcsException;

    Identity createIndividualIdentity(Session session, Identity individual, List<Identity> organisations) throws InvalidIdentityException, IcsException;

    Identity createIndividualIdentity(Session session, Identity individual, boolean sendActivationEmail) throws InvalidIdentityException, IcsException;

    /**
     * The widest overload. The shorter ones leave out the organisations, the activation flag, or
     * both.
     */
    Identity createIndividualIdentity(Session session, Identity individual, List<Identity> organisations, boolean sendActivationEmail)
            throws InvalidIdentityException, IcsException;

    void updateIndividualIdentity(Session session, Identity individual) throws IcsException;

    void deleteIndividualIdentity(Session session, Identity individual) throws IcsException;

    void updateIndividualIdentity(Session session, Identity individual, boolean sendActivationEmail) throws IcsException;

    void assignParentIdentityById(Session session, Identity individual, String organisationId) throws IdentityNotFoundException, IcsException;

    void assignParentIdentityByName(Session session, Identity individual, String organisationName) throws IdentityNotFoundException,
            MultipleIdentityException, IcsException;

    void assignParentIdentity(Session session, Identity child, Identity parent) throws IdentityNotFoundException, IcsException;

    /**
     * The reason and actionedBy overloads add detail to the plain by-name, by-id and by-identity
     * forms. The remove methods mirror the same set.
     */
    void assignParentIdentityByName(Session session, Identity individual, String organisationName, String reason, String actionedBy)
            throws IdentityNotFoundException, MultipleIdentityException, IcsException;

    void assignParentIdentity(Session session, Identity child, Identity parent, String reason, String actionedBy)
            throws IdentityNotFoundException, IcsException;

    void assignParentIdentityById(Session session, Identity individual, String organisationId, String reason, String actionedBy)
            throws IdentityNotFoundException, IcsException;

    void removeParentIdentityByName(Session session, Identity individual, String organisationName, String reason, String actionedBy)
            throws IdentityNotFoundException, MultipleIdentityException, IcsException;

    void removeParentIdentity(Session session, Identity child, Identity parent, String reason, String actionedBy)
            throws IdentityNotFoundException, IcsException;

    void removeParentIdentityById(Session session, Identity individual, String organisationId, String reason, String actionedBy)
            throws IdentityNotFoundException, IcsException;

    void removeParentIdentityByName(Session session, Identity individual, String organisationName) throws IdentityNotFoundException,
            MultipleIdentityException, IcsException;

    void removeParentIdentity(Session session, Identity child, Identity parent) throws IdentityNotFoundException, IcsException;

    void removeParentIdentityById(Session session, Identity individual, String organisationId) throws IdentityNotFoundException, IcsException;

    void updateParentIdentityRelationships(Session session, Identity child, List<RelationshipUpdate> relationshipUpdates) throws IdentityNotFoundException,
            MultipleIdentityException, IcsException;

    /**
     * Returns a code instead of throwing for the Athens outcomes listed in ApiReturnCode.
     */
    ApiReturnCode syncAthensUser(Session session, String username) throws MultipleIdentityException, IcsException;

    List<Identity> getParents(Session session, Identity identity) throws IcsException;

    List<Identity> getChildren(Session session, Identity identity) throws IcsException;

    List<RoamingRelationship> getRoamingRelationships(Session session, Identity identity) throws IdentityNotFoundException, PropertyConverstionException,
            IcsException;

    String getDisplayLogoUrl(Session session) throws IcsException;

    String getDisplayLogoUrl(Identity identity) throws IcsException;

    void updatePassword(Session session, Identity individual, String password) throws InvalidIdentityException, IcsException;

    /**
     * The only method here that takes no session and declares no checked exception.
     */
    void populateAdditionalData(Identity identity);

    License findLicenceForSubscription(Session session, Id subscriptionId) throws IcsException;

    Identity findIdentity(Session session, Id id) throws IcsException;

    /**
     * The single-result lookups declare MultipleIdentityException. The list-returning property
     * search does not.
     */
    Identity findIdentityByJfsCustomerId(Session session, String jfsCustomerId) throws MultipleIdentityException, IcsException;

    Identity findIdentityByUsername(Session session, String username) throws MultipleIdentityException, IcsException;

    Identity findIdentityByFederatedId(Session session, String federatedId) throws MultipleIdentityException, IcsException;

    List<Identity> findIdentitiesByPropertyValue(Session session, String propertyDefinitionName, String propertyValue) throws IcsException;

    /**
     * Differs from the three-argument form only by includeAuthentications.
     */
    List<Identity> findIdentitiesByPropertyValue(Session session, String propertyDefinitionName, String propertyValue, boolean includeAuthentications)
            throws IcsException;

    SimpleProduct findProduct(Session session, Id productId) throws IcsException;

    Deliverable findDeliverable(Session session, Id deliverableId) throws IcsException;

    Subscription findSubscription(Session session, Id subscriptionId) throws IcsException;

    Resource findResource(Session session, Id resourceId) throws IcsException;

    /**
     * The type decides the definition string sent, e.g. PRODUCT gives "product".
     */
    String executePropertyExpressionQuery(Session session, PropertyExpressionQueryType propertyExpressionQueryType, String query) throws IcsException;

    void createAndOpenFreeSubscription(Session session, Identity identity, String productId, Integer jfsProductId, String jfsRateCode, Date expiryDate)
            throws InvalidIdentityException, IcsException;

    /**
     * The shorter overload takes no start date.
     */
    void createAndOpenFreeSubscription(Session session, Identity identity, String productId, Integer jfsProductId, String jfsRateCode, Date startDate,
            Date expiryDate) throws InvalidIdentityException, IcsException;

    List<License> getLicenses(Session session, Identity identity, boolean includeAncestors) throws PropertyConverstionException, IcsException;

    /**
     * Takes no includeAncestors flag, unlike getLicenses.
     */
    List<License> getAllLicenses(Session session, Identity identity) throws PropertyConverstionException, IcsException;

    List<Subscription> getSubscriptions(Session session, Identity identity, boolean includeAncestors) throws PropertyConverstionException, IcsException;

    List<SimpleProduct> getSubscribedProducts(Session session, Identity identity, boolean includeAncestors) throws PropertyConverstionException, IcsException;

    /**
     * Takes no identity and, unlike getSubscribedProducts, declares MultipleIdentityException.
     */
    List<SimpleProduct> getCurrentSubscribedProducts(Session session, boolean includeAncestors) throws MultipleIdentityException, PropertyConverstionException, IcsException;

    List<Resource> getSubscribedResources(Session session, Identity identity, boolean includeAncestors) throws PropertyExpressionException,
            PropertyConverstionException, IcsException;

    /**
     * Adds includeDescendantResources to the three-argument overload.
     */
    List<Resource> getSubscribedResources(Session session, Identity identity, boolean includeAncestors, boolean includeDescendantResources)
            throws PropertyExpressionException, PropertyConverstionException, IcsException;

    boolean hadLicenceToProductOnDate(Session session, Id productId, Date date, boolean individualOnly) throws MultipleIdentityException,
            IcsException;

    /**
     * The BMA check exists only with an identityId. The GMC check has forms with and without one.
     */
    boolean isBmaMembershipNumberInUse(Session session, String bmaMembershipNumber, Id identityId) throws IcsException;

    boolean isGmcMembershipNumberInUse(Session session, String gmcMembershipNumber) throws IcsException;

    boolean isGmcMembershipNumberInUse(Session session, String gmcMembershipNumber, Id identityId) throws IcsException;

    /**
     * Returns a list of promotions the identities to which the session is
     * currently authenticated are eligible for.
     * 
     * @param session the session for authorization purposes
     * @return list of eligible promotions
     * @throws IcsException in case of an error
     */
    List<Promotion> evaluatePromotions(Session session) throws IcsException;

    /**
     * Returns a list of promotions the identified identity, or the identities
     * it currently belongs to, are eligible for.
     * 
     * @param session the session for authorization purposes
     * @param identityId the identity id to find promotions for
     * @return list of eligible promotions
     * @throws IcsException in case of an error
     */
    List<Promotion> evaluatePromotions(Session session, Id identityId) throws IcsException;

    /**
     * Returns a list of promotions the identities to which the session is
     * currently authenticated are eligible for, filtered by the given
     * promotion name.
     * 
     * @param session the session for authorization purposes
     * @param promotionName the promotion name used to filter the results by
     * @return list of eligible promotions
     * @throws IcsException in case of an error
     */
    List<Promotion> findPromotionsByName(Session session, String promotionName) throws IcsException;

    /**
     * Checks if the identity or any of its current member organisations are
     * eligible for the promotion.
     * 
     * @param session the session for authorization purposes
     * @param identityId the id of the identity to check for eligibility
     * @param promotionId the id of the promotion which identity should be
     *            checked for eligibility
     * @return true if the identity is eligible for the promotion
     * @throws IcsException in case of an error
     */
    boolean isIdentityEligibleForPromotion(Session session, Id identityId, Id promotionId) throws IcsException;

    /**
     * Checks if the session or any of its current identities are eligible for
     * the promotion.
     * 
     * @param session the session for authorization purposes
     * @param promotionId the id of the promotion which identity should be
     *            checked for eligibility
     * @return true if the session identity or any of its current identities
     *         are eligible for the promotion
     * @throws IcsException in case of an error
     */
    boolean isSessionEligibleForPromotion(Session session, Id promotionId) throws IcsException;
}
