package com.gartebex.ics.net.rest.response.handler;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.net.rest.Response;

import java.util.List;

/**
 * Interface to define capabilities expected for all ResponseHandler implementations
 * 
 */
public interface ResponseHandler {

    /**
     * Handle the processing of an ICS ReST server response.
     * 
     * @param response - The ICS ReST server response to be handled.
     * @return        Handler-specific return value
     * @throws        ResponseHandlerException for processing errors
     *                IcsException for other unexpected processing errors
     */
    Object handle(Response response) throws ResponseHandlerException, IcsException;

    /**
     * Return a list of ICS response messages included in the response.
     * 
     * @return The list of ICS messages included in the response returned
     *         by the server.
     */
    List<String> getMessages() throws ResponseHandlerException, IcsException;

    /**
     * Unmarshalled ICS object from the response stream.
     * 
     * @return The unmarshalled object.
     */
    Object getUnmarshalled();
}
