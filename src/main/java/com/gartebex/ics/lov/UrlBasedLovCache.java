package com.gartebex.ics.lov;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

/**
 * An implementation of {@link AbstractLovCache} that is initialised fom an XML containing reference data (lov)
 * from a supplied URL (using {@link #UrlBasedLovCache(String)}).
 *
 */
public class UrlBasedLovCache extends AbstractLovCache {

     private static final Logger LOG = Logger.getLogger(UrlBasedLovCache.class);

    /**
     * Constructor taking the URL for the XML containing the lov data
     * @param url the URL for th XML data.
     * @throws LovException if there is a problem.
     */
    public UrlBasedLovCache(String url) throws LovException {
        initialise(url);
    }

    /**
     * Only IOException is wrapped here. A LovException from loadCache propagates unchanged.
     */
    private void initialise(String  lovUrl) throws LovException  {
        try {
            // The stream is declared outside the inner try so that the finally block can close it.
            InputStream inputStream = null;
            try {
              // Any scheme that java.net.URL supports can be used. A malformed URL is an
              // IOException and is reported as LovException.
              URL url = new URL(lovUrl);
              URLConnection connection = url.openConnection();
              inputStream = connection.getInputStream();
              loadCache(inputStream);
            } finally {
                // The stream is closed even when loading fails. It stays null if the connection
                // could not be opened.
                if (inputStream != null)  {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            LOG.error("Error initialising cache");
            throw new LovException("Error initialising cache", e);
        }
    }
}
