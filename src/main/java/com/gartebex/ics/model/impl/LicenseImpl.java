/*
 * Links a license definition, an identity and a resource by their ids and serializes that link as
 * a license element. The element is built only when at least one of those ids is non-blank or a
 * property is set.
 */
package com.gartebex.ics.model.impl;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.License;
import com.gartebex.ics.model.LicenseDefinition;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

import org.apache.commons.lang.StringUtils;

public class LicenseImpl extends EntityImplBase implements License {

    /**
     * Only this definition's id is serialized, never the definition's own fields.
     */
    private LicenseDefinition definition;
    private Id identityId;
    private Id resourceId;

    @Override
    public Id getIdentityId() {
        return identityId;
    }

    @Override
    public void setIdentityId(Id identityId) {
        this.identityId = identityId;
    }

    @Override
    public LicenseDefinition getLicenseDefinition() {
        return definition;
    }

    @Override
    public void setLicenseDefinition(LicenseDefinition definition) {
        this.definition = definition;
    }

    @Override
    public Id getResourceId() {
        return resourceId;
    }

    @Override
    public void setResourceId(Id resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public Element buildElement(String[] excludedProperties)
            throws BuildElementException {

        // An id counts only when its value is non-blank. For example, a license whose only field
        // is an identityId with value "" fails this test and throws below.
        if ((definition != null && definition.getId() != null
                && !StringUtils.isBlank(definition.getId().getValue()))
                || (identityId != null && !StringUtils.isBlank(identityId
                        .getValue()))
                || (resourceId != null && !StringUtils.isBlank(resourceId
                        .getValue())) || (properties.size() != 0)) {

            Element element = new Element("license");

            // The writes below check only for null. Once any field passes the test above, another
            // field with a blank value is still written; for example, identityId "I1" with
            // resourceId "" yields both elements.
            if (definition != null && definition.getId() != null) {
                element.addChildElement(new Element("licenseDefinitionId",
                        definition.getId().getValue()));
            }
            if (identityId != null) {
                element.addChildElement(new Element("identityId", identityId
                        .getValue()));
            }
            if (resourceId != null) {
                element.addChildElement(new Element("resourceId", resourceId
                        .getValue()));
            }
            // Properties follow the id elements.
            addPropertiesElement(element, excludedProperties);

            return element;

        } else {
            throw new BuildElementException(
                    "A license must contain either a license definition ID, an identity id, a resource id, or properties");
        }
    }

    @Override
    public String toString() {
        return "License" + super.toString() + ", licenseDefinition="
                + definition + ", identityId=" + identityId + ", resourceId"
                + resourceId + "]";
    }

}
