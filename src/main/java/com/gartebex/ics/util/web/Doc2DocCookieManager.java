/*
 * Sets and clears the "AT" single-sign-on cookie. setDoc2DocCookie binds the session through
 * IcsApi and loads its individual. It builds a cookie only when that individual has a
 * communityName and a parent named by the registration identity constant; otherwise nothing is
 * added. The value holds the user id, community name, first email, a coarse timestamp and an MD5
 * hash of those fields plus a shared secret, along with names and a verified flag. It is passed
 * through the inherited encode and buildMemoryResidentCookie. removeDoc2DocCookie overwrites the
 * cookie with an empty value that expires at once.
 */
package com.gartebex.ics.util.web;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.net.IcsApi;
import com.gartebex.ics.net.InvalidSessionException;
import com.gartebex.ics.net.Session;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class Doc2DocCookieManager extends CookieManager {
	public static final String COOKIE_NAME_DOC2DOC_SINGLE_SIGNON = "AT";
	public static final String COOKIE_PATH_DOC2DOC_SINGLE_SIGNON = "/";

	private static final String SHARED_SECRET = "SHARED_SECRET_PLACEHOLDER";
	/**
	 * 365 days times 86,400 seconds, used as the cookie's max age.
	 */
	public static final int SECONDS_PER_YEAR = 31536000;
	/**
	 * The first two characters of an identity id are cut off to get the user id, e.g. id42 gives
	 * 42.
	 */
	private static final int IDENTITY_ID_NUMBER_SUBSTRING_INDEX = 2;
	private static final String SLASH_ZERO = "/0";
	private static final String DOC2DOC_REGISTRATION_IDENTITY = "doc2doc.gartebex.com:registrant";

	public static void setDoc2DocCookie(HttpServletResponse response, String domain, String sessionId, IcsApi icsApi)
			throws Exception {
		try {
			javax.servlet.http.Cookie cookie = buildDoc2DocCookieFromSession(domain, sessionId, icsApi);
			if (cookie != null) {
				response.addCookie(cookie);
			}
		} catch (Exception e) {
			// Any failure, including an invalid session from bindSession, reaches the caller
			// wrapped in a plain Exception.
			throw new Exception("Error creating doc2doc cookie", e);
		}
	}

	public static void removeDoc2DocCookie(HttpServletResponse response, String domain) {
		// set the cookie to have no value and expire immediately
		javax.servlet.http.Cookie atCookie = new javax.servlet.http.Cookie(COOKIE_NAME_DOC2DOC_SINGLE_SIGNON, "");
		atCookie.setDomain(domain);
		// Max age 0 asks the browser to delete the cookie; domain and path have to match the ones
		// it was set with for that to apply.
		atCookie.setMaxAge(0);
		atCookie.setPath(COOKIE_PATH_DOC2DOC_SINGLE_SIGNON);
		response.addCookie(atCookie);
	}

	public static String getPluckAuthenticationCookieValue(Identity individual) throws Exception {
		// set time - in specific format
		long time = Calendar.getInstance().getTimeInMillis() / 1000000;
		// construct md5 string
		String cookieHash = getDoc2DocIdFromIdentityId(individual.getId().getValue()) + "."
				+ individual.getPropertyValue("communityName") + "." + time + "."
				+ individual.getPropertyValue("emailAddress/0") + "." + SHARED_SECRET;

		String md5Authentication = md5This(cookieHash);

		// build user cookie value
		StringBuffer cookieBuffer = new StringBuffer();
		cookieBuffer.append("u=").append(getDoc2DocIdFromIdentityId(individual.getId().getValue()));
		cookieBuffer.append("&a=").append(individual.getPropertyValue("communityName"));
		cookieBuffer.append("&e=").append(individual.getPropertyValue("emailAddress/0"));
		cookieBuffer.append("&t=").append(time);
		cookieBuffer.append("&h=").append(md5Authentication);
		cookieBuffer.append("&f=").append(individual.getPropertyValue("forename"));
		cookieBuffer.append("&l=").append(individual.getPropertyValue("familyName"));
		// v is true only when a non-blank gmcNumber is present.
		if (StringUtils.isNotBlank(individual.getPropertyValue("gmcNumber"))) {
			cookieBuffer.append("&v=true");
		} else {
			cookieBuffer.append("&v=false");
		}

		return cookieBuffer.toString();
	}

	private static Cookie buildDoc2DocCookieFromSession(String domain, String sessionId, IcsApi icsApi)
			throws InvalidSessionException, IcsException, Exception {
		Session session = icsApi.bindSession(sessionId);
		Identity individual = icsApi.getIndividual(session);

		if (individual != null) {
			if (StringUtils.isNotBlank(individual.getPropertyValue("communityName"))) {
				List<Identity> parentIdentities = icsApi.getParents(session, individual);
				// The first parent whose name equals the registration identity decides; with no
				// individual, no community name or no such parent, null is returned and
				// setDoc2DocCookie adds nothing.
				for (Identity parent : parentIdentities) {
					String parentName = parent.getPropertyValue("name");
					if (StringUtils.isNotBlank(parentName) && parentName.equals(DOC2DOC_REGISTRATION_IDENTITY)) {

						String cookieValue = getPluckAuthenticationCookieValue(individual);

						// create the cookie for the caller to add to the response
						return Doc2DocCookieManager.buildMemoryResidentCookie(COOKIE_NAME_DOC2DOC_SINGLE_SIGNON, domain,
								COOKIE_PATH_DOC2DOC_SINGLE_SIGNON, encode(cookieValue), SECONDS_PER_YEAR);
					}
				}
			}
		}
		return null;
	}

	private static String getDoc2DocIdFromIdentityId(String identityId) {
		return identityId.substring(IDENTITY_ID_NUMBER_SUBSTRING_INDEX);
	}

	/**
	 * Returns the MD5 hash of the given string as lowercase hex.
	 * 
	 * @param data - string value to md5
	 * @return - String
	 * @throws Exception
	 */
	private static String md5This(String data) throws Exception {
		MessageDigest md5;
		byte[] out;
		StringBuffer hashBuffer = new StringBuffer();
		try {
			md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII field values can hash
			// differently under different JVM settings.
			out = md5.digest(data.getBytes());
			for (int i = 0; i < out.length; i++) {
				// Adding 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded
				// pair, e.g. byte 0x0a gives "10a" and then "0a".
				hashBuffer.append(Integer.toHexString(0x0100 + (out[i] & 0x00FF)).substring(1, 3));
			}
		} catch (Exception e) {
			throw e;
		}
		return hashBuffer.toString();
	}
}
