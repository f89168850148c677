package com.gartebex.ics.net.rest.request;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;

/**
 * Helper class for handling Rest operations and http method types
 * 
 */
public class RequestMethodHelper {

    /**
     * Returns true if the HTTP method is one that should not fundamentally change any data in the identity model
     * and assuming it is not a POST request is not one that should be specifically excluded from the
     * RequestRetryhandler
     * I.e. GET or a POST with a request that won't change any data in the identity model
     */
    public static boolean isMethodRetrySafe(HttpMethod method) {
        boolean allowRetry = false;
        HttpMethodType methodType = getMethodType(method);
        // GET is always retry safe. PUT and DELETE never are.
        if(methodType.equals(HttpMethodType.GET)) {
            allowRetry = true;
        // A POST is only retry safe for specific urls
        }else if(methodType.equals(HttpMethodType.POST) ) {
            allowRetry = allowPostMethodRetry(method);
        }else {
            allowRetry = false;
        }

        return allowRetry;
    }

    /**
     * This indicates if the HTTP method is retry safe and has a body to be expected
     * @return true indicates it is a method type that is retry safe and does have a body expected.
     */
    public static boolean isRetrySafeAndBodyExpected(HttpMethod method) {
        // This is the same test as isMethodRetrySafe: every retry-safe method is treated as
        // expecting a body.
        return isMethodRetrySafe(method);
    }

    /**
     * Maps the HttpMethod implementation to its HttpMethodType, or null if unknown.
     */
    public static HttpMethodType getMethodType(HttpMethod method){
        // Returns null for any other HttpMethod implementation.
        if(method instanceof GetMethod)
            return HttpMethodType.GET;
        else if(method instanceof PostMethod)
            return HttpMethodType.POST;
        else if(method instanceof DeleteMethod)
            return HttpMethodType.DELETE;
        else if(method instanceof PutMethod)
            return HttpMethodType.PUT;
        else
            return null;
    }

    /**
     * This defines all the exception urls for which a POST request is retry safe with
     * respect to the request not changing data in the identity model and so a client
     * cannot resume the session
     * @param method
     * @return
     */
    private static boolean allowPostMethodRetry(HttpMethod method) {
        // Only reached for methods typed POST, so the cast holds.
        PostMethod postMethod = ((PostMethod)method);
        String uri = null;
        try {
            // A URIException counts as not retry safe.
            uri = method.getURI().toString();
        } catch (URIException e) {
            uri = null;
        }
        // A null uri is not retry safe
        if(uri == null) {
            return false;
        }
        // Prefix match, e.g. "/api/rest/license;sessionid=abc". The identity check reads the form
        // parameters set through setRequestBody, as processDocument sets them.
        if(uri.startsWith(RestResource.REST_API + RestResource.LICENSE.toString() + ";" + RestResource.SESSION_ID + "=")) {
            // These license requests must have an identity to be retry safe
            if(postMethod.getParameter(RestResource.IDENTITY.toString()) != null) {
                return true;
            }
            // This isn't retry safe
            return false;
        }
        // Request new session
        else if(uri.equals(RestResource.REST_API + RestResource.SESSION.toString())) {
            return true;
        }
        else if(uri.startsWith(RestResource.REST_API + RestResource.AUTHORIZE.toString() + ";" + RestResource.SESSION_ID + "=")) {
            return true;
        }
        else if(uri.startsWith(RestResource.REST_API + RestResource.PROMOTION_EVALUATION.toString())) {
            return true;
        }
        else
            {
            // Any other POST request is not retry safe
            return false;
        }
    }
}
