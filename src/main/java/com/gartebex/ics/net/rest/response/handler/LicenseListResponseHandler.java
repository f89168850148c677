package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.model.License;

import java.util.LinkedList;
import java.util.List;

/**
 * SAX-based response handler for processing a list of Licenses.
 * It returns an instance of java.util.List whose elements are 
 * instances of the License interface.
 *
 */

public class LicenseListResponseHandler extends AbstractLicenseResponseHandler {

    List<License> list = new LinkedList<License> ();

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        super.handleEndElement(current, parent);
        if (current.getElementName().equals("license")) {
            // Superclass runs first so the license is complete before it is added.
            list.add(license);
            license = null;
            // The definition is cleared with the license so the next license does not pick it up.
            licenseDefinition = null;
        }
    }

    public List<License> getUnmarshalled() {
        return list;
    }

}
