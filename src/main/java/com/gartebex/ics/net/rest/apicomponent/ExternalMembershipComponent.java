package com.gartebex.ics.net.rest.apicomponent;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.expression.PropertyExpression;
import com.gartebex.ics.expression.PropertyFilter;
import com.gartebex.ics.expression.PropertyFilterOperation;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentityType;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.RestSession;
import com.gartebex.ics.net.rest.request.RequestDispatcher;
import com.gartebex.ics.util.ErrorReportingLevel;
import com.gartebex.ics.util.ErrorReportingUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ExternalMembershipComponent extends RestApiComponent
{
    private static final Logger LOG = Logger.getLogger(ExternalMembershipComponent.class);

    /**
     * Passes the dispatcher on to the super class.
     * 
     * @param requestDispatcher
     */
    public ExternalMembershipComponent(RequestDispatcher requestDispatcher)
    {
        super(requestDispatcher);
    }

    /**
     * <p>
     * Check whether a proposed BMA membership number is already in use
     * by an individual identity other than the one being edited
     * </p>
     * 
     * @param session
     * @param bmaMembershipNumber
     * @param existingMemberIdentityId
     * @return boolean
     * @throws IcsException
     */
    public boolean isBmaMembershipNumberInUse(Session session,
        String bmaMembershipNumber, Id existingMemberIdentityId) throws IcsException
    {
        // The session must be a RestSession; any other implementation fails this cast with a
        // ClassCastException.
        RestSession restSession = (RestSession)session;
        
        // Default to not in use
        boolean inUse = false;
        
        // Set the filters
        final PropertyFilter bmaFilter = 
            new PropertyFilter(
                "bmaMemberNumber", 
                PropertyFilterOperation.EQUALS, 
                bmaMembershipNumber);
        final PropertyExpression expression = new PropertyExpression();
        expression.addPropertyFilter(bmaFilter);

        // Apply them    
        final List<Identity> identities = findIdentities(restSession, expression);
        
        // loop through identities
        for (Identity identity : identities)
        {
            // read the identity type
            final String type = identity.getPropertyValue("type");

            // Verify the Identity is an ICS Individual Identity
            // if it is and the number is in use then the update
            // we are about to perform is invalid
            if (StringUtils.isNotBlank(type) && 
                type.equals(IdentityType.INDIVIDUAL.getValue()) &&
                !inUse)
            {
                // A null id is treated as a new identity, so any individual holding the number
                // counts as in use.
                if(existingMemberIdentityId == null)
                {
                    inUse = true;
                }
                else if(!identity.getId().equals(existingMemberIdentityId))
                {
                    inUse = true;
                }
            }
        }

        // With no matches, or only the edited identity matching, this stays false.
        return inUse;
    }

    /**
     * <p>
     * Check the given GMC number does not already exist
     * </p>
     * 
     * @param session
     * @param gmcMembershipNumber
     * @return true if the number is already held by one or more identities
     * @throws IcsException
     */
    public boolean isGmcMembershipNumberInUse(Session session,
        String gmcMembershipNumber) throws IcsException
    {
        // Passing null means every match counts, including a single one.
        return isGmcMembershipNumberInUse(session, gmcMembershipNumber, null);
    }

    /**
     * <p>
     * Check the given GMC number does not already exist
     * on any identity other than the one being edited
     * </p>
     * 
     * @param session
     * @param gmcMembershipNumber
     * @param existingIdentityId the identity being edited, or null for a new identity
     * @return true if the number is already held by another identity
     * @throws IcsException
     */
    public boolean isGmcMembershipNumberInUse(Session session,
        String gmcMembershipNumber, Id existingIdentityId) throws IcsException
    {
        // Confirm that something was submitted
        if (StringUtils.isBlank(gmcMembershipNumber))
        {
            // A blank number is rejected before any search is made.
            throw ErrorReportingUtils.buildAndLogIcsException(LOG, "No GMC number entered.", ErrorReportingLevel.ERROR);
        }

        // Search for existing identities with this number
        final List<Identity> matchedIdentities = findIdentities((RestSession)session, "gmcNumber", gmcMembershipNumber, false);

        // If we're creating a new identity simply return if there were results or not
        if (existingIdentityId == null)
        {
            return matchedIdentities.size() > 0;
        }
        
        // Otherwise check for any non matches to existingIdentityId
        else 
        {
            if (matchedIdentities.size() == 0)
            {
                return false;
            }
            // If there are results check whether any are not the identity
            // being edited
            else
            {
                for (Identity matchedIdentity : matchedIdentities)
                {
                    // A match is in use only if its id differs from the one being edited. Editing
                    // A with matches [A] gives false; with matches [A, B] it gives true.
                    if (!matchedIdentity.getId().equals(existingIdentityId))
                    {
                        return true;
                    }
                }
                return false;
            }
        }   
    }
}
