package com.gartebex.ics.net.rest.apicomponent;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Promotion;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.RestSession;
import com.gartebex.ics.net.rest.Utils;
import com.gartebex.ics.net.rest.request.EvaluatePromotionsByIdentityRequest;
import com.gartebex.ics.net.rest.request.EvaluatePromotionsBySessionRequest;
import com.gartebex.ics.net.rest.request.PromotionEligibilityForIdentityRequest;
import com.gartebex.ics.net.rest.request.PromotionEligibilityForSessionRequest;
import com.gartebex.ics.net.rest.request.RequestDispatcher;
import com.gartebex.ics.net.rest.response.PromotionEligibilityResponse;
import com.gartebex.ics.net.rest.response.PromotionListResponse;
import com.gartebex.ics.util.ErrorReportingLevel;
import com.gartebex.ics.util.ErrorReportingUtils;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Provides functionality for working with promotions.
 */
public class PromotionAndOfferComponent extends RestApiComponent {
	/**
	 * Passed to every error helper below, so failures in this component are logged under this
	 * class's category.
	 */
	private static final Logger LOG = Logger.getLogger(PromotionAndOfferComponent.class);

	public PromotionAndOfferComponent(RequestDispatcher requestDispatcher) {
		super(requestDispatcher);
	}

	/**
	 * Retrieves promotions evaluated for the identity referenced by {@code identityId} within the session represented by
	 * {@code session}.
	 * 
	 * @param session The session.
	 * @param identityId The ID of the identity for which promotions are to be evaluated.
	 * @return A list of promotions.
	 * @throws IcsException Thrown if an error occurred using the API.
	 */
	public List<Promotion> evaluatePromotions(Session session, Id identityId) throws IcsException {
		// The cast throws ClassCastException for any Session that is not a RestSession. All four
		// methods share this precondition.
		RestSession restSession = (RestSession)session;
		EvaluatePromotionsByIdentityRequest evaluatePromotionsByIdentityRequest = restSession.getEvaluatePromotionsByIdentityRequest(identityId);
		PromotionListResponse promotionListResponse = evaluatePromotionsByIdentityRequest.submit();
		// Success is read from the request after submit, not from the response. The response is
		// parsed only on this path; on failure only its code and messages are used.
		if(evaluatePromotionsByIdentityRequest.isSuccessful()) {
			return promotionListResponse.parse();
		}
		// The helper returns the exception instead of throwing it, so this throw is what ends the
		// method. No partial or empty list is ever returned on failure.
		throw ErrorReportingUtils.buildAndLogIcsException(LOG,
				"Error evaluating promotions for identity " + identityId.getValue() + "\n" +
				Utils.responseMessagesToString(promotionListResponse.getResponseCode(), promotionListResponse.getResponseMessages(), "\n"),
				ErrorReportingLevel.ERROR);
	}

	/**
	 * Retrieves promotions evaluated for the session represented by {@code session}.
	 * 
	 * @param session The session.
	 * @return A list of promotions.
	 * @throws IcsException Thrown if an error occurred using the API.
	 */
	public List<Promotion> evaluatePromotions(Session session) throws IcsException {
		// This follows the same flow as the identity variant but is scoped to the session alone.
		// There is no not-found branch, so any unsuccessful response becomes an IcsException.
		RestSession restSession = (RestSession)session;
		EvaluatePromotionsBySessionRequest evaluatePromotionsBySessionRequest = restSession.getEvaluatePromotionsBySessionRequest();
		PromotionListResponse promotionListResponse = evaluatePromotionsBySessionRequest.submit();
		if(evaluatePromotionsBySessionRequest.isSuccessful()) {
			return promotionListResponse.parse();
		}
		throw ErrorReportingUtils.buildAndLogIcsException(LOG,
				"Error evaluating promotions for session " + session.getId().getValue() + "\n" +
				Utils.responseMessagesToString(promotionListResponse.getResponseCode(), promotionListResponse.getResponseMessages(), "\n"),
				ErrorReportingLevel.ERROR);
	}

	/**
	 * Checks the eligibility of the identity referenced by {@code identityId} for the promotion referenced by
	 * {@code promotionId} within the session referenced by {@code session}.
	 * 
	 * @param session The session.
	 * @param promotionId The ID of the promotion.
	 * @param identityId The ID of the identity.
	 * @return {@code true} if the identity referenced by {@code identityId} is eligible for the promotion referenced by
	 *         {@code promotionId}; {@code false} otherwise.
	 * @throws IcsException Thrown if an error occurred using the API.
	 */
	public boolean isIdentityEligibleForPromotion(Session session, Id promotionId, Id identityId) throws IcsException {
		RestSession restSession = (RestSession)session;
		PromotionEligibilityForIdentityRequest promotionEligibilityForIdentityRequest = restSession.getPromotionEligibilityForIdentityRequest(promotionId, identityId);
		PromotionEligibilityResponse promotionEligibilityResponse = promotionEligibilityForIdentityRequest.submit();
		// parse() yields the eligibility flag. False is a successful answer, while a failed
		// request always throws, so callers can tell "not eligible" apart from "could not check".
		if(promotionEligibilityForIdentityRequest.isSuccessful()) {
			return promotionEligibilityResponse.parse();
		}
		throw ErrorReportingUtils.buildAndLogIcsException(LOG,
				"Error checking promotion (" + promotionId.getValue() + ") eligibility for identity " + identityId.getValue() + " within session " + session.getId().getValue() + "\n" +
				Utils.responseMessagesToString(promotionEligibilityResponse.getResponseCode(), promotionEligibilityResponse.getResponseMessages(), "\n"),
				ErrorReportingLevel.ERROR);
	}

	/**
	 * Checks the eligibility of the session referenced by {@code session} for the promotion referenced by
	 * {@code promotionId}.
	 * 
	 * @param session The session.
	 * @param promotionId The ID of the promotion.
	 * @return {@code true} if the session is eligible for the promotion referenced by {@code promotionId};
	 *         {@code false} otherwise.
	 * @throws IcsException Thrown if an error occurred using the API.
	 */
	public boolean isSessionEligibleForPromotion(Session session, Id promotionId) throws IcsException {
		RestSession restSession = (RestSession)session;
		PromotionEligibilityForSessionRequest promotionEligibilityForSessionRequest = restSession.getPromotionEligibilityForSessionRequest(promotionId);
		// This follows the same flow as the identity check, with the session's own ID used only in
		// the error message.
		PromotionEligibilityResponse promotionEligibilityResponse = promotionEligibilityForSessionRequest.submit();
		if(promotionEligibilityForSessionRequest.isSuccessful()) {
			return promotionEligibilityResponse.parse();
		}
		throw ErrorReportingUtils.buildAndLogIcsException(LOG,
				"Error checking promotion (" + promotionId.getValue() + ") eligibility session " + session.getId().getValue() + "\n" +
				Utils.responseMessagesToString(promotionEligibilityResponse.getResponseCode(), promotionEligibilityResponse.getResponseMessages(), "\n"),
				ErrorReportingLevel.ERROR);
	}
}
