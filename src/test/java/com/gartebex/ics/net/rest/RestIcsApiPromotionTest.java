/*
 * Checks how RestIcsApi answers membership-number checks, promotion searches by name, promotion
 * evaluation and promotion eligibility. Each test opens its own session and compares the answers
 * with fixed sample records. The two helpers turn string literals into Id values and reduce
 * promotion lists to their id strings, so expected results can be written as short ordered string
 * lists. Guest sessions are compared with sessions signed in as alice to show which promotions
 * depend on the identities a session holds.
 */
package com.gartebex.ics.net.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Price;
import com.gartebex.ics.model.PricingOverrides;
import com.gartebex.ics.model.Promotion;
import com.gartebex.ics.net.IcsApi;
import com.gartebex.ics.net.Session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The external membership and promotion jobs of RestIcsApi against the stand-in and its sample data.
 */
public class RestIcsApiPromotionTest extends StandInTestBase {

    /**
     * Lets calls pass ids as literals; where no identity is meant, the tests pass null directly
     * instead of calling this.
     */
    private static Id id(String value) {
        return ModelFactory.createId(value);
    }

    /**
     * Keeps the order of the input, so comparing with Arrays.asList also checks the order in which
     * the api returned the promotions; an empty input gives an empty list.
     */
    private static List<String> promotionIds(List<Promotion> promotions) {
        List<String> ids = new ArrayList<String>();
        for (Promotion promotion : promotions) {
            ids.add(promotion.getId().getValue());
        }
        return ids;
    }

    @Test
    public void bmaMembershipNumberInUseOnlyByAnotherIndividual() throws Exception {
        Session session = api.createSession();
        // The third argument names an identity to leave out. 1000001 is held by id200, so it
        // counts as in use when id201 or nobody is left out, and not when id200 itself is.
        assertTrue(api.isBmaMembershipNumberInUse(session, "1000001", id("id201")));
        assertTrue(api.isBmaMembershipNumberInUse(session, "1000001", null));
        assertFalse(api.isBmaMembershipNumberInUse(session, "1000001", id("id200")));
        // 1000501 reports false even with nobody left out; going by the test name, only numbers
        // held by individuals count.
        assertFalse(api.isBmaMembershipNumberInUse(session, "1000501", null));
        assertFalse(api.isBmaMembershipNumberInUse(session, "9999999", null));
    }

    @Test
    public void gmcMembershipNumberInUse() throws Exception {
        Session session = api.createSession();
        assertTrue(api.isGmcMembershipNumberInUse(session, "7000001"));
        assertFalse(api.isGmcMembershipNumberInUse(session, "7999999"));
        // The three-argument form leaves out an identity in the same way as the BMA check: 7000001
        // belongs to id200, so it is in use from id201's view and free from id200's.
        assertTrue(api.isGmcMembershipNumberInUse(session, "7000001", id("id201")));
        assertFalse(api.isGmcMembershipNumberInUse(session, "7000001", id("id200")));
        try {
            // a null session fails on any request, so the blank number is refused before one is sent
            api.isGmcMembershipNumberInUse(null, " ", id("id200"));
            fail();
        } catch (IcsException e) {
            // The exact message is compared, so rewording it in the api breaks this test.
            assertEquals("No GMC number entered.", e.getMessage());
        }
    }

    @Test
    public void promotionsByName() throws Exception {
        Session session = api.createSession();
        // One match gives a one-element list; a name with no match gives an empty list, not null.
        assertEquals(Arrays.asList("promo2"), promotionIds(api.findPromotionsByName(session, "Open offer")));
        assertTrue(api.findPromotionsByName(session, "No such offer").isEmpty());
    }

    @Test
    public void evaluatePromotionsForTheSessionAndForOneIdentity() throws Exception {
        Session guest = api.createSession();
        // Evaluating for id201 through the guest session gives the same single promo2 as the guest
        // session alone.
        assertEquals(Arrays.asList("promo2"), promotionIds(api.evaluatePromotions(guest)));
        assertEquals(Arrays.asList("promo2"), promotionIds(api.evaluatePromotions(guest, id("id201"))));
        Session alice = api.createSession("alice", "alice-pw", null, null);
        // Signing in as alice adds promo1 ahead of promo2, so the result depends on the identities
        // the session holds.
        assertEquals(Arrays.asList("promo1", "promo2"), promotionIds(api.evaluatePromotions(alice)));

        // With id200 named explicitly, the guest session gets promo1 at index 0 and promo2 at
        // index 1, which the later lines rely on.
        List<Promotion> promotions = api.evaluatePromotions(guest, id("id200"));
        Promotion promotion = promotions.get(0);
        // One concatenated string pins every scalar field of promo1 in a fixed order, including
        // the scale of the revenue amount (0.00) and the printed form of the group list.
        assertEquals("promo1 prod2 0 GBP 0.00 memberOfGroup anyContext never Northfield student offer [id100]",
                promotion.getId().getValue() + " " + promotion.getProductId().getValue() + " "
                + promotion.getSubscriptionCount() + " " + promotion.getRevenueCurrency() + " "
                + promotion.getRevenueAmount() + " " + promotion.getIdentityRuleName() + " "
                + promotion.getContextRuleName() + " " + promotion.getExpirationRuleName() + " "
                + promotion.getPropertyValue("name") + " " + promotion.getGroups());
        PricingOverrides overrides = promotion.getPricingOverrides().get(0);
        assertEquals(1, promotion.getPricingOverrides().size());
        assertEquals("po1", overrides.getId().getValue());
        // Prices are flattened to "currency amount" strings, so both their order and their
        // two-decimal scale are compared.
        List<String> prices = new ArrayList<String>();
        for (Price price : overrides.getPrices()) {
            prices.add(price.getCurrency() + " " + price.getAmount());
        }
        assertEquals(Arrays.asList("GBP 10.00", "USD 15.00"), prices);
        // BigDecimal.equals also compares scale, so promo2's first override price must come back
        // as 50.00; 50.0 would fail.
        assertEquals(new BigDecimal("50.00"), promotions.get(1).getPricingOverrides().get(0).getPrices().get(0).getAmount());
        // promo2 has no groups, which fits its reaching the guest session above.
        assertTrue(promotions.get(1).getGroups().isEmpty());
    }

    @Test
    public void identityEligibleForPromotionThroughItsOrganisation() throws Exception {
        // Holding the api as IcsApi checks the eligibility call through the interface type.
        IcsApi icsApi = api;
        Session session = api.createSession();
        // Eligibility is asked of an identity, not of the anonymous session: id200 qualifies for
        // promo1 and id201 does not, while promo2 is open to id201 as well.
        assertTrue(icsApi.isIdentityEligibleForPromotion(session, id("id200"), id("promo1")));
        assertFalse(icsApi.isIdentityEligibleForPromotion(session, id("id201"), id("promo1")));
        assertTrue(icsApi.isIdentityEligibleForPromotion(session, id("id201"), id("promo2")));
    }

    @Test
    public void sessionEligibleForPromotion() throws Exception {
        Session session = api.createSession();
        // The same Session object changes its answer for promo1 once authenticate adds alice, so
        // each call works from the session's current identities.
        assertFalse(api.isSessionEligibleForPromotion(session, id("promo1")));
        assertTrue(api.isSessionEligibleForPromotion(session, id("promo2")));
        api.authenticate(session, "alice", "alice-pw", null, null);
        assertTrue(api.isSessionEligibleForPromotion(session, id("promo1")));
    }
}
