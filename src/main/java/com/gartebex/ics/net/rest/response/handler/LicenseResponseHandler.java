/*
 * Returns the License the superclass built during parsing.
 */
package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.License;

public class LicenseResponseHandler extends AbstractLicenseResponseHandler {

    public License getUnmarshalled() {
    	return license;
    }

}
