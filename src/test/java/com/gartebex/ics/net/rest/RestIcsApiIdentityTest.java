/*
 * Calls the identity operations of RestIcsApi against the server from StandInTestBase. It checks
 * stored results by fetching identities again with find. Each test starts from one anonymous
 * session opened in createSession and relies on the server's sample identities, such as id200,
 * whose parent is id100. Parent links are read both through getParents and through numbered
 * properties. parentIdDate/n holds "parentId~date", and comment/n, commentBy/n and commentDate/n
 * record changes made with a comment.
 */
package com.gartebex.ics.net.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.model.RelationshipAction;
import com.gartebex.ics.model.RelationshipUpdate;
import com.gartebex.ics.model.RelationshipUpdate.Identifier;
import com.gartebex.ics.model.RelationshipUpdate.RelationshipComment;
import com.gartebex.ics.model.RoamingRelationship;
import com.gartebex.ics.net.ApiReturnCode;
import com.gartebex.ics.net.IdentityNotFoundException;
import com.gartebex.ics.net.InvalidIdentityException;
import com.gartebex.ics.net.MultipleIdentityException;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.apicomponent.IdentityComponent;
import com.gartebex.ics.net.rest.request.RequestDispatcher;
import com.gartebex.ics.util.PropertyConverter;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The identity jobs of RestIcsApi against the stand-in and its sample data.
 */
public class RestIcsApiIdentityTest extends StandInTestBase {

    /**
     * Today's date in PropertyConverter's format, matching what the server stamps into
     * parentIdDate and commentDate values.
     */
    private static final String TODAY = PropertyConverter.dateToString(new Date());

    private Session session;

    @Before
    public void createSession() throws Exception {
        session = api.createSession();
    }

    private Identity find(String id) throws Exception {
        return api.findIdentity(session, ModelFactory.createId(id));
    }

    /**
     * An identity with one authentication. Create is expected to store the username lower-cased,
     * so "Dan" becomes "dan".
     */
    private static Identity individual(String username, String password) {
        Identity identity = ModelFactory.createIdentity();
        identity.setProperty("name", "Dan Dale");
        Authentication authentication = ModelFactory.createAuthentication();
        authentication.setUsername(username);
        authentication.setPassword(password);
        identity.addAuthentication(authentication);
        return identity;
    }

    /**
     * The passwordIsEncrypted property of the first authentication, expected to be "true" once a
     * password is stored.
     */
    private static String encryptedFlag(Identity identity) {
        return identity.getAuthentications().get(0).getPropertyValue("ICS:passwordIsEncrypted");
    }

    @Test
    public void createIndividualWithParentsOrIntoTheSession() throws Exception {
        // The four-argument create attaches the listed parents and records each as parentIdDate/n
        // with today's date. The username comes back lower-cased and the password is marked
        // encrypted.
        Identity withParent = api.createIndividualIdentity(session, individual("Dan", "dan-pw"),
                Arrays.asList(find("id100")), false);
        assertEquals("dan", withParent.getAuthentications().get(0).getUsername());
        assertEquals("true", encryptedFlag(withParent));
        assertEquals("id100~" + TODAY, withParent.getPropertyValue("parentIdDate/0"));
        assertEquals(Arrays.asList("id100"), ids(api.getParents(session, withParent)));

        // The two-argument create adds no parent and binds the new individual to the session, so
        // getIndividual returns it.
        Identity inSession = api.createIndividualIdentity(session, individual("eve", "eve-pw"));
        assertEquals(inSession.getId(), api.getIndividual(session).getId());
        assertEquals("true", encryptedFlag(inSession));
        assertNull(inSession.getPropertyValue("parentIdDate/0"));
    }

    @Test
    public void createChecksTheTypeAndTheCredentials() throws Exception {
        // An identity of type organisation, and one whose password is a single space, must each be
        // rejected with InvalidIdentityException.
        Identity organisation = individual("org", "org-pw");
        organisation.setProperty("type", "organisation");
        Identity noPassword = individual("dan", " ");
        for (Identity identity : Arrays.asList(organisation, noPassword)) {
            try {
                api.createIndividualIdentity(session, identity);
                fail();
            } catch (InvalidIdentityException expected) {
            }
        }
    }

    @Test
    public void updateIndividualWithAndWithoutPasswordCheck() throws Exception {
        Identity alice = find("id200");
        // A plain update stores changed properties.
        alice.setProperty("name", "Alice Abbott");
        api.updateIndividualIdentity(session, alice);
        assertEquals("Alice Abbott", find("id200").getPropertyValue("name"));

        // The three-argument form with true also changes the password. The new password then logs
        // in, and the flag reads "true".
        alice.getAuthentications().get(0).setPassword("new-pw");
        api.updateIndividualIdentity(session, alice, true);
        assertEquals("true", encryptedFlag(find("id200")));
        assertEquals("id200", api.getIndividual(api.createSession("alice", "new-pw", null, null)).getId().getValue());
    }

    @Test
    public void deleteIndividual() throws Exception {
        // After deletion find returns null rather than throwing.
        api.deleteIndividualIdentity(session, find("id204"));
        assertNull(find("id204"));

        // With the password check, a password other than the stored one still deletes.
        Identity bob = find("id201");
        bob.getAuthentications().get(0).setPassword("other-pw");
        // An IdentityComponent over its own RequestDispatcher is built to call the three-argument
        // deleteIndividualIdentity with the check flag set.
        new IdentityComponent(new RequestDispatcher("127.0.0.1", server.getPort(), null), null, null)
                .deleteIndividualIdentity(session, bob, true);
        assertNull(find("id201"));
    }

    @Test
    public void assignParentsByIdByNameAndByIdentity() throws Exception {
        // Assigns parents by id, by name, by identity with a comment, and by name with a comment.
        // The stored parents become id100, id110, id102, id103 in order of addition, so "Westbrook
        // Hospital" resolves to id102. "Northfield University" names id100, already a parent, so
        // its assignment adds neither a parent nor comment/1.
        Identity alice = find("id200");
        api.assignParentIdentityById(session, alice, "id110");
        api.assignParentIdentityByName(session, alice, "Westbrook Hospital");
        api.assignParentIdentity(session, alice, find("id103"), "Visiting", "admin");
        api.assignParentIdentityByName(session, alice, "Northfield University", "Again", "admin");

        Identity stored = find("id200");
        assertEquals(Arrays.asList("id100", "id110", "id102", "id103"), ids(api.getParents(session, stored)));
        assertEquals("id110~" + TODAY, stored.getPropertyValue("parentIdDate/1"));
        // Only a commented change writes comment/n. The id103 assignment gives "Parent added:
        // id103 - Visiting", with the commenter and today's date.
        assertEquals("Parent added: id103 - Visiting", stored.getPropertyValue("comment/0"));
        assertEquals("admin", stored.getPropertyValue("commentBy/0"));
        assertEquals(TODAY, stored.getPropertyValue("commentDate/0"));
        assertNull(stored.getPropertyValue("comment/1"));
    }

    @Test
    public void removeParentsByIdByNameAndByIdentity() throws Exception {
        Identity alice = find("id200");
        api.assignParentIdentityById(session, alice, "id110");
        api.assignParentIdentityById(session, alice, "id102");
        // Before this removal id100, id110 and id102 sit at /0, /1 and /2. Removing id100
        // renumbers the rest from 0, leaving nothing at /2.
        api.removeParentIdentityById(session, alice, "id100", "Left", "admin");

        Identity stored = find("id200");
        assertEquals("id110~" + TODAY, stored.getPropertyValue("parentIdDate/0"));
        assertEquals("id102~" + TODAY, stored.getPropertyValue("parentIdDate/1"));
        assertNull(stored.getPropertyValue("parentIdDate/2"));
        assertEquals("Parent removed: id100 - Left", stored.getPropertyValue("comment/0"));

        // "Northfield Consortium" must name id110, since these three removals leave no parents.
        // id101 is not a parent at this point, and removing it is expected to pass without error.
        api.removeParentIdentityByName(session, alice, "Northfield Consortium");
        api.removeParentIdentity(session, alice, find("id102"));
        api.removeParentIdentity(session, alice, find("id101"));
        assertTrue(api.getParents(session, alice).isEmpty());
    }

    @Test
    public void parentNameMatchingNoneOrTwoIdentities() throws Exception {
        Identity alice = find("id200");
        // A name with no match throws IdentityNotFoundException; "Riverside Clinic" matches two
        // identities and throws MultipleIdentityException.
        try {
            api.assignParentIdentityByName(session, alice, "No Such Place");
            fail();
        } catch (IdentityNotFoundException expected) {
        }
        try {
            api.removeParentIdentityByName(session, alice, "Riverside Clinic");
            fail();
        } catch (MultipleIdentityException expected) {
        }
    }

    @Test
    public void batchRelationshipUpdate() throws Exception {
        Identity alice = find("id200");
        // Three updates in one call: add id110 by id, remove Northfield University (id100) by name
        // with a comment, and remove Southport Library, which is not a parent. Only the id100
        // removal writes comment/0. The non-parent removal adds no comment/1 and raises nothing,
        // and the uncommented addition writes no comment.
        api.updateParentIdentityRelationships(session, alice, Arrays.asList(
                new RelationshipUpdate(Identifier.ID, "id110", RelationshipAction.ADDITION, null),
                new RelationshipUpdate(Identifier.NAME, "Northfield University", RelationshipAction.REMOVAL,
                        new RelationshipComment("Moved", "admin")),
                new RelationshipUpdate(Identifier.NAME, "Southport Library", RelationshipAction.REMOVAL,
                        new RelationshipComment("Not a parent", "admin"))));

        Identity stored = find("id200");
        assertEquals(Arrays.asList("id110"), ids(api.getParents(session, stored)));
        assertEquals("id110~" + TODAY, stored.getPropertyValue("parentIdDate/0"));
        assertEquals("Parent removed: id100 - Moved", stored.getPropertyValue("comment/0"));
        assertNull(stored.getPropertyValue("comment/1"));
    }

    @Test
    public void syncAthensUser() throws Exception {
        // An anonymous session has no individual to sync. athens-carol is already held by another
        // identity. For the logged-in session the sync returns OK, and repeating it returns OK
        // again. Authenticating by that external id then binds the session to id200, which now
        // holds two authentications.
        assertEquals(ApiReturnCode.ATHENS_USER_SYNC_NO_INDIVIDUAL, api.syncAthensUser(session, "athens-alice"));
        Session alice = api.createSession("alice", "alice-pw", null, null);
        assertEquals(ApiReturnCode.ATHENS_USER_SYNC_EXTERNAL_ID_IN_USE, api.syncAthensUser(alice, "athens-carol"));
        assertEquals(ApiReturnCode.OK, api.syncAthensUser(alice, "athens-alice"));
        assertEquals(ApiReturnCode.OK, api.syncAthensUser(alice, "athens-alice"));

        api.authenticate(session, "athens-alice");
        assertEquals("id200", api.getIndividual(session).getId().getValue());
        assertEquals(2, find("id200").getAuthentications().size());
    }

    @Test
    public void parentsAndChildren() throws Exception {
        // The links as seeded: id200 under id100, id100 under id110, and id200 as id100's only
        // child.
        assertEquals(Arrays.asList("id100"), ids(api.getParents(session, find("id200"))));
        assertEquals(Arrays.asList("id110"), ids(api.getParents(session, find("id100"))));
        assertEquals(Arrays.asList("id200"), ids(api.getChildren(session, find("id100"))));
    }

    @Test
    public void roamingRelationshipsWithDaysLeft() throws Exception {
        Map<String, String> days = new HashMap<String, String>();
        // Keyed by organisation id; each value joins the property name, its "org~date" value and
        // the days left.
        for (RoamingRelationship relationship : api.getRoamingRelationships(session, find("id201"))) {
            days.put(relationship.getOrganisation().getId().getValue(), relationship.getIndividualRelationshipPropertyName()
                    + " " + relationship.getIndividualRelationshipPropertyValue() + " " + relationship.getDaysLeftRoaming());
        }
        // Days left is the allowance minus the days since the start date, so it drops by one each
        // day. For example, 100 days after 2024-01-01 it would be 36400. id101's allowance of 1,
        // counted from 2020-01-01, is long past and gives a negative count.
        assertEquals("roamingIdDate/1 id102~2024-01-01 " + (36500 - daysSince("2024-01-01")), days.get("id102"));
        assertEquals("roamingIdDate/0 id101~2020-01-01 " + (1 - daysSince("2020-01-01")), days.get("id101"));
        assertEquals(3, days.size());
    }

    private static long daysSince(String date) {
        // Whole calendar days from the given date to today in the default zone.
        return ChronoUnit.DAYS.between(LocalDate.parse(date), LocalDate.now());
    }

    @Test
    public void displayLogoUrl() throws Exception {
        // A login that passes a client address is expected to give the organisation's logo URL.
        // The anonymous session and the identity id102 give null.
        assertEquals("http://www.northfield.example/logo.png",
                api.getDisplayLogoUrl(api.createSession("alice", "alice-pw", "192.0.2.1", null)));
        assertNull(api.getDisplayLogoUrl(session));
        assertNull(api.getDisplayLogoUrl(find("id102")));
    }

    @Test
    public void updatePassword() throws Exception {
        // updatePassword stores an encrypted password that then logs in. For id202 the call is
        // rejected with InvalidIdentityException.
        api.updatePassword(session, find("id200"), "new-pw");
        assertEquals("true", encryptedFlag(find("id200")));
        assertEquals("id200", api.getIndividual(api.createSession("alice", "new-pw", null, null)).getId().getValue());
        try {
            api.updatePassword(session, find("id202"), "pw");
            fail();
        } catch (InvalidIdentityException expected) {
        }
    }
}
