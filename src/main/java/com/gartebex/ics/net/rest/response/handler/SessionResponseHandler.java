package com.gartebex.ics.net.rest.response.handler;

/**
 * SessionResponseHandler serves as a callback target for SAX parsing of session
 * response content.  This implements all the functionality of
 * the BaseIdentityResponseHandler via its superclass.
 * 
 */

public class SessionResponseHandler extends IdentityListResponseHandler {


}
