/*
 * Holds the state shared by every REST response: the response code, raw body, blank-body retry
 * flag and a handler that each concrete subclass assigns in its constructor. parse hands the whole
 * response to that handler and returns its result; handler failures are logged together with the
 * body and rethrown as IcsException. getResponseMessages runs the handler again and returns the
 * messages it collected. Subclasses narrow parse's return type by casting the result of
 * super.parse().
 */
package com.gartebex.ics.net.rest.response;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.net.rest.Request;
import com.gartebex.ics.net.rest.Response;
import com.gartebex.ics.net.rest.ResponseCode;
import com.gartebex.ics.net.rest.response.handler.ResponseHandler;
import com.gartebex.ics.net.rest.response.handler.ResponseHandlerException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base response implementation.
 * Handles basic operations like response code, body and some convenience methods
 * for handling returned body
 */
public abstract class AbstractResponse implements Response
{

    private static final Logger LOG = Logger.getLogger( AbstractResponse.class );

    /**
     * Package-visible so subclass constructors can assign it; while it is null, parse returns
     * null.
     */
    ResponseHandler handler;
    Request request;
    /**
     * Stays UNKNOWN until the caller records the real code through setResponseCode.
     */
    private ResponseCode responseCode = ResponseCode.UNKNOWN;
    private String body;
    /**
     * A blank body is not retried unless the caller sets this to true.
     */
    private boolean allowRequestRetryForBlankBody = false;


    @Override
    public ResponseCode getResponseCode()
    {
        return responseCode;
    }

    @Override
    public void setResponseCode( ResponseCode responseCode )
    {
        this.responseCode = responseCode;
    }

    @Override
    public Object parse() throws IcsException
    {
        // Stays null when there is no handler, so such a response parses to null rather than
        // failing.
        Object obj = null;
        if( handler != null )
        {
            try
            {
                obj = handler.handle( this );
            }
            catch( ResponseHandlerException e )
            {
                // The raw body is logged before rethrowing, so the XML that failed to parse can be
                // seen in the log.
                LOG.error( "Exception parsing XML", e );
                LOG.error( "XML returned:" );
                LOG.error( getBody() );
                throw new IcsException( "Error occured during response handling.", e );
            }
        }
        return obj;
    }

    @Override
    public List<String> getResponseMessages() throws IcsException
    {
        try
        {
            // handle runs first and its result is discarded, so that the handler's messages are
            // filled before being read; each call repeats the handling.
            handler.handle( this );
            return handler.getMessages();
        }
        catch( ResponseHandlerException e )
        {
            throw new IcsException( "Error occured during response handling.", e );
        }
    }

    @Override
    public String getBody()
    {
        return this.body;
    }

    @Override
    public void setBody( String body )
    {
        this.body = body;
    }

    @Override
    public boolean allowRequestRetryForBlankBody()
    {
        return allowRequestRetryForBlankBody;
    }

    @Override
    public void setAllowRequestRetryForBlankBody( boolean allowRequestRetryForBlankBody )
    {
        this.allowRequestRetryForBlankBody = allowRequestRetryForBlankBody;
    }
}
