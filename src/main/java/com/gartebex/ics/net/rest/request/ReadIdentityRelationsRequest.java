/*
 * Builds a GET on the identity resource that lists either the parents or the children of one
 * identity in a session, answered as an IdentityListResponse. The RelationshipType fixed at
 * construction supplies the path segment that picks the direction. getParameters joins that
 * segment with the id and the session.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.IdentityListResponse;
import com.gartebex.ics.net.rest.response.ResponseFactory;

public class ReadIdentityRelationsRequest extends AbstractRequest {

    Id id;
    RelationshipType relationshipType;

    /**
     * Each constant carries the literal path segment sent to the server, so changing its string
     * changes the URL. CHILDREN with id 5 yields /children/5 before the session parameter, and a
     * null type makes getParameters throw NullPointerException.
     */
    public enum RelationshipType {
        PARENTS("parents"),
        CHILDREN("children");

        private String relationshipTypeName;

        RelationshipType(String relationshipTypeName) {
            this.relationshipTypeName = relationshipTypeName;
        }

        public String getRelationshipTypeName() {
            return relationshipTypeName;
        }
    }

    public ReadIdentityRelationsRequest(RequestDispatcher requestDispatcher, Id sessionId, Id id, RelationshipType relationshipType) {
        super(requestDispatcher, HttpMethodType.GET, RestResource.IDENTITY);
        this.response = ResponseFactory.getIdentityListResponse();
        this.sessionId = sessionId;
        this.id = id;
        this.relationshipType = relationshipType;
    }

    @Override
    public IdentityListResponse submit() throws IcsException {
        return (IdentityListResponse) super.submit();
    }

    @Override
    public String getParameters() {
        return "/" + relationshipType.getRelationshipTypeName() + "/" + id + ";" + RestResource.SESSION_ID + "=" + sessionId;
    }

    @Override
    public boolean isSuccessful() {
        return (response.getResponseCode().equals(ResponseCode.OK));
    }
}
