/*
 * Each lookup casts the generic Session to RestSession and gets a typed request from it. It then
 * submits the request and checks isSuccessful on the request, not on the response. On success it
 * parses the response into model objects; otherwise it builds and logs an IcsException from the
 * response code and messages. Read-by-ID lookups turn NOT_FOUND into null, identity lookups reuse
 * helpers inherited from RestApiComponent, and the promotion and licence searches build a
 * one-filter EQUALS PropertyExpression. executePropertyExpressionQuery differs from the rest: it
 * takes caller-supplied expression XML and returns the response body text instead of parsed
 * objects.
 */
package com.gartebex.ics.net.rest.apicomponent;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.expression.PropertyExpression;
import com.gartebex.ics.expression.PropertyFilter;
import com.gartebex.ics.expression.PropertyFilterOperation;
import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Deliverable;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.License;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Promotion;
import com.gartebex.ics.model.Resource;
import com.gartebex.ics.model.SimpleProduct;
import com.gartebex.ics.model.Subscription;
import com.gartebex.ics.net.IdentityNotFoundException;
import com.gartebex.ics.net.MultipleIdentityException;
import com.gartebex.ics.net.PropertyExpressionQueryType;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.RestSession;
import com.gartebex.ics.net.rest.Utils;
import com.gartebex.ics.net.rest.request.ReadDeliverableRequest;
import com.gartebex.ics.net.rest.request.ReadResourceRequest;
import com.gartebex.ics.net.rest.request.ReadSimpleProductRequest;
import com.gartebex.ics.net.rest.request.ReadSubscriptionRequest;
import com.gartebex.ics.net.rest.request.RequestDispatcher;
import com.gartebex.ics.net.rest.request.SearchLicenseWithExpressionRequest;
import com.gartebex.ics.net.rest.request.SearchPromotionWithExpressionRequest;
import com.gartebex.ics.net.rest.request.SearchResourceWithExpressionRequest;
import com.gartebex.ics.net.rest.request.SearchSimpleProductWithExpressionRequest;
import com.gartebex.ics.net.rest.request.SearchSubscriptionWithExpressionRequest;
import com.gartebex.ics.net.rest.response.DeliverableResponse;
import com.gartebex.ics.net.rest.response.LicenseListResponse;
import com.gartebex.ics.net.rest.response.PromotionListResponse;
import com.gartebex.ics.net.rest.response.ResourceListResponse;
import com.gartebex.ics.net.rest.response.ResourceResponse;
import com.gartebex.ics.net.rest.response.SimpleProductListResponse;
import com.gartebex.ics.net.rest.response.SimpleProductResponse;
import com.gartebex.ics.net.rest.response.SubscriptionListResponse;
import com.gartebex.ics.net.rest.response.SubscriptionResponse;
import com.gartebex.ics.util.ErrorReportingLevel;
import com.gartebex.ics.util.ErrorReportingUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Provides lookups of identities, products, deliverables, subscriptions, resources, promotions and licences.
 */
public class QueryComponent extends RestApiComponent {
	/**
	 * The logger records NOT_FOUND lookups at info level and is handed to ErrorReportingUtils,
	 * which logs each exception it builds under this class's category.
	 */
	private static final Logger LOG = Logger.getLogger(QueryComponent.class);

	public QueryComponent(RequestDispatcher requestDispatcher) {
		super(requestDispatcher);
	}

	/**
	 * Passes straight through to the inherited lookup with the same arguments, so its behaviour is
	 * whatever RestApiComponent defines.
	 */
	@Override
	public Identity findIdentity(Session session, Id identityId) throws IcsException {
		return super.findIdentity(session, identityId);
	}

	/**
	 * Returns null, not an exception, when no identity matches. IdentityNotFoundException from
	 * findSingleIdentity is caught and mapped to null, while MultipleIdentityException and other
	 * IcsExceptions propagate to the caller.
	 */
	public Identity findIdentityByJfsCustomerId(Session session, String jfsCustomerId) throws MultipleIdentityException, IcsException {
		Identity identity = null;
		// A blank value or the literal "0" counts as having no customer ID, so no request is sent.
		// For example, "   " and "0" both return null at once, while "1234" is searched on the
		// jfsCustomerId property.
		if(!StringUtils.isBlank(jfsCustomerId) && !jfsCustomerId.equals("0")) {
			try {
				identity = findSingleIdentity((RestSession)session, "jfsCustomerId", jfsCustomerId, true);
			} catch(IdentityNotFoundException infe) {
				identity = null;
			}
		}
		return identity;
	}

	/**
	 * The username is lowercased before the search, so "Alice" is searched as "alice", and
	 * StringUtils.lowerCase passes null through as null. The result size decides the outcome: zero
	 * gives null, one gives that identity, and two or more throws.
	 */
	public Identity findIdentityByUsername(Session session, String username) throws MultipleIdentityException, IcsException {
		Authentication authentication = ModelFactory.createAuthentication();
		authentication.setUsername(StringUtils.lowerCase(username));
		List<Identity> identities = findIdentities((RestSession)session, authentication);
		if(identities.size() == 0) {
			return null;
		} else if(identities.size() == 1) {
			return identities.get(0);
		}
		// The message uses the caller's original username, not the lowercased one that was
		// searched.
		throw ErrorReportingUtils.buildAndLogMultipleIdentityException(LOG, "More than one identity found for username " + username, ErrorReportingLevel.ERROR);
	}

	/**
	 * Unlike the username lookup, the federated ID goes into the authentication's external ID with
	 * no case change. It follows the same zero, one, or many rule: null, the single identity, or
	 * MultipleIdentityException.
	 */
	public Identity findIdentityByFederatedId(Session session, String federatedId) throws MultipleIdentityException, IcsException {
		Authentication authentication = ModelFactory.createAuthentication();
		authentication.setExternalId(federatedId);
		List<Identity> identities = findIdentities((RestSession)session, authentication);
		if(identities.size() == 0) {
			return null;
		} else if(identities.size() == 1) {
			return identities.get(0);
		}
		throw ErrorReportingUtils.buildAndLogMultipleIdentityException(LOG, "More than one identity found for federated ID " + federatedId, ErrorReportingLevel.ERROR);
	}

	/**
	 * Returns the inherited helper's list as is, so callers handle zero or many matches
	 * themselves.
	 */
	public List<Identity> findIdentitiesByPropertyValue(Session session, String propertyName, String propertyValue, boolean includeAuthentications) throws IcsException {
		return findIdentities((RestSession)session, propertyName, propertyValue, includeAuthentications);
	}

	/**
	 * There are three outcomes. A successful request returns the parsed product, and a NOT_FOUND
	 * response code logs at info level and returns null. Any other failure throws an IcsException
	 * whose message carries the product ID and the server's response messages.
	 */
	public SimpleProduct findProduct(Session session, Id productId) throws IcsException {
		RestSession restSession = (RestSession)session;
		ReadSimpleProductRequest simpleProductRequest = restSession.getReadSimpleProductRequest(productId);
		SimpleProductResponse simpleProductResponse = simpleProductRequest.submit();
		// Success is judged on the request; the response code is checked only after that fails, to
		// separate a missing product from a real error.
		if(simpleProductRequest.isSuccessful()) {
			return simpleProductResponse.parse();
		} else if(simpleProductResponse.getResponseCode().equals(ResponseCode.NOT_FOUND)) {
			LOG.info("No product found for ID " + productId.getValue());
			return null;
		}
		throw ErrorReportingUtils.buildAndLogIcsException(LOG,
				"Error obtaining product " + productId.getValue() + "\n" +
				Utils.responseMessagesToString(simpleProductResponse.getResponseCode(), simpleProductResponse.getResponseMessages(), "\n"),
				ErrorReportingLevel.ERROR);
	}

	/**
	 * Same success, NOT_FOUND-to-null, otherwise-throw pattern as findProduct, applied to
	 * deliverables.
	 */
	public Deliverable findDeliverable(Session session, Id deliverableId) throws IcsException {
		RestSession restSession = (RestSession)session;
		ReadDeliverableRequest deliverableRequest = restSession.getReadDeliverableRequest(deliverableId);
		DeliverableResponse deliverableResponse = deliverableRequest.submit();
		if(deliverableRequest.isSuccessful()) {
			return deliverableResponse.parse();
		} else if(deliverableResponse.getResponseCode().equals(ResponseCode.NOT_FOUND)) {
			LOG.info("No deliverable found for ID " + deliverableId.getValue());
			return null;
		}
		throw ErrorReportingUtils.buildAndLogIcsException(LOG,
				"Error obtaining deliverable " + deliverableId.getValue() + "\n" +
				Utils.responseMessagesToString(deliverableResponse.getResponseCode(), deliverableResponse.getResponseMessages(), "\n"),
				ErrorReportingLevel.ERROR);
	}

	/**
	 * Same pattern as findProduct for subscriptions: null means the server answered NOT_FOUND, not
	 * that the request failed.
	 */
	public Subscription findSubscription(Session session, Id subscriptionId) throws IcsException {
		RestSession restSession = (RestSession)session;
		ReadSubscriptionRequest subscriptionRequest = restSession.getReadSubscriptionRequest(subscriptionId);
		SubscriptionResponse subscriptionResponse = subscriptionRequest.submit();
		if(subscriptionRequest.isSuccessful()) {
			return subscriptionResponse.parse();
		} else if(subscriptionResponse.getResponseCode().equals(ResponseCode.NOT_FOUND)) {
			LOG.info("No subscription found for ID " + subscriptionId.getValue());
			return null;
		}
		throw ErrorReportingUtils.buildAndLogIcsException(LOG,
				"Error obtaining subscription " + subscriptionId.getValue() + "\n" +
				Utils.responseMessagesToString(subscriptionResponse.getResponseCode(), subscriptionResponse.getResponseMessages(), "\n"),
				ErrorReportingLevel.ERROR);
	}

	/**
	 * Same pattern as findProduct for resources; only NOT_FOUND yields null, and every other
	 * unsuccessful code throws.
	 */
	public Resource findResource(Session session, Id resourceId) throws IcsException {
		RestSession restSession = (RestSession)session;
		ReadResourceRequest resourceRequest = restSession.getReadResourceRequest(resourceId);
		ResourceResponse resourceResponse = resourceRequest.submit();
		if(resourceRequest.isSuccessful()) {
			return resourceResponse.parse();
		} else if(resourceResponse.getResponseCode().equals(ResponseCode.NOT_FOUND)) {
			LOG.info("No resource found for ID " + resourceId.getValue());
			return null;
		}
		throw ErrorReportingUtils.buildAndLogIcsException(LOG,
				"Error obtaining resource " + resourceId.getValue() + "\n" +
				Utils.responseMessagesToString(resourceResponse.getResponseCode(), resourceResponse.getResponseMessages(), "\n"),
				ErrorReportingLevel.ERROR);
	}

	/**
	 * Searches with one filter, name EQUALS the given value, passed exactly as received. A
	 * successful search returns the parsed list, which may hold several promotions or none. There
	 * is no NOT_FOUND branch here, so any unsuccessful request throws.
	 */
	public List<Promotion> findPromotionsByName(Session session, String name) throws IcsException {
		RestSession restSession = (RestSession)session;

		PropertyFilter filter = new PropertyFilter();
		filter.setPropertyName("name");
		filter.setOperation(PropertyFilterOperation.EQUALS);
		filter.setPropertyValue(name);

		PropertyExpression expression = new PropertyExpression();
		expression.addPropertyFilter(filter);

		SearchPromotionWithExpressionRequest request = restSession.getSearchPromotionWithExpressionRequest(expression);
		PromotionListResponse response = request.submit();
		if(request.isSuccessful()) {
			return response.parse();
		} else {
			throw ErrorReportingUtils.buildAndLogIcsException(LOG,
					"Error searching for promotions by: " + name + "\n" +
					Utils.responseMessagesToString(response.getResponseCode(), response.getResponseMessages(), "\n"),
					ErrorReportingLevel.ERROR);
		}
	}

	/**
	 * Looks up the licence by filtering on subscriptionId EQUALS the ID's value. The result is
	 * expected to hold at most one licence. Zero matches give null, one gives that licence, and
	 * more than one throws a plain IcsException rather than a multiple-result type.
	 */
	public License findLicenseForSubscription(Session session, Id subscriptionId) throws IcsException {
		RestSession restSession = (RestSession)session;

		PropertyFilter filter = new PropertyFilter();
		filter.setPropertyName("subscriptionId");
		filter.setOperation(PropertyFilterOperation.EQUALS);
		filter.setPropertyValue(subscriptionId.getValue());

		PropertyExpression expression = new PropertyExpression();
		expression.addPropertyFilter(filter);

		SearchLicenseWithExpressionRequest request = restSession.getSearchLicenseWithExpressionRequest(expression);
		LicenseListResponse response = request.submit();
		if(request.isSuccessful()) {
			List<License> licenses = response.parse();
			// Checking for more than one before checking for none means a list of, say, 2 licences
			// fails even though get(0) would work.
			if(licenses.size() > 1) {
				throw ErrorReportingUtils.buildAndLogIcsException(LOG,
						"Multiple licences found for subscription ID " + subscriptionId.getValue(),
						ErrorReportingLevel.ERROR);
			}
			if(licenses.size() == 0) {
				return null;
			}
			return licenses.get(0);
		}
		throw ErrorReportingUtils.buildAndLogIcsException(LOG,
				"Error searching for a license for subscription ID  " + subscriptionId.getValue() + "\n" +
				Utils.responseMessagesToString(response.getResponseCode(), response.getResponseMessages(), "\n"),
				ErrorReportingLevel.ERROR);
	}

	/**
	 * Sends the caller's expression XML unchanged for the chosen query type and returns the
	 * response body as text. Unlike the other lookups, it calls neither isSuccessful nor parse.
	 * The types that share an expression request here are resource, product and subscription.
	 */
	public String executePropertyExpressionQuery(Session session, PropertyExpressionQueryType queryType, String expressionXml) throws IcsException {
		RestSession restSession = (RestSession)session;
		String result = null;
		// Switching on a null queryType throws NullPointerException, as Java enum switches do.
		switch(queryType) {
		case RESOURCE:
			SearchResourceWithExpressionRequest resourceRequest = restSession.getSearchResourceWithExpressionRequest(expressionXml);
			ResourceListResponse resourceResponse = resourceRequest.submit();
			// The body is returned as received, whatever response code came with it; the same
			// holds for the product and subscription branches.
			result = resourceResponse.getBody();
			break;
		case PRODUCT:
			SearchSimpleProductWithExpressionRequest productRequest = restSession.getSearchSimpleProductWithExpressionRequest(expressionXml);
			SimpleProductListResponse productResponse = productRequest.submit();
			result = productResponse.getBody();
			break;
		case SUBSCRIPTION:
			SearchSubscriptionWithExpressionRequest subscriptionRequest = restSession.getSearchSubscriptionWithExpressionRequest(expressionXml);
			SubscriptionListResponse subscriptionResponse = subscriptionRequest.submit();
			result = subscriptionResponse.getBody();
			break;
		// Any query type other than the three handled leaves result null, so the method returns
		// null without sending a request.
		default:
			break;
		}
		return result;
	}
}
