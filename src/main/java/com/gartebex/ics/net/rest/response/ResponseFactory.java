/*
 * Static factory with one method per response type, each of which builds a new instance. The
 * private constructor blocks instantiation. Each response picks its handler in its own
 * constructor, so a caller only chooses the method that matches the payload it expects and then
 * gets a parse with that payload's type. getSimpleResponse alone is declared to return the
 * Response interface; every other method returns its concrete class.
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.net.rest.Response;

/**
 * Returns Response objects instances
 */
public class ResponseFactory
{

    // Prevent instantiation of this class
    private ResponseFactory()
    {
    }

    public static IdResponse getIdResponse()
    {
        // A new object on every call, so responses are not shared between requests, and each
        // starts with code UNKNOWN, no body and retry disabled.
        return new IdResponse();
    }

    public static IdentityResponse getIdentityResponse()
    {
        return new IdentityResponse();
    }

    public static IdentityListResponse getIdentityListResponse()
    {
        return new IdentityListResponse();
    }

    public static ResourceListResponse getResourceListResponse()
    {
        return new ResourceListResponse();
    }

    public static Response getSimpleResponse()
    {
        // Declared as Response rather than SimpleResponse; SimpleResponse does not override parse
        // anyway, so its parse returns a plain Object.
        return new SimpleResponse();
    }

    public static LicenseListResponse getLicenseListResponse()
    {
        return new LicenseListResponse();
    }

    public static LicenseResponse getLicenseResponse()
    {
        return new LicenseResponse();
    }

    public static IdentityNodeResponse getIdentityNodeResponse()
    {
        return new IdentityNodeResponse();
    }

    public static EntitlementListResponse getEntitlementListResponse()
    {
        return new EntitlementListResponse();
    }

    public static DeliverableResponse getDeliverableResponse()
    {
        return new DeliverableResponse();
    }

    public static SimpleAuthorizationResponse getSimpleAuthorizationResponse()
    {
        return new SimpleAuthorizationResponse();
    }

    public static ResourceResponse getResourceResponse()
    {
        return new ResourceResponse();
    }

    public static ResourceNodeResponse getResourceNodeResponse()
    {
        return new ResourceNodeResponse();
    }

    public static SubscriptionResponse getSubscriptionResponse()
    {
        return new SubscriptionResponse();
    }

    public static SubscriptionListResponse getSubscriptionListResponse()
    {
        return new SubscriptionListResponse();
    }

    public static SimpleProductResponse getSimpleProductResponse()
    {
        return new SimpleProductResponse();
    }

    public static SimpleProductListResponse getSimpleProductListResponse()
    {
        return new SimpleProductListResponse();
    }

    /**
     * Its parse yields a list of id lists rather than a flat list.
     */
    public static IdentityAncestorPathsResponse getIdentityAncestorPathsResponse()
    {
        return new IdentityAncestorPathsResponse();
    }

    public static PromotionResponse getPromotionResponse()
    {
        return new PromotionResponse();
    }

    public static PromotionListResponse getPromotionListResponse()
    {
        return new PromotionListResponse();
    }

    /**
     * Its parse yields a Boolean, which can be null when there is no handler result.
     */
    public static PromotionEligibilityResponse getPromotionEligibilityResponse()
    {
        return new PromotionEligibilityResponse();
    }
}
