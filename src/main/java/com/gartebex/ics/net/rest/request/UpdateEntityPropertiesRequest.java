/*
 * Overwrites named properties of one identity, resource, subscription or license by POSTing a
 * properties document to that entity's resource path. The constructor maps the resource type to
 * the document's root element name, and getBody turns the map into name and value pairs under that
 * root. getParameters targets the entity id and adds the session id. Success here means code OTHER
 * rather than OK.
 */
package com.gartebex.ics.net.rest.request;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.xml.BuildElementException;
import com.gartebex.ics.xml.Element;
import com.gartebex.ics.xml.util.Transformer;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class UpdateEntityPropertiesRequest extends DocumentBasedRequest {

	Id entityId;
	String rootElementName;
	RestResource restResource;
	Map<String,String> propertiesToUpdate;
	
	public UpdateEntityPropertiesRequest(RequestDispatcher requestDispatcher, Id sessionId, RestResource restResource, Id entityId, Map<String,String> propertiesToUpdate) throws IcsException {
		super(requestDispatcher, HttpMethodType.POST, restResource);
		// Any other resource type throws before the remaining fields are set, so no request object
		// is created for it.
		switch (restResource) {
			case IDENTITY:
				this.rootElementName = "identity";
				break;
			case RESOURCE:
				this.rootElementName = "resource";
				break;
			case SUBSCRIPTION:
				this.rootElementName = "subscription";
				break;
			case LICENSE:
				this.rootElementName = "license";
				break;
			default:
				throw new IcsException("Invalid entity type (" + restResource + ")");
		}
		this.sessionId = sessionId;
		this.restResource = restResource;
		this.entityId = entityId;
		this.propertiesToUpdate = propertiesToUpdate;
	}
	
	@Override
	public String getBodyParameterName() {
		return this.restResource.toString();
	}
	
	@Override
	public String getBody() throws BuildElementException {
		Element entityElement = new Element(this.rootElementName);
		Element propertiesElement = new Element("properties");
		// Properties appear in the map's iteration order, and an empty map yields an empty
		// properties element. For {"color": "red"} on a license, the tree is license, then
		// properties, then one property holding name color and value red.
		for (Iterator<Entry<String,String>> i = this.propertiesToUpdate.entrySet().iterator(); i.hasNext(); ) {
		    Map.Entry<String,String> property = i.next();
		    Element propertyElement = new Element("property");
		    propertyElement.addChildElement(new Element("name", property.getKey()));
		    propertyElement.addChildElement(new Element("value", property.getValue()));
		    propertiesElement.addChildElement(propertyElement);
		}
		entityElement.addChildElement(propertiesElement);
		return Transformer.toXmlString(entityElement);
	}
	
	@Override
	public String getParameters() {
		return "/" + this.entityId + ";" + RestResource.SESSION_ID + "=" + this.sessionId;
	}
	
	@Override
	public boolean isSuccessful() {
		if (this.response.getResponseCode().equals(ResponseCode.OTHER)) {
			return true;
		} else {
			return false;
		}
	}
	
}
