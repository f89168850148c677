package com.gartebex.ics.expression;

import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;

/**
 * Represents a property expression to be executed against identities in ICS.
 */
public class IdentityPropertyExpression extends PropertyExpression {
    
    /** Flag indicating whether identity authentications should be returned */
    private boolean includeAuthentications = false;
    
    /**
     * Sets the flag indicating whether identity authentications should be returned.
     * @param includeAuthentications  A flag indicating whether identity authentications should be returned
     */
    public void setIncludeAuthentications(boolean includeAuthentications) {
        this.includeAuthentications = includeAuthentications;
    }
    
    /**
     * Builds the base propertyExpression element first. It throws BuildElementException before any
     * attribute is added if no items exist.
     */
    @Override
    public Element buildElement() throws BuildElementException {
        final Element element = super.buildElement();
        
        // The attribute is only written when true; when false it is left out rather than written
        // as "false".
        if (this.includeAuthentications) {
            element.addAttribute("includeAuthentications", "true");
        }
        
        return element;
    }
}
