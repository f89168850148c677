/*
 * Reads an eligibility answer from an eligible element directly inside result; the start-tag hook
 * does nothing.
 */
package com.gartebex.ics.net.rest.response.handler;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * ResponseHandler class for processing the result of promotion eligibility checks.
 * 
 */

public class PromotionEligibilityResponseHandler extends AbstractResponseHandler {

    /**
     * Default answer false, returned when no eligible element appears.
     */
    Boolean eligible = new Boolean(false);

    public void handleStartElement(String uri, String localName, String tag, Attributes attributes) throws SAXException {
    }

    @Override
    public void handleEndElement(XmlElement current, XmlElement parent) {
        if (current.getElementName().equals("eligible") && parent.getElementName().equals("result")) {
            String result = current.getText();
            // Only "true" in any letter case counts: "True" gives true, while "yes", blank or
            // missing text give false.
            if (StringUtils.isNotBlank(result) && (result.equalsIgnoreCase("true"))) {
                eligible = new Boolean(true);
            } else {
                eligible = new Boolean(false);
            }
        }
    }

    public Boolean getUnmarshalled() {
        return eligible;
    }

}
