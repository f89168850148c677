package com.gartebex.ics.json;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.impl.AuthenticationImpl;
import com.gartebex.ics.model.impl.IdentityImpl;
import com.gartebex.ics.net.IdentityNotFoundException;
import com.gartebex.ics.net.IndividualIdentityInSessionException;
import com.gartebex.ics.net.InvalidSessionException;
import com.gartebex.ics.net.MultipleIdentityException;
import com.gartebex.ics.net.NoAuthenticationDataException;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.SimpleSession;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Converter to convert ICS Model Objects to and from JSON representations. The class uses Gson under the hood
 * with a number of configuring instance creators to add or override Gson behaviour (for example it stops the
 * builtin Gson instance creators for interface types from being used)
 *
 */
public class IcsModelJsonConverter {

    private Gson gson = null;

    /**
     * Constructor, creates the Gson instance and adds all instance creators.
     */
    public IcsModelJsonConverter() {
        // Instance creators must be registered before create(). The built Gson cannot be
        // reconfigured afterwards.
        GsonBuilder gsonBuilder = new GsonBuilder();
        registerInstanceCreators(gsonBuilder);
        gson = gsonBuilder.create();
    }


    /**
     * Convert a session to JSON.
     * @param session the session to convert
     * @return the JSON representation.
     */
    public String sessionToJson(Session session) {
        // The whole session is written by reflection from its runtime class.
        return gson.toJson(session);
    }

    /**
     * Convert JSON representing a session to a session instance.
     * @param json the JSON representing the session
     * @return the session
     */
    public Session jSonToSession(String json) {
        // Always reads into SimpleSession, whatever Session class produced the JSON.
        return gson.fromJson(json, SimpleSession.class);
    }

    /**
     * Convert an Identity to a JSON representation.
     * @param identity the identity
     * @return the JSON representation
     */
    public String identityToJson(Identity identity) {
        JsonObject identityJsonObject = getIdentityJsonObjectFromIdentity(identity);
        return identityJsonObject.toString();
    }

    /**
     * Convert a JSON representation of an Identity into an Identity instance.
     * @param json the JSON representation
     * @return the identity instance
     */
    public Identity jsonToIdentity(String json) {
        // The JSON is parsed twice. Once as a tree to get the raw authentications array, and once
        // by Gson into IdentityImpl.
        JsonParser jsonParser = new JsonParser();
        // The JSON must be an object with an "authentications" array. If the key is missing, the
        // loop below fails on a null array.
        JsonArray authenticationJsonArray =  jsonParser.parse(json).getAsJsonObject().getAsJsonArray("authentications");
        Identity identity =  gson.fromJson(json, IdentityImpl.class);
        // Drops the authentications Gson built through the Authentication type. They are rebuilt
        // below from the raw array as AuthenticationImpl, so each element is read with that
        // class's fields.
        identity.getAuthentications().clear();
        for (int i = 0; i < authenticationJsonArray.size(); i++) {
            Authentication authentication = gson.fromJson(authenticationJsonArray.get(i), AuthenticationImpl.class);
            identity.getAuthentications().add(authentication);
        }
        return identity;
    }

    /**
     * Convert a list of {@link Identity} objects to a JSON representation.
     * @param identities the List of identities to convert
     * @return the JSON representation
     */
    public String identititiesToJson(List<Identity> identities) {
        JsonArray identitiesJsonArray = new JsonArray();
        // An empty list produces "[]".
        for (Identity identity : identities) {
            JsonObject identityJsonObject = getIdentityJsonObjectFromIdentity(identity);
            identitiesJsonArray.add(identityJsonObject);
        }
        return identitiesJsonArray.toString();
    }

    /**
     * Convert a JSON representation into a list of {@link Identity} objects.
     * @param json the JSON represenation
     * @return the list of Identity objects.
     */
    public List<Identity> jsonToIdentities(String json) {
        List<Identity> identities = new ArrayList<Identity>();
        JsonParser jsonParser = new JsonParser();
        // The top-level JSON must be an array. An empty array gives an empty list.
        JsonArray identitiesJsonArray = jsonParser.parse(json).getAsJsonArray();
        for (int i = 0; i < identitiesJsonArray.size(); i++) {
            // Each element is turned back into text so that jsonToIdentity applies the same
            // authentication handling to every identity.
            String identityJson = identitiesJsonArray.get(i).toString();
            Identity identity = jsonToIdentity(identityJson);
            identities.add(identity);
        }
        return identities;
    }

    /**
     * Convert an exception into a JSON representation containing the exception class name and message.
     * @param icsException the exception to convert
     * @return a String containing the JSON representation.
     */
    public String icsExceptionToJson(IcsException icsException) {
        // Only the class name and message are written. The cause and stack trace are not carried
        // across.
        Map<String,String> exceptionMap = new HashMap<String, String>();
        exceptionMap.put("exception", icsException.getClass().getName());
        // Gson does not serialize nulls by default, so a null message leaves out the "message"
        // key. jsonToIcsException then reads it back as null.
        exceptionMap.put("message", icsException.getMessage());
        return gson.toJson(exceptionMap);
    }

    /**
     * Convert a JSON String containing an exception class and message into an exception instance
     * @param json the json representation
     * @return the exception instance
     */
    public IcsException jsonToIcsException(String json) {
        Type exceptionMapType = new TypeToken<Map<String,String>>(){}.getType();
        Map<String,String> exceptionDetails = gson.fromJson(json, exceptionMapType);
        String message = exceptionDetails.get("message");
        String exception = exceptionDetails.get("exception");
        // A missing or blank class name falls back to the base IcsException.
        if (StringUtils.isBlank(exception)) {
            return new IcsException(message);
        }
        // Only these five class names are mapped to their own types. Any other name, including
        // other IcsException subclasses, becomes a plain IcsException with the same message.
        if (exception.equals(IdentityNotFoundException.class.getName())) {
            return new  IdentityNotFoundException(message);
        }
        if (exception.equals(IndividualIdentityInSessionException.class.getName())) {
            return new  IndividualIdentityInSessionException(message);
        }
        if (exception.equals(InvalidSessionException.class.getName())) {
            return new  InvalidSessionException(message);
        }
        if (exception.equals(MultipleIdentityException.class.getName())) {
            return new  MultipleIdentityException(message);
        }
        if (exception.equals(NoAuthenticationDataException.class.getName())) {
            return new  NoAuthenticationDataException(message);
        }
        return new IcsException(message);
    }

    /**
     * Convert a JSON string representing the result an authorization request to a boolean.
     * @param json the json representing the result
     * @return true for authorized, false otherwise
     */
    public boolean jsonToAuthorizationResult(String json) {
        Type authorizationnMapType = new TypeToken<Map<String,String>>(){}.getType();
        // Gson's string adapter also accepts a JSON boolean here, so both {"authorized":"true"}
        // and {"authorized":true} give "true".
        Map<String,String> authorizationDetails = gson.fromJson(json, authorizationnMapType);
        String  authorized = authorizationDetails.get("authorized");
        // The match is exact and case-sensitive. "TRUE", "yes" or a missing key all give false.
        if ((null != authorized) && (authorized.equals("true"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exposes the configured instance, so other callers get the same Id and Authentication
     * instance creators.
     */
    public Gson getGson() {
        return gson;
    }


    private void registerInstanceCreators(GsonBuilder gsonBuilder) {
        // Without these, Gson has no way to construct the interface types Id and Authentication
        // when they appear as declared field types.
        gsonBuilder.registerTypeAdapter(Id.class, new IdInstanceCreator());
        gsonBuilder.registerTypeAdapter(Authentication.class, new AuthenticationInstanceCreator());
    }

    private JsonObject getIdentityJsonObjectFromIdentity(Identity identity) {
        // The identity must serialize to a JSON object, not a primitive or null.
        JsonObject identityJsonObject = gson.toJsonTree(identity).getAsJsonObject();
        identityJsonObject.remove("authentications");
        // Replaces the field Gson wrote with a tree made from the list object itself. This is the
        // array that jsonToIdentity reads back element by element.
        identityJsonObject.add("authentications", gson.toJsonTree(identity.getAuthentications()));
        return identityJsonObject;
    }

}
