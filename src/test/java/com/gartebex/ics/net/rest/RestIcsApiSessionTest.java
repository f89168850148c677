/*
 * Tests how RestIcsApi builds and changes sessions: anonymous sessions, sign-in by username and
 * password with an optional address, sign-in through an external id, shell identities found by
 * email, and identities added by name or by id. After each step the tests read back the session's
 * identities in order, the signed-in individual, and its roamingIdDate/0 property, whose value is
 * an organisation id, a tilde and a date. Sessions built this way then feed checks on resource
 * authorisation, the primary organisation, administrators and OpenURL data. terminateSession ends
 * a session, and further use of it fails with InvalidSessionException.
 */
package com.gartebex.ics.net.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.IdentityType;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.net.IdentityNotFoundException;
import com.gartebex.ics.net.IndividualIdentityInSessionException;
import com.gartebex.ics.net.InvalidIdentityException;
import com.gartebex.ics.net.InvalidSessionException;
import com.gartebex.ics.net.NoAuthenticationDataException;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.request.RestResource;
import com.gartebex.ics.util.PropertyConverter;
import com.gartebex.openurl.OpenURLInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

/**
 * The session jobs of RestIcsApi against the stand-in and its sample data.
 */
public class RestIcsApiSessionTest extends StandInTestBase {

    @Test
    public void anonymousSessionHoldsOnlyTheGuest() throws Exception {
        // An anonymous session holds only the guest, which getIdentities lists only when its flag
        // is true; with nobody signed in, getIndividual returns null.
        Session session = api.createSession();
        assertEquals(Arrays.asList("guest"), ids(api.getIdentities(session, true)));
        assertTrue(api.getIdentities(session, false).isEmpty());
        assertNull(api.getIndividual(session));
    }

    @Test
    public void sessionWithCredentialsSetsUpRoamingToTheOrganisationOfTheAddress() throws Exception {
        // The trailing false turns roaming off: id100 still joins the session, but no
        // roamingIdDate is written.
        Session withoutRoaming = api.createSession("alice", "alice-pw", "192.0.2.1", null, false);
        assertEquals(Arrays.asList("id200", "id100"), ids(api.getIdentities(withoutRoaming, false)));
        assertNull(api.getIndividual(withoutRoaming).getPropertyValue("roamingIdDate/0"));

        // The four-argument form writes a roaming entry, and "Alice" signs in as alice regardless
        // of case; roamingIdDate/0 becomes id100, a tilde and today's date as formatted by
        // PropertyConverter.
        Session session = api.createSession("Alice", "alice-pw", "192.0.2.1", null);
        assertEquals(Arrays.asList("id200", "id100"), ids(api.getIdentities(session, false)));
        assertEquals("id100~" + PropertyConverter.dateToString(new Date()),
                api.getIndividual(session).getPropertyValue("roamingIdDate/0"));

        // The organisation loses its roaming period: the stored relationship is kept as it is.
        ((RestSession) session).getUpdateIdentityPropertiesRequest(RestResource.IDENTITY, ModelFactory.createId("id100"),
                Collections.singletonMap("roamingPeriod", "")).submit();
        Session again = api.createSession("alice", "alice-pw", "192.0.2.1", null);
        assertEquals(Arrays.asList("id200", "id100"), ids(api.getIdentities(again, false)));
        assertEquals("id100~" + PropertyConverter.dateToString(new Date()),
                api.getIndividual(again).getPropertyValue("roamingIdDate/0"));
    }

    @Test
    public void sessionWithCredentialsDropsExpiredRoamingAndJoinsTheValidOrganisation() throws Exception {
        // bob signs in with roaming on and no address; only id102 is left in his roaming entries,
        // at index 0.
        Session session = api.createSession("bob", "bob-pw", null, null, true);
        assertEquals(Arrays.asList("id201", "id102"), ids(api.getIdentities(session, false)));
        assertEquals("id102~2024-01-01", api.getIndividual(session).getPropertyValue("roamingIdDate/0"));
        // Indexes 1 and 2 come back null, so the dropped entries are removed rather than left in
        // place.
        assertNull(api.getIndividual(session).getPropertyValue("roamingIdDate/1"));
        assertNull(api.getIndividual(session).getPropertyValue("roamingIdDate/2"));
    }

    @Test
    public void credentialErrors() throws Exception {
        try {
            // A wrong password raises a plain IcsException, checked by a substring of its message.
            api.createSession("alice", "wrong", null, null);
            fail();
        } catch (IcsException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Invalid username or password."));
        }
        try {
            // A blank username, a null password and an empty address count as no authentication
            // data, and raise NoAuthenticationDataException rather than a credential error.
            api.createSession(" ", null, "", null);
            fail();
        } catch (NoAuthenticationDataException expected) {
        }
        Session session = api.createSession("alice", "alice-pw", null, null);
        try {
            // A session that already holds an individual refuses a second one.
            api.authenticate(session, "bob", "bob-pw", null, null);
            fail();
        } catch (IndividualIdentityInSessionException expected) {
        }
    }

    @Test
    public void bindAndValidityOfSessionIds() throws Exception {
        Session session = api.createSession("alice", "alice-pw", null, null);
        String sessionId = session.getId().getValue();
        assertTrue(api.isSessionValid(sessionId));
        // bindSession rebuilds a session from the id string alone, and the rebuilt session carries
        // the same individual.
        assertEquals("id200", api.getIndividual(api.bindSession(sessionId)).getId().getValue());

        // An unknown id gives false from isSessionValid but an exception from bindSession.
        assertFalse(api.isSessionValid("no-such-session"));
        try {
            api.bindSession("no-such-session");
            fail();
        } catch (InvalidSessionException expected) {
        }
    }

    @Test
    public void reauthenticateIndividual() throws Exception {
        Session session = api.createSession("alice", "alice-pw", null, null);
        // Reauthenticating keeps the same individual; a session with no individual throws
        // IdentityNotFoundException.
        api.reauthenticateIndividual(session);
        assertEquals("id200", api.getIndividual(session).getId().getValue());
        try {
            api.reauthenticateIndividual(api.createSession());
            fail();
        } catch (IdentityNotFoundException expected) {
        }
    }

    @Test
    public void sessionIdentitiesByTypeAndLoggable() throws Exception {
        Session session = api.createSession("alice", "alice-pw", "192.0.2.1", null);
        // The order is guest, then individual, then organisation; the typed form filters by
        // IdentityType, and only the organisation id100 is loggable here, not alice's own
        // identity.
        assertEquals(Arrays.asList("guest", "id200", "id100"), ids(api.getIdentities(session, true)));
        assertEquals(Arrays.asList("id200"), ids(api.getIdentities(session, IdentityType.INDIVIDUAL)));
        assertEquals(Arrays.asList("id100"), ids(api.getIdentities(session, IdentityType.ORGANISATION)));
        assertEquals(Arrays.asList("id100"), ids(api.getLoggableIdentities(session)));
    }

    @Test
    public void authenticateAnonymousSessionWithCredentials() throws Exception {
        Session session = api.createSession();
        // Signing in an anonymous session gives the same identities and roaming entry as creating
        // the session with the same credentials.
        api.authenticate(session, "alice", "alice-pw", "192.0.2.1", null);
        assertEquals(Arrays.asList("id200", "id100"), ids(api.getIdentities(session, false)));
        assertEquals("id100~" + PropertyConverter.dateToString(new Date()),
                api.getIndividual(session).getPropertyValue("roamingIdDate/0"));
    }

    @Test
    public void authenticateGivenIndividual() throws Exception {
        Session session = api.createSession();
        // authenticateIndividual takes an Identity looked up first, and bob's organisation id102
        // joins with it; a second individual is refused, as at sign-in.
        api.authenticateIndividual(session, api.findIdentity(session, ModelFactory.createId("id201")));
        assertEquals(Arrays.asList("id201", "id102"), ids(api.getIdentities(session, false)));
        try {
            api.authenticateIndividual(session, api.findIdentity(session, ModelFactory.createId("id200")));
            fail();
        } catch (IndividualIdentityInSessionException expected) {
        }
    }

    @Test
    public void athensUserAndOrganisations() throws Exception {
        Session session = api.createSession();
        // With the external id and a one-element list, the session gains carol's id202 and the
        // organisation id104.
        api.authenticate(session, "athens-carol", Arrays.asList(123456));
        assertEquals(Arrays.asList("id202", "id104"), ids(api.getIdentities(session, false)));
    }

    @Test
    public void oneExternalId() throws Exception {
        Session session = api.createSession();
        // The single-argument form still finds id202 as the individual.
        api.authenticate(session, "athens-carol");
        assertEquals("id202", api.getIndividual(session).getId().getValue());
    }

    @Test
    public void shellIdentityByEmail() throws Exception {
        Session session = api.createSession();
        // The email match ignores case here; alice's address is refused with
        // InvalidIdentityException, so not every identity with an email can be used as a shell
        // identity.
        api.authenticateShellIdentity(session, "Erin@Example.org");
        assertEquals("id204", api.getIndividual(session).getId().getValue());
        try {
            api.authenticateShellIdentity(api.createSession(), "alice@example.org");
            fail();
        } catch (InvalidIdentityException expected) {
        }
    }

    @Test
    public void addIdentitiesByNameAndById() throws Exception {
        Session session = api.createSession();
        api.addIdentitiesToSessionByName(session, Arrays.asList("Northfield Consortium"));
        api.addIdentitiesToSessionById(session, Collections.<Id>singletonList(ModelFactory.createId("id102")));
        // Identities added by name and by id keep the order in which they were added; "Northfield
        // Consortium" resolves to id110.
        assertEquals(Arrays.asList("id110", "id102"), ids(api.getIdentities(session, false)));
        try {
            // One unknown name makes the whole call throw IdentityNotFoundException.
            api.addIdentitiesToSessionByName(session, Arrays.asList("No Such Place"));
            fail();
        } catch (IdentityNotFoundException expected) {
        }
    }

    @Test
    public void authorisedToResourcesThroughLicencesOfTheSessionAndItsAncestors() throws Exception {
        Session session = api.createSession("alice", "alice-pw", null, null);
        // Access is checked by URI or by definition name; alice reaches Heart and Thorax, a guest
        // session does not reach Heart, and the learning URI is refused even for alice.
        assertTrue(api.authorizedToResourceByUri(session, "http://journals.example.org/heart"));
        assertTrue(api.authorizedToResourceByDefinition(session, "Thorax"));
        assertFalse(api.authorizedToResourceByUri(session, "http://learning.example.org/"));
        assertFalse(api.authorizedToResourceByDefinition(api.createSession(), "Heart"));

        // After termination the same Session object is rejected on its next request.
        api.terminateSession(session);
        try {
            api.authorizedToResourceByUri(session, "http://journals.example.org/heart");
            fail();
        } catch (InvalidSessionException expected) {
        }
    }

    @Test
    public void primaryOrganisationPrefersTheAdministeredOne() throws Exception {
        Session session = api.createSession("alice", "alice-pw", "192.0.2.1", null);
        api.addIdentitiesToSessionByName(session, Arrays.asList("Northfield Consortium"));
        // With the consortium id110 added, id100 stays primary; a guest session has no primary
        // organisation and gets null.
        assertEquals("id100", api.getPrimaryOrganisation(session).getId().getValue());
        assertNull(api.getPrimaryOrganisation(api.createSession()));
    }

    @Test
    public void organisationAdministrator() throws Exception {
        // alice's session with id100 reports an administrator; bob's does not, even when asked
        // about id100 directly.
        assertTrue(api.containsOrganisationAdministrator(api.createSession("alice", "alice-pw", "192.0.2.1", null)));
        Session bob = api.createSession("bob", "bob-pw", null, null);
        assertFalse(api.containsOrganisationAdministrator(bob));
        assertFalse(api.containsOrganisationAdministrator(bob, api.findIdentity(bob, ModelFactory.createId("id100"))));
    }

    @Test
    public void openUrlInfoOfThePrimaryOrganisation() throws Exception {
        // The OpenURL prefix and version are read for alice's session, whose primary organisation
        // is id100; bob's session gives null.
        OpenURLInfo info = api.getOpenUrlInfo(api.createSession("alice", "alice-pw", "192.0.2.1", null));
        assertEquals("http://resolver.northfield.example/openurl", info.getPrefix());
        assertEquals("1.0", info.getVersion());
        assertNull(api.getOpenUrlInfo(api.createSession("bob", "bob-pw", null, null)));
    }

    @Test
    public void terminateSession() throws Exception {
        Session session = api.createSession();
        api.terminateSession(session);
        // The id string can still be read after termination, and is then reported invalid.
        assertFalse(api.isSessionValid(session.getId().getValue()));
    }
}
