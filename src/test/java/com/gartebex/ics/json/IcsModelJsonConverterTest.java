/*
 * Round-trips model objects through IcsModelJsonConverter: each case writes with one method,
 * parses with its counterpart and compares the fields that must survive.
 */
package com.gartebex.ics.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.lov.LovException;
import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.net.InvalidSessionException;
import com.gartebex.ics.net.SimpleSession;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Session, identities, exceptions and authorisation results to and from JSON.
 */
public class IcsModelJsonConverterTest {

	private final IcsModelJsonConverter converter = new IcsModelJsonConverter();

	@Test
	public void sessionAndIdentitiesKeepIdsAndAuthentications() {
		// A session keeps its id through the round trip.
		assertEquals("s-1", converter.jSonToSession(converter.sessionToJson(new SimpleSession("s-1"))).getId().getValue());

		Identity identity = ModelFactory.createIdentity();
		identity.setId(ModelFactory.createId("id42"));
		identity.setProperty("familyName", "Smith");
		Authentication login = ModelFactory.createAuthentication();
		login.setId(ModelFactory.createId("auth7"));
		login.setUsername("jo@example.org");
		identity.addAuthentication(login);

		// The identity's id, its properties and its nested authentication, both id and username,
		// survive a single-identity round trip.
		Identity back = converter.jsonToIdentity(converter.identityToJson(identity));
		assertEquals(ModelFactory.createId("id42"), back.getId());
		assertEquals("Smith", back.getPropertyValue("familyName"));
		assertEquals("auth7", back.getAuthentications().get(0).getId().getValue());
		assertEquals("jo@example.org", back.getAuthentications().get(0).getUsername());

		Identity other = ModelFactory.createIdentity();
		other.setId(ModelFactory.createId("id43"));
		List<Identity> list = converter.jsonToIdentities(converter.identititiesToJson(Arrays.asList(identity, other)));
		// The parsed list equals the originals in order under Identity's equals. An identity
		// without authentications comes back with an empty list, not null.
		assertEquals(Arrays.asList(identity, other), list);
		assertEquals("auth7", list.get(0).getAuthentications().get(0).getId().getValue());
		assertTrue(list.get(1).getAuthentications().isEmpty());
	}

	@Test
	public void exceptionsMapToTheirClassOrToIcsException() {
		// An exception class the converter knows comes back as that same class with its message.
		// LovException is expected back as plain IcsException, with the message kept.
		IcsException known = converter.jsonToIcsException(converter.icsExceptionToJson(new InvalidSessionException("gone")));
		assertSame(InvalidSessionException.class, known.getClass());
		assertEquals("gone", known.getMessage());
		IcsException unknown = converter.jsonToIcsException(converter.icsExceptionToJson(new LovException("bad lov")));
		assertSame(IcsException.class, unknown.getClass());
		assertEquals("bad lov", unknown.getMessage());
	}

	@Test
	public void authorisationResult() {
		// The authorized field holds a string, and "true" and "false" map to the boolean result.
		assertTrue(converter.jsonToAuthorizationResult("{\"authorized\":\"true\"}"));
		assertFalse(converter.jsonToAuthorizationResult("{\"authorized\":\"false\"}"));
	}
}
