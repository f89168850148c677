/*
 * Describes a license definition by its type and its inherited properties, and serializes it to a
 * licenseDefinition element: the type first, then the properties.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.LicenseDefinition;
import com.gartebex.ics.model.LicenseType;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

public class LicenseDefinitionImpl extends EntityImplBase implements LicenseDefinition {

    private LicenseType type;

    @Override
    public LicenseType getLicenseType() {
        return type;
    }

    @Override
    public void setLicenseType(LicenseType type) {
        this.type = type;
    }

    @Override
    public Element buildElement(String[] excludedProperties)
            throws BuildElementException {

        // properties comes from EntityImplBase. A definition with neither a type nor any property
        // is rejected; the inherited id is not part of this check.
        if (type == null && properties.size() == 0) {
            throw new BuildElementException(
                    "A license definition must contain at least a type or properties");
        }

        Element element = new Element("licenseDefinition");

        if (type != null) {
            // The element text comes from type.value().
            element.addChildElement(new Element("licenseType", type.value()));
        }

        addPropertiesElement(element, excludedProperties);

        return element;
    }

    @Override
    public String toString() {
        return "LicenseDefintion" + super.toString() + ", LicenceType:" + type
                + "]";
    }

}
