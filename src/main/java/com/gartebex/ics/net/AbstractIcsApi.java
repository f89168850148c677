/*
 * Base class offering subclasses one helper that packs login details into an Authentication
 * obtained from ModelFactory.
 */
package com.gartebex.ics.net;

import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.ModelFactory;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractIcsApi {

    protected Authentication createAuthenticationData(final String username,
                                                      final String password,
                                                      final String ipAddress,
                                                      final String referer) throws NoAuthenticationDataException {

        // Rejects the call only when all four inputs are blank; any single non-blank value, such
        // as just an IP address, is enough to proceed.
        if (StringUtils.isBlank(username) &&
            StringUtils.isBlank(password) &&
            StringUtils.isBlank(ipAddress) &&
            StringUtils.isBlank(referer)) {
            throw new NoAuthenticationDataException();
        }

        Authentication authenticationData = ModelFactory.createAuthentication();
        // The username is lower-cased, e.g. "AbC" becomes "abc", and null stays null; the
        // password, IP address and referer are stored unchanged, blank or not.
        authenticationData.setUsername(StringUtils.lowerCase(username));
        authenticationData.setPassword(password);
        authenticationData.setIpAddressInfo(ipAddress);
        authenticationData.setReferringUrl(referer);

        return authenticationData;
    }
}
