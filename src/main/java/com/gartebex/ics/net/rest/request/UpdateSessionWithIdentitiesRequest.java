/*
 * Builds a POST request against the session endpoint whose XML body lists identity ids. getBody
 * assembles the element tree by hand rather than from a model object. The session id is used as
 * both path segment and session parameter, and only a response code of OTHER counts as success.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;
import com.gartebex.ics.xml.util.Transformer;

import java.util.List;

public class UpdateSessionWithIdentitiesRequest extends DocumentBasedRequest
{

    List<Id> identityIds;

    public UpdateSessionWithIdentitiesRequest( RequestDispatcher requestDispatcher, Id sessionId,
                                                   List<Id> identityIds )
    {
        super( requestDispatcher, HttpMethodType.POST, RestResource.SESSION );
        this.sessionId = sessionId;
        this.identityIds = identityIds;
    }

    @Override
    public String getBodyParameterName()
    {
        // A literal rather than a RestResource constant; it matches the root element name that
        // getBody writes.
        return "identities";
    }

    @Override
    public String getBody() throws BuildElementException
    {
        // For ids A and B the tree is identities holding two identity elements, each with an id
        // child set to getValue(); the list order is kept, and an empty list yields an identities
        // element with no children.
        Element identities = new Element("identities");
        for( Id identityId : identityIds )
        {
            Element identity = new Element("identity");
            identity.addChildElement(new Element("id", identityId.getValue()));
            identities.addChildElement(identity);
        }

        return Transformer.toXmlString( identities );
    }

    @Override
    public String getParameters()
    {
        // For session 7 the suffix is "/7;" then the SESSION_ID text then "=7".
        return "/" + sessionId + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful()
    {
        return response.getResponseCode().equals( ResponseCode.OTHER );
    }
}
