/*
 * Static factory for response handlers: every method builds a new instance, so each parse gets its
 * own lists and in-progress objects instead of sharing state between calls. Some methods return
 * the ResponseHandler interface while others return the concrete class, which lets callers use the
 * typed getUnmarshalled result without a cast.
 */
package com.gartebex.ics.net.rest.response.handler;

/**
 * ResponseHandlerFactory is used to create the various implementations
 * of ResponseHandlers that can unmarshall ICS Server stream data.  It serves
 * as the access point to create the right handler for a given ICS Server ReST
 * resource call by way of its factory methods.
 *
 */
public class ResponseHandlerFactory {

    /**
     * Private constructor; the class is only used through its static methods.
     */
    private ResponseHandlerFactory() {
    }

    /**
     * IdResponseHandler is package-private, so callers outside this package see only the
     * ResponseHandler interface.
     */
    public static ResponseHandler getIdResponseHandler() {
        return new IdResponseHandler();
    }

    public static ResponseHandler getIdentityResponseHandler() {
        return new IdentityResponseHandler();
    }

    public static ResponseHandler getIdentityListResponseHandler() {
        return new IdentityListResponseHandler();
    }

    public static ResponseHandler getResourceListResponseHandler() {
        return new ResourceListResponseHandler();
    }

    /**
     * The session handler inherits identity list parsing, so its result is a List of Identity.
     */
    public static ResponseHandler getSessionResponseHandler() {
        return new SessionResponseHandler();
    }

    /**
     * For responses whose body carries no object; getUnmarshalled returns null.
     */
    public static ResponseHandler getSimpleResponseHandler() {
        return new SimpleResponseHandler();
    }

    public static ResponseHandler getLicenseListResponseHandler() {
        return new LicenseListResponseHandler();
    }

    /**
     * Produces a List of Entitlement; properties in that response are ignored.
     */
    public static ResponseHandler getEntitlementListResponseHandler() {
        return new EntitlementListResponseHandler();
    }

    public static ResponseHandler getLicenseResponseHandler() {
        return new LicenseResponseHandler();
    }

    public static ResponseHandler getIdentityNodeResponseHandler() {
        return new IdentityNodeResponseHandler();
    }

    public static SimpleAuthorizationResponseHandler getSimpleAuthorizationResponseHandler() {
        return new SimpleAuthorizationResponseHandler();
    }

    public static ResourceResponseHandler getResourceResponseHandler() {
        return new ResourceResponseHandler();
    }

    public static ResourceNodeResponseHandler getResourceNodeResponseHandler() {
        return new ResourceNodeResponseHandler();
    }

    public static SubscriptionResponseHandler getSubscriptionResponseHandler()
    {
        return new SubscriptionResponseHandler();
    }

    public static SubscriptionListResponseHandler getSubscripitionListResponseHandler()
    {
        return new SubscriptionListResponseHandler();
    }

    public static DeliverableResponseHandler getDeliverableResponseHandler() {
        return new DeliverableResponseHandler();
    }

    public static SimpleProductResponseHandler getSimpleProductResponseHandler() {
        return new SimpleProductResponseHandler();
    }

    public static SimpleProductListResponseHandler getSimpleProductListResponseHandler() {
        return new SimpleProductListResponseHandler();
    }

    /**
     * Yields a List of paths, each a List of Id, from the ancestor paths response.
     */
    public static IdentityAncestorPathsResponseHandler getIdentityAncestorPathsResponseHandler(){
    	return new IdentityAncestorPathsResponseHandler();
    }
    
    public static PromotionResponseHandler getPromotionResponseHandler(){
    	return new PromotionResponseHandler();
    }

    public static PromotionListResponseHandler getPromotionListResponseHandler(){
    	return new PromotionListResponseHandler();
    }
    /**
     * The result is a Boolean that defaults to false when the response has no eligible answer.
     */
    public static PromotionEligibilityResponseHandler getPromotionEligibilityResponseHandler() {
        return new PromotionEligibilityResponseHandler();
    }  
}
