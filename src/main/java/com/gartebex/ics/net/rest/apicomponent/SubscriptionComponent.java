package com.gartebex.ics.net.rest.apicomponent;

import com.gartebex.ics.Constants;
import com.gartebex.ics.IcsException;
import com.gartebex.ics.expression.PropertyExpression;
import com.gartebex.ics.expression.PropertyExpressionException;
import com.gartebex.ics.expression.PropertyFilter;
import com.gartebex.ics.expression.PropertyFilterGroup;
import com.gartebex.ics.expression.PropertyFilterGroupType;
import com.gartebex.ics.expression.PropertyFilterOperation;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentitySearch;
import com.gartebex.ics.model.IdentityType;
import com.gartebex.ics.model.License;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Resource;
import com.gartebex.ics.model.ResourceNode;
import com.gartebex.ics.model.SimpleProduct;
import com.gartebex.ics.model.Subscription;
import com.gartebex.ics.model.UpdateableSubscription;
import com.gartebex.ics.net.InvalidIdentityException;
import com.gartebex.ics.net.MultipleIdentityException;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.RestSession;
import com.gartebex.ics.net.rest.Utils;
import com.gartebex.ics.net.rest.request.CreateSubscriptionRequest;
import com.gartebex.ics.net.rest.request.ReadIdentityAncestorPathsRequest;
import com.gartebex.ics.net.rest.request.ReadResourceNodeRequest;
import com.gartebex.ics.net.rest.request.ReadResourceRequest;
import com.gartebex.ics.net.rest.request.RequestDispatcher;
import com.gartebex.ics.net.rest.request.RestResource;
import com.gartebex.ics.net.rest.request.SearchLicenseByIdentityRequest;
import com.gartebex.ics.net.rest.request.SearchResourceWithExpressionRequest;
import com.gartebex.ics.net.rest.request.UpdateEntityPropertiesRequest;
import com.gartebex.ics.net.rest.response.IdResponse;
import com.gartebex.ics.net.rest.response.IdentityAncestorPathsResponse;
import com.gartebex.ics.net.rest.response.LicenseListResponse;
import com.gartebex.ics.net.rest.response.ResourceListResponse;
import com.gartebex.ics.net.rest.response.ResourceNodeResponse;
import com.gartebex.ics.net.rest.response.ResourceResponse;
import com.gartebex.ics.util.ErrorReportingLevel;
import com.gartebex.ics.util.ErrorReportingUtils;
import com.gartebex.ics.util.IdentityUtils;
import com.gartebex.ics.util.PropertyConverstionException;
import com.gartebex.ics.util.PropertyConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class contains methods which add/link subscriptions to identities, helper
 * methods for returning lists of subscribed products and resources and licences
 * held by an identity taking account of the identity tree.
 */
public class SubscriptionComponent extends RestApiComponent {
	private static final Logger LOG = Logger.getLogger(SubscriptionComponent.class);

	private QueryComponent queryComponent;
	private SessionComponent sessionComponent;

	/**
	 * Create and initialise an instance of the component.
	 * 
	 * @param requestDispatcher	the request dispatcher
	 * @param queryComponent	an instance of the query component
	 * @param sessionComponent	an instance of the session component
	 */
	public SubscriptionComponent(RequestDispatcher requestDispatcher, QueryComponent queryComponent, SessionComponent sessionComponent) {
		super(requestDispatcher);
		this.queryComponent = queryComponent;
		this.sessionComponent = sessionComponent;
	}

	/**
	 * Creates a free subscription to the specified product for the specified
	 * identity.
	 * 
	 * @param session			the session
	 * @param identity			the identity to add the subscription to
	 * @param productId			the ICS product ID
	 * @param jfsProductId		the JFS product ID
	 * @param jfsRateCode		the JFS rate code
	 * @param expiryDate		the expiry date of the license
	 * 
	 * @return the ID of the new subscription
	 * 
	 * @throws InvalidIdentityException if the identity has no primary country
	 * @throws IcsException if there is a communication or other error
	 */
	public Id createAndOpenFreeSubscription(Session session, Identity identity, String productId, Integer jfsProductId, String jfsRateCode, Date expiryDate) throws InvalidIdentityException, IcsException  {
		RestSession restSession = (RestSession)session;

		// First obtain the country code and from that the 3-char currency code
		// as required by the subscription request
		String countryCode = identity.getProperties().get("primaryCountry");
		// A country is required because both the currency and the country codes of the
		// subscription are derived from it.
		if (StringUtils.isBlank(countryCode)) {
			throw ErrorReportingUtils.buildAndLogInvalidIdentityException(LOG, "Identity " + identity.getId().getValue() + " does not have a primary country", ErrorReportingLevel.ERROR);
		}

		// Country identities are looked up by prefixing the code. For example, "GB" gives the ID
		// "countryGB".
		Identity country = queryComponent.findIdentity(restSession, ModelFactory.createId("country" + countryCode));
		if (country == null) {
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Unable to find country with code " + countryCode, ErrorReportingLevel.ERROR);
		}

		// This value is not checked. If the property is absent, null is used for both currency
		// codes and the currency property.
		String currencyCode = country.getProperties().get("threeLetterCurrency");

		// Obtain various address fields (primary address index 0)
		String pfix = Constants.PRIMARY_CONTACT_PROPERTY_POSTFIX;

		// The "/0" suffix selects the first entry of each indexed address property.
		String departmentName = identity.getPropertyValue("departmentName" + pfix);
		String facultyName = identity.getPropertyValue("facultyName" + pfix);
		String organisationName = identity.getPropertyValue("organisationName" + pfix);
		String organisationLocalName = identity.getPropertyValue("organisationLocalName" + pfix);
		String address1 = identity.getPropertyValue("address1" + pfix);
		String address2 = identity.getPropertyValue("address2" + pfix);
		String address3 = identity.getPropertyValue("address3" + pfix);
		String address4 = identity.getPropertyValue("address4" + pfix);
		String town = identity.getPropertyValue("town" + pfix);
		String county = identity.getPropertyValue("county" + pfix);
		String postcode = identity.getPropertyValue("postcode" + pfix);
		String nation = identity.getPropertyValue("nation" + pfix);
		String cntry = identity.getPropertyValue("country" + pfix);

		StringBuilder subsAddress = new StringBuilder();

		// Each non-blank part is followed by ", " and blank parts are dropped. For example, town
		// "Leeds", postcode "LS1" and country "UK" give "Leeds, LS1, UK".
		subsAddress.append(StringUtils.isBlank(departmentName) ? "" : departmentName + ", ");
		subsAddress.append(StringUtils.isBlank(facultyName) ? "" : facultyName + ", ");
		subsAddress.append(StringUtils.isBlank(organisationName) ? "" : organisationName + ", ");
		subsAddress.append(StringUtils.isBlank(organisationLocalName) ? "" : organisationLocalName + ", ");
		subsAddress.append(StringUtils.isBlank(address1) ? "" : address1 + ", ");
		subsAddress.append(StringUtils.isBlank(address2) ? "" : address2 + ", ");
		subsAddress.append(StringUtils.isBlank(address3) ? "" : address3 + ", ");
		subsAddress.append(StringUtils.isBlank(address4) ? "" : address4 + ", ");
		subsAddress.append(StringUtils.isBlank(town) ? "" : town + ", ");
		subsAddress.append(StringUtils.isBlank(county) ? "" : county + ", ");
		subsAddress.append(StringUtils.isBlank(postcode) ? "" : postcode + ", ");
		subsAddress.append(StringUtils.isBlank(nation) ? "" : nation + ", ");
		// The country part is always last and has no trailing separator. A blank country is
		// written as "##" so the address never ends with ", ".
		subsAddress.append(StringUtils.isBlank(cntry) ? "##" : cntry);

		Date transactionDate = new Date();


		// And now create the subscription request
		UpdateableSubscription subscription = ModelFactory.createUpdateableSubscription();
		subscription.setIdentityId(identity.getId());
		subscription.setProductId(ModelFactory.createId(productId));
		subscription.setLicenseExpiryDate(expiryDate);
		int[] options = {1};
		subscription.setOptions(options);
		subscription.setSourceCountryCode(countryCode);
		subscription.setTargetCountryCode(countryCode);
		subscription.setSourceCurrencyCode(currencyCode);
		subscription.setTargetCurrencyCode(currencyCode);
		subscription.setStatus("open");
		subscription.setProperty("subscriptionStatus", "Paid");
		subscription.setProperty("transactionId", "00000000");
		subscription.setProperty("quantity", "1");
		subscription.setProperty("threeLetterCurrency", currencyCode);
		subscription.setProperty("transactionDate", PropertyConverter.dateTimeToString(transactionDate));
		// jfsProductId must not be null, or this line throws a NullPointerException.
		subscription.setProperty("jfsProductId", jfsProductId.toString());
		subscription.setProperty("jfsRateCode", jfsRateCode);
		subscription.setProperty("subscriptionBillingAddress", subsAddress.toString());
		subscription.setProperty("subscriptionShippingAddress", subsAddress.toString());
		// The raw country value is used here even when blank, unlike the "##" placeholder in the
		// address text.
		subscription.setProperty("subscriptionBillingCountry", cntry);
		subscription.setProperty("subscriptionShippingCountry", cntry);
		subscription.setFree(true);

		CreateSubscriptionRequest request = restSession.getCreateSubscriptionRequest(subscription);
		IdResponse response = request.submit();
		if (!request.isSuccessful()) {
			// expiryDate must not be null, or building this error message throws a
			// NullPointerException and hides the failure.
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Error creating free subscription for product " + productId + " to identity id " + identity.getId().getValue() + " to expire on " + expiryDate.toString() + "\n" + Utils.responseMessagesToString(response.getResponseCode(), response.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
		}

		// The returned ID is the new subscription's ID. The overload that takes a start date
		// relies on it to find the licence.
		return (response.parse());
	}

	/**
	 * Creates a time bound license to the specified product for the specified
	 * identity. The time bound license is achieved by creating a 'free'
	 * subscription and then setting the licence activateDateTime field
	 * to the desired start date - in other words it is a free subscription with
	 * a custom start date. (The 'free' part is ignored here as it is the caller's
	 * responsibility to ensure that the product IDs supplied are free).
	 * 
	 * @param session			the session
	 * @param identity			the identity to add the subscription to
	 * @param productId			the ICS product ID
	 * @param jfsProductId		the JFS product ID
	 * @param jfsRateCode		the JFS rate code
	 * @param startDate			the start date of the license
	 * @param expiryDate		the expiry date of the license
	 *
	 * @throws InvalidIdentityException if the identity has no primary country
	 * @throws IcsException if there is a communication or other error
	 */
	public void createAndOpenFreeSubscription(Session session, Identity identity, String productId, Integer jfsProductId, String jfsRateCode, Date startDate, Date expiryDate) throws IcsException {
		RestSession restSession = (RestSession)session;

		// First do a little sanity checking of the dates - we don't want start
		// dates after expiry dates
		if (startDate.getTime() > expiryDate.getTime()) {
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Start date " + startDate.toString() + " is after expiry date " + expiryDate.toString(), ErrorReportingLevel.ERROR);
		}

		// The subscription is created first because the licence exists only after that. Any
		// failure below leaves the created subscription in place, and nothing here removes it.
		Id subscriptionId = createAndOpenFreeSubscription(session, identity, productId, jfsProductId, jfsRateCode, expiryDate);

		// Retrieve the newly created license
		License license = queryComponent.findLicenseForSubscription(restSession, subscriptionId);
		if (license == null) {
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, "No license found for new subscription " + subscriptionId.getValue(), ErrorReportingLevel.ERROR);
		}

		// Now we have to set the active start date field in the license
		Map <String,String> licenseProperties = new HashMap<String,String>();
		// Only activateDateTime is sent, so the other licence properties, including the expiry set
		// at creation, are left as they are.
		licenseProperties.put("activateDateTime", PropertyConverter.dateTimeToString(startDate));
		UpdateEntityPropertiesRequest request = restSession.getUpdateIdentityPropertiesRequest(RestResource.LICENSE, license.getId(), licenseProperties);
		Response response = request.submit();
		if (!request.isSuccessful()) {
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Error creating setting start date (" + startDate.toString() + ") on new licence " + license.getId().getValue() + "\n" + Utils.responseMessagesToString(response.getResponseCode(), response.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
		}
	}

	/**
	 * Obtain active licenses for an identity with or without licences from
	 * ancestors included.
	 * 
	 * @param session			the session
	 * @param identity			the identity whose active licenses to return
	 * @param includeAncestors	do include licenses from ancestors?
	 * 
	 * @return a list of the licenses
	 * 
	 * @throws PropertyConverstionException if there is an error parsing the response
	 * @throws IcsException if there is a communication or other error
	 */
	public List<License> getLicenses(Session session, Identity identity, boolean includeAncestors) throws PropertyConverstionException, IcsException {
		return getLicenses(session, identity, includeAncestors, false);
	}

	/**
	 * Obtain all licenses for an identity (i.e. active and non-active) without
	 * licences from ancestors.
	 * 
	 * @param session the session
	 * @param identity the identity whose licenses to return
	 * 
	 * @return a list of the licenses
	 * 
	 * @throws PropertyConverstionException if there is an error parsing the response
	 * @throws IcsException if there is a communication or other error
	 */
	public List<License> getAllLicenses(Session session, Identity identity) throws PropertyConverstionException, IcsException {
		return getLicenses(session, identity, false, true);
	}

	/**
	 * Obtain subscriptions for an identity with or without licences from
	 * ancestors included.
	 * 
	 * @param session			the session
	 * @param identity			the identity whose subscriptions to return
	 * @param includeAncestors	do include subscriptions from ancestors?
	 * 
	 * @return a list of the subscriptions
	 * 
	 * @throws PropertyConverstionException if there is an error parsing the response
	 * @throws IcsException if there is a communication or other error
	 */
	public List<Subscription> getSubscriptions(Session session, Identity identity, boolean includeAncestors) throws PropertyConverstionException, IcsException {
		RestSession restSession = (RestSession)session;
		List<License> licences = getLicenses(session, identity, includeAncestors);

		List<Subscription> subscriptions = new ArrayList<Subscription>();

		for (License license : licences) {
			String subscriptionIdStr = license.getPropertyValue("subscriptionId");

			// Licences without a subscription ID are logged and skipped. Subscriptions that cannot
			// be found are dropped without a warning.
			if (!StringUtils.isBlank(subscriptionIdStr)) {
				Subscription subscription = queryComponent.findSubscription(restSession, ModelFactory.createId(subscriptionIdStr));
				if (subscription != null) {
					// Several licences from the same subscription add that subscription more than
					// once, because the list is not deduplicated.
					subscriptions.add(subscription);
				}
			} else {
				LOG.warn("No subscription for license ID " + license.getId().getValue());
			}
		}

		return subscriptions;
	}

	/**
	 * Obtain subscribed products for an identity with or without licences from
	 * ancestors included.
	 * 
	 * @param session			the session
	 * @param identity			the identity whose subscribed products to return
	 * @param includeAncestors	do include products from ancestors?
	 * 
	 * @return a list of the subscribed products
	 * 
	 * @throws PropertyConverstionException if there is an error parsing the response
	 * @throws IcsException if there is a communication or other error
	 */
	public List<SimpleProduct> getSubscribedProducts(Session session, Identity identity, boolean includeAncestors) throws PropertyConverstionException, IcsException {
		RestSession restSession = (RestSession)session;
		List<License> licences = getLicenses(session, identity, includeAncestors);

		// Product IDs are gathered into a set first, so a product held through several licences is
		// fetched and returned once.
		Set<String> productIds = new HashSet<String>();
		List<SimpleProduct> products = new ArrayList<SimpleProduct>();

		for (License license : licences) {
			String productId = license.getPropertyValue("productId");
			//
			// Some licenses have a product ID and some have a subscription ID which
			// has the product ID
			//
			if (StringUtils.isBlank(productId)) {
				// This fallback lookup runs only when the licence has no productId of its own.
				String subscriptionIdStr = license.getPropertyValue("subscriptionId");

				if (!StringUtils.isBlank(subscriptionIdStr)) {
					Subscription subscription = queryComponent.findSubscription(restSession, ModelFactory.createId(subscriptionIdStr));
					if (subscription != null) {
						productId = subscription.getProductId().getValue();
					}
				} else {
					LOG.warn("No subscription for license ID " + license.getId().getValue());
				}
			}

			// Licences whose product cannot be determined are skipped here, not reported.
			if (StringUtils.isNotBlank(productId)) {
				productIds.add(productId);
			}
		}

		for (String productId : productIds) {
			SimpleProduct product = queryComponent.findProduct(restSession, ModelFactory.createId(productId));
			// Products that cannot be found are left out of the result silently.
			if (product != null) {
				products.add(product);
			}
		}

		return products;
	}

	/**
	 * Obtain subscribed resources for an identity with or without subscriptions
	 * from ancestors included and with or without descendant resources below
	 * the immediate subscribed ones included.
	 * 
	 * @param session					the session
	 * @param identity					the identity whose subscribed resources to return
	 * @param includeAncestors			do include resources from ancestors?
	 * @param includeDescendantResources	do include resources below the immediate subscribed resources?
	 * 
	 * @return a list of the subscribed resources
	 * 
	 * @throws PropertyExpressionException if there is an error building the JSON property expression
	 * @throws PropertyConverstionException if there is an error parsing the response
	 * @throws IcsException if there is a communication or other error
	 */
	public List<Resource> getSubscribedResources(Session session, Identity identity, boolean includeAncestors, boolean includeDescendantResources) throws PropertyExpressionException, PropertyConverstionException, IcsException {
		Set<String> resourceIds = new HashSet<String>();
		List<License> licenses = getLicenses(session, identity, includeAncestors);
		List<Resource> resources = new ArrayList<Resource>();

		RestSession restSession = (RestSession)session;

		// Build a list of resources (we will need to link to descendant)
		for (License license : licenses) {
			// The set collapses licences that share a resource, so each resource is fetched only
			// once.
			resourceIds.add(license.getResourceId().toString());
		}

		// With no licences the set is empty, neither branch sends a request, and an empty list is
		// returned.
		if (!includeDescendantResources) {
			// Several IDs are combined into one OR search, which costs a single request instead of
			// one per resource.
			if (resourceIds.size() > 1) {
				// Get a ResourceList
				PropertyExpression resExpr = new PropertyExpression();
				PropertyFilterGroup resGrp = new PropertyFilterGroup(PropertyFilterGroupType.OR);
				for (String resourceId : resourceIds) {
					resGrp.addPropertyFilter(new PropertyFilter("id", PropertyFilterOperation.EQUALS, resourceId));
				}
				resExpr.addPropertyFilterGroup(resGrp);

				SearchResourceWithExpressionRequest req = restSession.getSearchResourceWithExpressionRequest(resExpr);
				ResourceListResponse resp = req.submit();
				if (req.isSuccessful()) {
					// The parsed list replaces the empty one created above.
					resources = resp.parse();
				} else {
					throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Error obtaining resource list\n" + Utils.responseMessagesToString(resp.getResponseCode(), resp.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
				}
			} else if (resourceIds.size() == 1) {
				// Get a Resource (not list)
				String resourceId = resourceIds.iterator().next();
				// A single ID is read directly rather than through an expression search.
				ReadResourceRequest readResourceRequest = restSession.getReadResourceRequest(ModelFactory.createId(resourceId));
				ResourceResponse resourceResponse = readResourceRequest.submit();
				if (!readResourceRequest.isSuccessful()) {
					throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Error getting a resource + " + resourceId + "\n" + Utils.responseMessagesToString(resourceResponse.getResponseCode(), resourceResponse.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
				}

				resources.add(resourceResponse.parse());
			}
		} else {
			// We need to traverse the resource node tree for each resource
			for (String resourceId : resourceIds) {
				// Each subscribed resource is walked separately into the same list. A resource
				// that sits below more than one subscribed resource is added once for each.
				buildDescendantResouceList(restSession, resources, ModelFactory.createId(resourceId));
			}
		}

		return resources;
	}

	/**
	 * Obtain subscribed resources for an identity with or without subscriptions
	 * from ancestors included.
	 * 
	 * @param session			the session
	 * @param identity			the identity whose subscribed resources to return
	 * @param includeAncestors	do include resources from ancestors?
	 * 
	 * @return a list of the subscribed resources
	 * 
	 * @throws PropertyExpressionException if there is an error building the JSON property expression
	 * @throws PropertyConverstionException if there is an error parsing the response
	 * @throws IcsException if there is a communication or other error
	 */
	public List<Resource> getSubscribedResources(Session session, Identity identity, boolean includeAncestors) throws PropertyExpressionException, PropertyConverstionException, IcsException {
		return getSubscribedResources(session, identity, includeAncestors, false);
	}

	/**
	 * Obtain subscribed products for the current user session with or without
	 * subscriptions from ancestors included. Collects the products of the
	 * individual, the primary organisation and any other organisations in
	 * the session.
	 * 
	 * @param session			the session
	 * @param includeAncestors	do include products from ancestors?
	 * 
	 * @return a list of all the subscribed products
	 * 
	 * @throws MultipleIdentityException if there is more than one individual in the session
	 * @throws PropertyConverstionException if there is an error parsing the response
	 * @throws IcsException if there is a communication or other error
	 */
	public List<SimpleProduct> getCurrentSubscribedProducts(Session session, boolean includeAncestors) throws MultipleIdentityException, PropertyConverstionException, IcsException {
		List<SimpleProduct> products = new ArrayList<SimpleProduct>();
		List<Identity> sessionIdentities = sessionComponent.getIdentities(session, false);

		Identity individual = getIndividual(sessionIdentities);

		if (individual != null) {
			// Results from each identity are appended without deduplication. A product held by
			// both the individual and an organisation appears twice.
			products.addAll(getSubscribedProducts(session, individual, includeAncestors));
		}

		Identity primaryOrganisation = getPrimaryOrganisation((RestSession)session, sessionIdentities);

		if (primaryOrganisation != null) {
			products.addAll(getSubscribedProducts(session, primaryOrganisation, includeAncestors));
		}

		List<Identity> organisations = IdentityUtils.filterByType(sessionIdentities, IdentityType.ORGANISATION);
		for (Identity organisation : organisations) {
			// The primary organisation was already handled above, so it is skipped here to avoid
			// fetching its products twice.
			if ((primaryOrganisation != null) && (organisation.getId().equals(primaryOrganisation.getId()))) {
				continue;
			}
			products.addAll(getSubscribedProducts(session, organisation, includeAncestors));
		}

		return products;
	}

	/**
	 * Check if a licence to the specified product ID existed on the given date
	 * in any of the identities associated with the session.
	 * 
	 * @param session			the session
	 * @param productId			the product ID
	 * @param when				the date to check at (date only, not including time)
	 * @param individualOnly	if true only check individual identity in session
	 * 
	 * @return true if the user did have a licence to the product in question
	 * 
	 * @throws MultipleIdentityException if there is more than one individual
	 * @throws PropertyConverstionException if there is an error parsing the response
	 * @throws IcsException if there is a communication or other error
	 */
	public boolean hadLicenceToProductOnDate(Session session, Id productId, Date when, boolean individualOnly) throws MultipleIdentityException, IcsException {
		boolean hasLicence = false;
		// The check date is rounded once, so every licence is compared at day granularity.
		long rWhen = roundDate(when);

		List<Identity> identities = null;

		// If the session has no individual, the list stays empty and the method returns false
		// without any request.
		if (individualOnly) {
			identities = new ArrayList<Identity>();
			Identity individual = sessionComponent.getIndividual(session);
			if (individual != null) {
				identities.add(individual);
			}
		} else {
			identities = sessionComponent.getIdentities(session, true);
		}

		for (Identity identity : identities) {
			// getAllLicenses includes inactive licences but not ancestors, so each session
			// identity is checked on its own.
			for (License license : getAllLicenses(session, identity)) {
				// Only a licence's own productId property is matched here. A licence that carries
				// only a subscriptionId is not resolved to its product, unlike in
				// getSubscribedProducts.
				String licenceProductId = license.getPropertyValue("productId"); 
				if (!StringUtils.isBlank(licenceProductId) && productId.getValue().equals(licenceProductId)) {
					Date licenceStartDate = null;
					Date licenceEndDate = null;

					// Check time limitations of licence - remember that lack of expiry
					// is an indefinite licence!
					if (StringUtils.isNotBlank(license.getPropertyValue("activateDateTime"))) {
						licenceStartDate = PropertyConverter.stringToDateTime(license.getPropertyValue("activateDateTime"));
					}

					if (StringUtils.isNotBlank(license.getPropertyValue("expires"))) {
						licenceEndDate = PropertyConverter.stringToDateTime(license.getPropertyValue("expires"));
					}

					// A licence without a start date does not count
					if (licenceStartDate != null) {
						long rLicenceStartDate = roundDate(licenceStartDate);
						// Both sides are rounded, so a licence that starts late on the checked day
						// still counts. For example, a start of day N 23:00 and a check time of
						// day N 08:00 both round to day N 00:00, and 0 <= 0 passes.
						if (rLicenceStartDate <= rWhen) {
							// Is it timebound?
							if (licenceEndDate == null) {
								hasLicence = true;
							} else {
								// The expiry day is inclusive: a licence that expires at any time
								// on the checked day still counts for that day.
								if (roundDate(licenceEndDate) >= rWhen) {
									hasLicence = true;
								}
							}
						}
					}

					// The first matching licence ends the search. Both loops stop because
					// hasLicence never returns to false.
					if (hasLicence) {
						break;
					}
				}
			}

			if (hasLicence) {
				break;
			}
		}

		return hasLicence;
	}

	/**
	 * Takes the specified identity and builds a flattened list of parents,
	 * grandparents etc.
	 * 
	 * @param restSession	the REST session
	 * @param identity		the identity
	 * 
	 * @return a list of ancestor IDs
	 * 
	 * @throws IcsException if there is a communication or other error
	 */
	private List<Id> buildFlattenedAncestorList(RestSession restSession, Identity identity) throws IcsException {
		// A set is used because one ancestor can appear on several paths. Each ancestor is
		// searched only once, but the order of the returned list is not defined.
		Set<String> ancestorSetTemp = new HashSet<String>();
		ReadIdentityAncestorPathsRequest request = restSession.getReadIdentityAncestorPathsRequest(identity.getId());
		IdentityAncestorPathsResponse response = request.submit();
		if (request.isSuccessful()) {
			for (List<Id> ancestorPath : response.parse()) {
				for (Id ancestorId : ancestorPath) {
					ancestorSetTemp.add(ancestorId.getValue());
				}
			}


			List<Id> ancestorList = new ArrayList<Id>();
			for (String id : ancestorSetTemp) {
				// The identity itself is excluded because the caller always adds it separately.
				// This keeps its licences from being fetched twice.
				if (!identity.getId().getValue().equals(id)) {
					ancestorList.add(ModelFactory.createId(id));
				}
			}

			return ancestorList;
		} else {
			// Any failure reading the paths throws, so getLicenses never runs with a partial
			// ancestor list.
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Error building flattened ancestor list for " + identity.getId().toString() + "\n" + Utils.responseMessagesToString(response.getResponseCode(), response.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
		}
	}

	/**
	 * Takes the specified resource and builds a (flattened) list of descendant
	 * resources by recursively calling the API for resources. Appends this list
	 * to the one supplied.
	 * 
	 * @param restSession	the REST session
	 * @param resourceList	the list of descendants
	 * @param resourceId	the resource ID to start the search from
	 * 
	 * @throws IcsException if there is a communication or other error
	 */
	private void buildDescendantResouceList(RestSession restSession, List<Resource> resourceList, Id resourceId) throws IcsException {
		ReadResourceNodeRequest resourceNodeRequest = restSession.getReadResourceNodeRequest(resourceId);
		ResourceNodeResponse resourceNodeResponse = resourceNodeRequest.submit();
		if (resourceNodeRequest.isSuccessful()) {
			ResourceNode resourceNode = resourceNodeResponse.parse();
			// The node's own resource is added before its children, so the list is in depth-first
			// pre-order. Each node costs one request, and recursion depth equals tree depth.
			resourceList.add(resourceNode.getResource());

			for (Resource childResource : resourceNode.getChildren()) {
				buildDescendantResouceList(restSession, resourceList, childResource.getId());
			}
		} else {
			// A failure at any depth throws and abandons the whole walk. Resources already
			// appended stay in the caller's list.
			throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Error getting a resource node + " + resourceId.getValue() + "\n" + Utils.responseMessagesToString(resourceNodeResponse.getResponseCode(), resourceNodeResponse.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
		}
	}

	/**
	 * Obtain licenses (active and/or non-active) for an identity with or
	 * without ancestors included.
	 * 
	 * @param session					the session
	 * @param identity					the identity whose licences to return
	 * @param includeAncestors			do include licenses from ancestors?
	 * @param includeAllLicences			do include inactive licenses?
	 * 
	 * @return a list of the licenses
	 * 
	 * @throws PropertyConverstionException if there is an error parsing the response
	 * @throws IcsException if there is a communication or other error
	 */
	private List<License> getLicenses(Session session, Identity identity, boolean includeAncestors, boolean includeAllLicences) throws PropertyConverstionException, IcsException  {
		RestSession restSession = (RestSession)session;
		List<Id> identityIds = new ArrayList<Id>();
		// The identity itself is always searched first, and ancestors follow in set order.
		identityIds.add(identity.getId());

		if (includeAncestors) {
			identityIds.addAll(buildFlattenedAncestorList(restSession, identity));
		}

		List<License> licenses = new ArrayList<License>();

		// One search request is sent per identity. Any failed search throws, and licences already
		// collected are discarded. Licences found under several identities are concatenated and
		// not deduplicated.
		for (Id searchIdentityId : identityIds) {
			IdentitySearch identitySearch = ModelFactory.createIdentitySearch();
			identitySearch.setIdentityId(searchIdentityId.getValue());
			// When false, the search is limited to active licences. getAllLicenses passes true to
			// include inactive ones.
			identitySearch.setIncludeAllLicences(includeAllLicences);

			List<License> foundLicenses = new ArrayList<License>();
			SearchLicenseByIdentityRequest searchRequest = restSession.getSearchLicenseByIdentityRequest(identitySearch);
			LicenseListResponse searchResponse = searchRequest.submit();
			if (searchRequest.isSuccessful()) {
				foundLicenses = searchResponse.parse();
			} else {
				throw ErrorReportingUtils.buildAndLogIcsException(LOG, "Error obtaining licenses for identity  " + searchIdentityId.getValue() + "\n" + Utils.responseMessagesToString(searchResponse.getResponseCode(), searchResponse.getResponseMessages(), "\n"), ErrorReportingLevel.ERROR);
			}

			licenses.addAll(foundLicenses);
		}

		return licenses;
	}

	/**
	 * Truncates a date to local midnight in the JVM's default time zone, so comparisons ignore the
	 * time of day. For example, 14:30 and 09:15 on the same day both give that day's 00:00 in
	 * milliseconds. A different default zone can move a value near midnight onto another day.
	 */
	private long roundDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c.getTimeInMillis();
	}
}
