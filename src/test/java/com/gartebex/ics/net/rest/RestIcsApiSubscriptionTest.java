/*
 * Runs RestIcsApi's subscription, licence, product and resource queries over HTTP against the
 * IcsStandIn server. StandInTestBase starts that server afresh with the sample data file before
 * each test, so no test sees another's changes. JUnit 4 runs the base class's @Before method
 * before this class's, so api already points at the new server when createSession runs. identity()
 * resolves sample ids through the one session, and sorted() reduces replies to sorted id strings
 * so that the assertions do not depend on reply order. The expected ids encode relations held in
 * the sample data and change with it.
 */
package com.gartebex.ics.net.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Entity;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.License;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Subscription;
import com.gartebex.ics.net.InvalidIdentityException;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.util.PropertyConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The subscription and licence jobs of RestIcsApi against the stand-in and its sample data.
 */
public class RestIcsApiSubscriptionTest extends StandInTestBase {

    /**
     * Replaced before each test, and every call in a test goes through it.
     */
    private Session session;

    @Before
    public void createSession() throws Exception {
        session = api.createSession();
    }

    private Identity identity(String id) throws Exception {
        return api.findIdentity(session, ModelFactory.createId(id));
    }

    /** The id values of the entities, sorted. */
    private static List<String> sorted(List<? extends Entity> entities) {
        // Sorting makes the comparison independent of the order the server lists entities in.
        // Duplicates are kept, so an entity listed twice would fail the assertion.
        List<String> ids = new ArrayList<String>();
        for (Entity entity : entities) {
            ids.add(entity.getId().getValue());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void createAndOpenFreeSubscriptions() throws Exception {
        Identity carol = identity("id202");
        Date expiry = PropertyConverter.stringToDateTime("2098-06-30T00:00:00");
        // The integer argument comes back as the subscription's jfsProductId property, and the
        // expiry comes back as the licence's expires value in the same date-time form. The
        // licence's resource is the one that prod3's deliverable names in the sample data.
        api.createAndOpenFreeSubscription(session, carol, "prod3", 42, "RATE1", expiry);
        List<License> licences = api.getLicenses(session, carol, false);
        assertEquals(1, licences.size());
        assertEquals("res3", licences.get(0).getResourceId().getValue());
        assertEquals("2098-06-30T00:00:00", licences.get(0).getPropertyValue("expires"));
        Subscription subscription = api.findSubscription(session,
                ModelFactory.createId(licences.get(0).getPropertyValue("subscriptionId")));
        assertEquals("USD", subscription.getCurrency());
        assertEquals("42", subscription.getPropertyValue("jfsProductId"));

        Date start = PropertyConverter.stringToDateTime("2097-01-01T00:00:00");
        // With a start in the future the new licence is not active, so getLicenses still counts
        // one. getAllLicenses also lists inactive licences, and the new one is second because it
        // was created after the first.
        api.createAndOpenFreeSubscription(session, carol, "prod1", 42, "RATE1", start, expiry);
        assertEquals(1, api.getLicenses(session, carol, false).size());
        License future = api.getAllLicenses(session, carol).get(1);
        assertEquals("prod1", future.getPropertyValue("productId"));
        assertEquals("2097-01-01T00:00:00", future.getPropertyValue("activateDateTime"));
    }

    @Test
    public void freeSubscriptionErrors() throws Exception {
        Date now = new Date();
        try {
            // An expiry one second before the start is refused, with a message naming the start as
            // after the expiry.
            api.createAndOpenFreeSubscription(session, identity("id202"), "prod3", 42, "RATE1", now, new Date(now.getTime() - 1000));
            fail();
        } catch (IcsException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("is after expiry date"));
        }
        try {
            api.createAndOpenFreeSubscription(session, identity("id204"), "prod3", 42, "RATE1", now);
            fail();
        } catch (InvalidIdentityException expected) {
        }
        // getAllLicenses includes inactive licences, so an empty list shows that neither refused
        // call created anything for id202.
        assertTrue(api.getAllLicenses(session, identity("id202")).isEmpty());
    }

    @Test
    public void licencesWithAndWithoutAncestorsAndAll() throws Exception {
        Identity alice = identity("id200");
        // id200 holds no active licence itself. lic1 and lic3 only appear when ancestors' licences
        // are included, and its own lic2 appears only in getAllLicenses, which here lists inactive
        // licences but none inherited.
        assertTrue(api.getLicenses(session, alice, false).isEmpty());
        assertEquals(Arrays.asList("lic1", "lic3"), sorted(api.getLicenses(session, alice, true)));
        assertEquals(Arrays.asList("lic2"), sorted(api.getAllLicenses(session, alice)));
    }

    @Test
    public void subscriptions() throws Exception {
        assertEquals(Arrays.asList("sub1", "sub3"), sorted(api.getSubscriptions(session, identity("id200"), true)));
    }

    @Test
    public void subscribedProductsOfAnIdentityAndOfTheSession() throws Exception {
        assertEquals(Arrays.asList("prod1", "prod3"), sorted(api.getSubscribedProducts(session, identity("id200"), true)));
        // This session is authenticated by username and password, and id102 is then added to it by
        // id. getCurrentSubscribedProducts answers for the session's own identities rather than
        // for one passed in.
        Session alice = api.createSession("alice", "alice-pw", "192.0.2.1", null);
        api.addIdentitiesToSessionById(alice, Arrays.asList(ModelFactory.createId("id102")));
        assertEquals(Arrays.asList("prod1", "prod4"), sorted(api.getCurrentSubscribedProducts(alice, false)));
    }

    @Test
    public void subscribedResourcesWithAndWithoutDescendants() throws Exception {
        assertEquals(Arrays.asList("res2"), sorted(api.getSubscribedResources(session, identity("id100"), false)));
        assertEquals(Arrays.asList("res2", "res3"), sorted(api.getSubscribedResources(session, identity("id200"), true)));
        assertEquals(Arrays.asList("res1", "res2", "res3"),
                sorted(api.getSubscribedResources(session, identity("id102"), false, true)));
    }

    @Test
    public void hadLicenceToProductOnDate() throws Exception {
        Session alice = api.createSession("alice", "alice-pw", "192.0.2.1", null);
        Date inside = PropertyConverter.stringToDate("2018-06-01");
        // prod2 was licensed on the inside day but not on the other two dates, which lie before
        // and after the licensed period, so the assertions pin both ends of that licence's window.
        assertTrue(api.hadLicenceToProductOnDate(alice, ModelFactory.createId("prod2"), inside, true));
        assertFalse(api.hadLicenceToProductOnDate(alice, ModelFactory.createId("prod2"), PropertyConverter.stringToDate("2017-12-31"), true));
        assertFalse(api.hadLicenceToProductOnDate(alice, ModelFactory.createId("prod2"), PropertyConverter.stringToDate("2019-01-02"), true));
        // For prod1 at the current time only the last flag changes the answer: true gives false
        // and false gives true.
        assertFalse(api.hadLicenceToProductOnDate(alice, ModelFactory.createId("prod1"), new Date(), true));
        assertTrue(api.hadLicenceToProductOnDate(alice, ModelFactory.createId("prod1"), new Date(), false));
    }
}
