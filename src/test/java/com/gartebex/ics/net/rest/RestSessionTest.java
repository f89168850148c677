/*
 * Drives RestSession's request factories and the raw request classes of the rest.request package
 * against a fresh IcsStandIn server, through a RequestDispatcher built over a caller-supplied
 * HttpClient. Each request object is built first; submit() then sends it and returns a reply that
 * is either parsed into model objects or read as its raw body. isSuccessful() is read afterwards,
 * once the reply status is known. Some checks read state back through the inherited RestIcsApi
 * with this RestSession, so writes made by one path are verified by another. The last test swaps
 * in a local HttpServer that refuses session creation, to check how errors and empty replies are
 * reported.
 */
package com.gartebex.ics.net.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.expression.PropertyExpression;
import com.gartebex.ics.expression.PropertyFilter;
import com.gartebex.ics.expression.PropertyFilterOperation;
import com.gartebex.ics.model.Entitlement;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.IdentitySearch;
import com.gartebex.ics.model.License;
import com.gartebex.ics.model.LicenseDefinition;
import com.gartebex.ics.model.LicenseType;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.Resource;
import com.gartebex.ics.model.ResourceNode;
import com.gartebex.ics.net.rest.request.AbstractRequest;
import com.gartebex.ics.net.rest.request.CreateLicenseRequest;
import com.gartebex.ics.net.rest.request.CreateResourceRequest;
import com.gartebex.ics.net.rest.request.CreateResourceWithParentsRequest;
import com.gartebex.ics.net.rest.request.DeleteLicenseRequest;
import com.gartebex.ics.net.rest.request.DeleteResourceRequest;
import com.gartebex.ics.net.rest.request.ReadLicenseRequest;
import com.gartebex.ics.net.rest.request.ReadRootIdentityNodesRequest;
import com.gartebex.ics.net.rest.request.ReadRootResourceNodesRequest;
import com.gartebex.ics.net.rest.request.RequestDispatcher;
import com.gartebex.ics.net.rest.request.RestResource;
import com.gartebex.ics.net.rest.request.SearchResourceWithIdentityIdRequest;
import com.gartebex.ics.net.rest.request.UpdateEntityPropertiesRequest;
import com.gartebex.ics.net.rest.request.UpdateResourceNodeRequest;
import com.gartebex.ics.net.rest.request.UpdateResourceRequest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * RestSession's public requests beyond IcsApi, and the raw resource and licence requests, against
 * the stand-in and its sample data.
 */
public class RestSessionTest extends StandInTestBase {

    private RequestDispatcher dispatcher;
    private RestSession session;

    @Before
    public void createSession() throws Exception {
        // A caller's own HttpClient, pointed at the stand-in, carries every request.
        HttpClient client = new HttpClient(new MultiThreadedHttpConnectionManager());
        // The port is the free one the server bound for this test, so the client has to be pointed
        // at it after the server starts.
        client.getHostConfiguration().setHost("127.0.0.1", server.getPort());
        dispatcher = new RequestDispatcher(client);
        // One RestSession is made per test. Its id is also passed to the raw requests, which take
        // the dispatcher and session id directly.
        session = new RestSession(dispatcher);
    }

    private static Id id(String value) {
        return ModelFactory.createId(value);
    }

    /** Submits the request and returns the body of its reply, failing when the request is not successful. */
    private static String submit(AbstractRequest request) throws IcsException {
        // The body doubles as the assertion message, so a refused request shows the server's error
        // document.
        String body = request.submit().getBody();
        assertTrue(body, request.isSuccessful());
        return body;
    }

    private static Resource resource(String id, String name) {
        Resource resource = ModelFactory.createResource();
        // A null id leaves the choice to the server; IcsStandIn then mints a new res id.
        resource.setId(id == null ? null : id(id));
        resource.setProperty("name", name);
        return resource;
    }

    /** The ids of the resources named so. */
    private List<String> named(String name) throws IcsException {
        PropertyExpression expression = new PropertyExpression();
        // The server compares an equals filter with the property exactly, so only resources with
        // precisely this name come back.
        expression.addPropertyFilter(new PropertyFilter("name", PropertyFilterOperation.EQUALS, name));
        List<String> ids = new ArrayList<String>();
        for (Resource resource : session.getSearchResourceWithExpressionRequest(expression).submit().parse()) {
            ids.add(resource.getId().getValue());
        }
        return ids;
    }

    /** The ids of the parents of the resource's node, read back from the server. */
    private List<String> parents(String resourceId) throws IcsException {
        List<String> ids = new ArrayList<String>();
        // Parents come from the resourceNode reply, in the order the server stores them.
        for (Resource parent : session.getReadResourceNodeRequest(id(resourceId)).submit().parse().getParents()) {
            ids.add(parent.getId().getValue());
        }
        return ids;
    }

    @Test
    public void readAndCreateLicences() throws Exception {
        // lic1 from the sample data is a subscription licence, with its subscription id carried as
        // a property.
        License licence = session.getReadLicenseRequest(id("lic1")).submit().parse();
        assertEquals("id100", licence.getIdentityId().getValue());
        assertEquals("res2", licence.getResourceId().getValue());
        assertEquals(LicenseType.SUBSCRIPTION, licence.getLicenseDefinition().getLicenseType());
        assertEquals("sub1", licence.getPropertyValue("subscriptionId"));

        License created = ModelFactory.createLicense();
        LicenseDefinition definition = ModelFactory.createLicenseDefinition();
        definition.setId(id("ld1"));
        created.setLicenseDefinition(definition);
        created.setIdentityId(id("id204"));
        created.setResourceId(id("res4"));
        // An activation time already past makes the new licence active. The search by identity
        // needs this, since without the allLicenses attribute IcsStandIn returns active licences
        // only.
        created.setProperty("activateDateTime", "2020-01-01T00:00:00");
        CreateLicenseRequest create = session.getCreateLicenseRequest(created);
        // The create reply parses to null, so success is checked through isSuccessful instead.
        assertNull(create.submit().parse());
        assertTrue(create.isSuccessful());

        IdentitySearch search = ModelFactory.createIdentitySearch();
        search.setIdentityId("id204");
        List<License> found = session.getSearchLicenseByIdentityRequest(search).submit().parse();
        // Only the definition id was sent, and the type comes back from the server. IcsStandIn
        // copies the whole definition from a stored licence that already uses ld1.
        assertEquals("res4", found.get(0).getResourceId().getValue());
        assertEquals(LicenseType.SUBSCRIPTION, found.get(0).getLicenseDefinition().getLicenseType());
    }

    @Test
    public void updatePropertiesOfIdentityResourceSubscriptionAndLicence() throws Exception {
        Map<String, String> note = Collections.singletonMap("note", "R1");
        // Despite its name, the request updates any of these four kinds, chosen by the
        // RestResource value. Each is read back below through its own request.
        submit(session.getUpdateIdentityPropertiesRequest(RestResource.IDENTITY, id("id200"), note));
        submit(session.getUpdateIdentityPropertiesRequest(RestResource.RESOURCE, id("res2"), note));
        submit(session.getUpdateIdentityPropertiesRequest(RestResource.SUBSCRIPTION, id("sub1"), note));
        submit(session.getUpdateIdentityPropertiesRequest(RestResource.LICENSE, id("lic1"), note));
        assertEquals("R1", api.findIdentity(session, id("id200")).getPropertyValue("note"));
        assertEquals("R1", api.findResource(session, id("res2")).getPropertyValue("note"));
        assertEquals("R1", api.findSubscription(session, id("sub1")).getPropertyValue("note"));
        assertEquals("R1", session.getReadLicenseRequest(id("lic1")).submit().parse().getPropertyValue("note"));
        try {
            // A product is refused when the request is built, before anything is sent, so no
            // submit is called.
            session.getUpdateIdentityPropertiesRequest(RestResource.PRODUCT, id("prod1"), note);
            fail();
        } catch (IcsException expected) {
        }
    }

    @Test
    public void entitlementsOfAResourceForAnIdentity() throws Exception {
        SearchResourceWithIdentityIdRequest request = session.getSearchResourceWithIdentityIdRequest(id("res3"), id("id200"));
        // One entitlement comes back per identity asked about. For res3 it names lic3, the licence
        // that grants access; IcsStandIn follows licences held by the identity or its ancestors to
        // the resource or its ancestors.
        Entitlement entitlement = request.submit().parse().get(0);
        assertTrue(request.isSuccessful());
        assertTrue(entitlement.isAccessible());
        assertEquals("lic3", entitlement.getLicenseId().getValue());
        // No active licence of id200 or its ancestors reaches res4, so its entitlement is marked
        // not accessible.
        assertFalse(session.getSearchResourceWithIdentityIdRequest(id("res4"), id("id200")).submit().parse().get(0).isAccessible());
    }

    @Test
    public void rawResourceAndLicenceRequests() throws Exception {
        Id sessionId = session.getId();
        submit(new CreateResourceRequest(dispatcher, sessionId, resource(null, "Lungs")));
        // The new resource's id is known only by searching for its name.
        String lungs = named("Lungs").get(0);
        Resource renamed = resource(lungs, "Lungs and airways");
        // The update is addressed by id, so the resource keeps that id under its new name, and the
        // new name matches only this id.
        submit(new UpdateResourceRequest(dispatcher, sessionId, renamed));
        assertEquals(Collections.singletonList(lungs), named("Lungs and airways"));

        ResourceNode node = session.getReadResourceNodeRequest(id(lungs)).submit().parse();
        // A parent, with a name, is added to the node as read back, and the whole node is sent as
        // the update.
        node.addParent(resource("res1", "BMJ Journals"));
        submit(new UpdateResourceNodeRequest(dispatcher, sessionId, node));
        assertEquals(Arrays.asList("res1"), parents(lungs));
        ResourceNode journals = session.getReadResourceNodeRequest(id("res1")).submit().parse();
        // res1's children are listed in store order, and the new resource was stored after res1's
        // sample children, so it comes third.
        assertEquals(lungs, journals.getChildren().get(2).getId().getValue());

        ResourceNode withParents = ModelFactory.createResourceNode();
        withParents.setResource(resource(null, "Gut"));
        withParents.addParent(resource("res1", "BMJ Journals"));
        withParents.addParent(resource("res4", "Learning"));
        // One request creates the resource and links both parents, which come back in the order
        // added.
        submit(new CreateResourceWithParentsRequest(dispatcher, sessionId, withParents));
        assertEquals(Arrays.asList("res1", "res4"), parents(named("Gut").get(0)));

        String roots = submit(new ReadRootResourceNodesRequest(dispatcher, sessionId));
        // The root lists are checked as raw XML: res1 and res4 have no parents, while res2 has
        // one.
        assertTrue(roots, roots.contains("<id>res1</id>") && roots.contains("<id>res4</id>") && !roots.contains("<id>res2</id>"));
        roots = submit(new ReadRootIdentityNodesRequest(dispatcher, sessionId));
        // id110 is a root identity, and id200 has a parent.
        assertTrue(roots, roots.contains("<id>id110</id>") && !roots.contains("<id>id200</id>"));

        submit(new DeleteResourceRequest(dispatcher, sessionId, id(lungs)));
        // After deletion the lookup returns null rather than throwing.
        assertNull(api.findResource(session, id(lungs)));
        submit(new DeleteLicenseRequest(dispatcher, sessionId, id("lic2")));
        ReadLicenseRequest read = session.getReadLicenseRequest(id("lic2"));
        // Reading a deleted licence does not throw from submit; the failure shows only in
        // isSuccessful.
        read.submit();
        assertFalse(read.isSuccessful());
    }

    @Test
    public void refusedSessionCreateThrowsAndAReplyWithoutBodyIsReported() throws Exception {
        // A server that refuses session creation with an error document and answers anything else
        // with 204 No Content.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] error = "<error><statusCode>503</statusCode><message>Unavailable</message></error>".getBytes("UTF-8");
                // Only session creation is sent as POST here; every other request method gets the
                // empty reply.
                boolean create = exchange.getRequestMethod().equals("POST");
                // A length of -1 tells HttpExchange that no body follows, so nothing is written
                // for the 204 reply.
                exchange.sendResponseHeaders(create ? 503 : 204, create ? error.length : -1);
                if (create) {
                    exchange.getResponseBody().write(error);
                }
                exchange.close();
            }
        });
        refusing.start();
        try {
            try {
                // The message from the refused create's error document is carried into the
                // IcsException.
                new RestIcsApi("127.0.0.1", refusing.getAddress().getPort()).createSession();
                fail();
            } catch (IcsException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("Unavailable"));
            }
            // This dispatcher is built from host and port, with null as the last argument, rather
            // than from an HttpClient.
            RequestDispatcher refused = new RequestDispatcher("127.0.0.1", refusing.getAddress().getPort(), null);
            // Any session id will do, since the refusing server ignores it.
            DeleteLicenseRequest delete = new DeleteLicenseRequest(refused, session.getId(), id("lic2"));
            // A reply without a body gives an empty string rather than null, and a 204 is not
            // counted as success.
            assertEquals("", delete.submit().getBody());
            assertFalse(delete.isSuccessful());
        } finally {
            // Stopped in finally, so the extra server's port and thread are released even when an
            // assertion fails.
            refusing.stop(0);
        }
    }
}
