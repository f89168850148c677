/*
 * Sets, reads and deletes the ICSMarker cookie, whose value is the ICS session id. Setting and
 * removal both go through buildIcsCookie, so they always use the same name, path and domain, and
 * removal differs only in its zero max age. Reading uses the inherited getCookieValue by name.
 */
package com.gartebex.ics.util.web;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SsoCookieManager extends CookieManager {
	public static final String COOKIE_NAME_ICS_SINGLE_SIGNON = "ICSMarker";
	public static final String COOKIE_PATH_ICS_SINGLE_SIGNON = "/";

	public static void removeSigleSignonCookie(HttpServletResponse httpResponse, String domain, String sessionId) {
		// Reusing buildIcsCookie keeps domain and path equal to the set cookie, which the browser
		// needs in order to match and drop it.
		Cookie icsCookie = buildIcsCookie(domain, sessionId);
		// a max age of zero tells the browser to delete the cookie
		icsCookie.setMaxAge(0);
		httpResponse.addCookie(icsCookie);
	}

	public static void setSingleSignonCookie(HttpServletResponse response, String domain, String sessionId) {
		response.addCookie(buildIcsCookie(domain, sessionId));
	}

	public static String getSingleSignonCookieSessionId(HttpServletRequest request) {
		return getCookieValue(request, COOKIE_NAME_ICS_SINGLE_SIGNON);
	}

	private static Cookie buildIcsCookie(String domain, String sessionId) {
		Cookie icsCookie = new Cookie(COOKIE_NAME_ICS_SINGLE_SIGNON, sessionId);
		icsCookie.setPath(COOKIE_PATH_ICS_SINGLE_SIGNON);
		// Max age -1 makes it a session cookie that the browser discards when it closes.
		icsCookie.setMaxAge(-1);
		icsCookie.setDomain(domain);
		return icsCookie;
	}
}
