/*
 * Checks the static cookie methods of SsoCookieManager and Doc2DocCookieManager with Spring's mock
 * servlet request and response, reading back each cookie's domain, path, lifetime and value. The
 * doc2doc tests take session ids from the IcsStandIn server of StandInTestBase and pass the api
 * along, so Doc2DocCookieManager can look up the session's identities.
 */
package com.gartebex.ics.util.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.net.rest.StandInTestBase;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The single-sign-on and doc2doc cookies on Spring's mock servlet request and response (the doc2doc
 * cookie from sessions of the ICS stand-in).
 */
public class CookieManagerTest extends StandInTestBase {

	@Test
	public void singleSignonCookieIsSetReadAndRemoved() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertNull(SsoCookieManager.getSingleSignonCookieSessionId(request));

		MockHttpServletResponse response = new MockHttpServletResponse();
		SsoCookieManager.setSingleSignonCookie(response, ".example.org", "s-1");
		Cookie cookie = response.getCookie("ICSMarker");
		// Domain, path and max age are joined into one string. Path / with max age -1 means the
		// cookie lasts only for the browser session.
		assertEquals(".example.org/-1", cookie.getDomain() + cookie.getPath() + cookie.getMaxAge());
		// An unrelated cookie comes first to show that the session id is found by the ICSMarker
		// name, not by position.
		request.setCookies(new Cookie("other", "x"), cookie);
		assertEquals("s-1", SsoCookieManager.getSingleSignonCookieSessionId(request));

		response = new MockHttpServletResponse();
		SsoCookieManager.removeSigleSignonCookie(response, ".example.org", "s-1");
		// Removal rewrites the cookie with max age 0, which tells the browser to drop it.
		assertEquals(0, response.getCookie("ICSMarker").getMaxAge());
	}

	@Test
	public void doc2docCookieIsRemoved() {
		MockHttpServletResponse response = new MockHttpServletResponse();
		Doc2DocCookieManager.removeDoc2DocCookie(response, ".example.org");
		Cookie cookie = response.getCookie("AT");
		// The value is empty, so the joined string starts with the domain.
		assertEquals(".example.org/0", cookie.getValue() + cookie.getDomain() + cookie.getPath() + cookie.getMaxAge());
	}

	@Test
	public void doc2docCookieIsSetOnlyForACommunityMemberOfTheRegistrantOrganisation() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		String dana = api.createSession("dana", "dana-pw", null, null).getId().getValue();
		Doc2DocCookieManager.setDoc2DocCookie(response, ".example.org", dana, api);
		Cookie cookie = response.getCookie("AT");
		// 31536000 seconds is 365 days of 86400 seconds each.
		assertEquals(".example.org/31536000", cookie.getDomain() + cookie.getPath() + cookie.getMaxAge());
		// The value is URL-encoded: %3D is =, %26 is & and %40 is @. Field u carries the digits of
		// the identity id, as the last test shows with ID12345 giving 12345.
		assertTrue(cookie.getValue(), cookie.getValue().startsWith("u%3D502%26a%3Ddana_d%26e%3Ddana%40example.org%26t%3D"));
		assertTrue(URLDecoder.decode(cookie.getValue(), "UTF-8").endsWith("&f=Dana&l=Doyle&v=false"));

		response = new MockHttpServletResponse();
		String alice = api.createSession("alice", "alice-pw", null, null).getId().getValue();
		Doc2DocCookieManager.setDoc2DocCookie(response, ".example.org", alice, api);
		// This session's identities do not qualify, so no cookie is set at all.
		assertNull(response.getCookie("AT"));
	}

	@Test
	public void doc2docCookieValueCarriesTheIdentityAndItsHash() throws Exception {
		Identity jo = ModelFactory.createIdentity();
		jo.setId(ModelFactory.createId("ID12345"));
		jo.setProperty("communityName", "jo_s");
		jo.setProperty("emailAddress/0", "jo@example.org");
		jo.setProperty("forename", "Jo");
		jo.setProperty("familyName", "Smith");
		jo.setProperty("gmcNumber", "7654321");
		String value = Doc2DocCookieManager.getPluckAuthenticationCookieValue(jo);
		// The fields come in a fixed order: t is a number and h is 32 hex digits.
		Matcher m = Pattern.compile("u=12345&a=jo_s&e=jo@example.org&t=(\\d+)&h=(\\p{XDigit}{32})&f=Jo&l=Smith&v=true").matcher(value);
		assertTrue(value, m.matches());
		// h is recomputed as the MD5 of the id digits, community name, t and email, joined with
		// dots and followed by the shared key. %032x keeps the leading zeros that BigInteger
		// drops.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(
				("12345.jo_s." + m.group(1) + ".jo@example.org.SHARED_SECRET_PLACEHOLDER").getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), m.group(2));
	}
}
