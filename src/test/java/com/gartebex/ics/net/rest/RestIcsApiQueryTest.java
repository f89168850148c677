/*
 * Exercises the read-only lookups of RestIcsApi: single records by id or by an external key,
 * identity searches by property value, and raw XML property-expression queries whose reply text is
 * searched for expected ids. Each lookup is tried on a known sample record and on an unknown key,
 * and the unknown key must give null rather than an exception. The licence test is the only one
 * that writes data: it adds a second licence for the same subscription through the session's own
 * create request, after which the lookup must fail.
 */
package com.gartebex.ics.net.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.License;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Subscription;
import com.gartebex.ics.net.PropertyExpressionQueryType;
import com.gartebex.ics.net.Session;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The query jobs of RestIcsApi against the stand-in and its sample data.
 */
public class RestIcsApiQueryTest extends StandInTestBase {

    @Test
    public void licenceForSubscription() throws Exception {
        // The cast gives access to getCreateLicenseRequest, which is used below to write a record
        // directly.
        RestSession session = (RestSession) api.createSession();
        License licence = api.findLicenceForSubscription(session, ModelFactory.createId("sub1"));
        assertEquals("lic1", licence.getId().getValue());
        assertEquals("res2", licence.getResourceId().getValue());
        // An unknown subscription id gives null, not an exception.
        assertNull(api.findLicenceForSubscription(session, ModelFactory.createId("sub999")));

        // The new licence has sub1's identity id100 and resource res2, and names sub1 in its
        // subscriptionId property, so sub1 now has two matching licences.
        License second = ModelFactory.createLicense();
        second.setIdentityId(ModelFactory.createId("id100"));
        second.setResourceId(ModelFactory.createId("res2"));
        second.setProperty("subscriptionId", "sub1");
        // submit sends the request at once, so the later lookup in this test sees the added
        // licence.
        session.getCreateLicenseRequest(second).submit();
        try {
            api.findLicenceForSubscription(session, ModelFactory.createId("sub1"));
            fail();
        } catch (IcsException e) {
            // Only part of the message is checked; passing the full message as the assertion text
            // shows what came back if the check fails.
            assertTrue(e.getMessage(), e.getMessage().contains("Multiple licences"));
        }
    }

    @Test
    public void findIdentities() throws Exception {
        Session session = api.createSession();
        assertEquals("Alice Archer", api.findIdentity(session, ModelFactory.createId("id200")).getPropertyValue("name"));
        assertNull(api.findIdentity(session, ModelFactory.createId("id999")));
        assertEquals("id200", api.findIdentityByJfsCustomerId(session, "5000001").getId().getValue());
        assertNull(api.findIdentityByJfsCustomerId(session, "5999999"));
        // "Alice" finds the identity of the user alice, so this lookup ignores case for this data.
        assertEquals("id200", api.findIdentityByUsername(session, "Alice").getId().getValue());
        assertNull(api.findIdentityByUsername(session, "nobody"));
        assertEquals("id202", api.findIdentityByFederatedId(session, "athens-carol").getId().getValue());

        // emailAddress/0 addresses the first value of a multi-valued property, the same
        // slash-index form as roamingIdDate/0.
        List<Identity> plain = api.findIdentitiesByPropertyValue(session, "emailAddress/0", "alice@example.org");
        assertEquals(Arrays.asList("id200"), ids(plain));
        // The three-argument form leaves authentications empty; passing true on the next call
        // loads them, so the flag decides whether authentication records are filled in.
        assertTrue(plain.get(0).getAuthentications().isEmpty());
        List<Identity> full = api.findIdentitiesByPropertyValue(session, "emailAddress/0", "alice@example.org", true);
        assertEquals("alice", full.get(0).getAuthentications().get(0).getUsername());
    }

    @Test
    public void findProductDeliverableSubscriptionAndResource() throws Exception {
        Session session = api.createSession();
        assertEquals("dlv1", api.findProduct(session, ModelFactory.createId("prod1")).getDeliverableId());
        assertEquals("res2", api.findDeliverable(session, ModelFactory.createId("dlv1")).getResourceId().getValue());
        Subscription subscription = api.findSubscription(session, ModelFactory.createId("sub1"));
        assertEquals("id100", subscription.getIdentityId().getValue());
        assertEquals("prod1", subscription.getProductId().getValue());
        // Money is compared as BigDecimal including scale, so 120.00 and 0.20 must keep two
        // decimals; costs are grouped by a key, here "product", and each group is a list.
        assertEquals(new BigDecimal("120.00"), subscription.getPostTaxTotal());
        assertEquals(new BigDecimal("0.20"), subscription.getCosts().get("product").get(0).getTaxRate());
        assertEquals("Heart", api.findResource(session, ModelFactory.createId("res2")).getPropertyValue("name"));

        assertNull(api.findProduct(session, ModelFactory.createId("prod999")));
        assertNull(api.findDeliverable(session, ModelFactory.createId("dlv999")));
        assertNull(api.findSubscription(session, ModelFactory.createId("sub999")));
        assertNull(api.findResource(session, ModelFactory.createId("res999")));
    }

    @Test
    public void rawPropertyExpressionQueries() throws Exception {
        Session session = api.createSession();
        // Filter for records whose name matches the pattern T.*; the same XML is sent for
        // resources and for products.
        String byName = "<propertyExpression><propertyFilter><propertyName>name</propertyName><operation>matches</operation>"
                + "<filterValue>T.*</filterValue></propertyFilter></propertyExpression>";
        String resources = api.executePropertyExpressionQuery(session, PropertyExpressionQueryType.RESOURCE, byName);
        // Replies are raw XML strings, so ids are checked by substring; each check also names a
        // record the filter must leave out, and the reply is the assertion message.
        assertTrue(resources, resources.contains("<id>res3</id>") && !resources.contains("<id>res2</id>"));
        String products = api.executePropertyExpressionQuery(session, PropertyExpressionQueryType.PRODUCT, byName);
        assertTrue(products, products.contains("<id>prod3</id>") && !products.contains("<id>prod1</id>"));
        // Subscriptions are filtered by identityId equality instead: id200 owns sub2, while sub1
        // belongs to id100, as checked earlier.
        String subscriptions = api.executePropertyExpressionQuery(session, PropertyExpressionQueryType.SUBSCRIPTION,
                "<propertyExpression><propertyFilter><propertyName>identityId</propertyName><operation>equals</operation>"
                + "<filterValue>id200</filterValue></propertyFilter></propertyExpression>");
        assertTrue(subscriptions, subscriptions.contains("<id>sub2</id>") && !subscriptions.contains("<id>sub1</id>"));
    }
}
