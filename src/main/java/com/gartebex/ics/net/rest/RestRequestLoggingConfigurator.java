package com.gartebex.ics.net.rest;

import java.io.Serializable;

import org.apache.log4j.Level;

/**
 * The <code>RestRequestLoggingConfigurator</code> class contains the information required
 * to config the logging for restfull ICS requests
 */
public class RestRequestLoggingConfigurator implements Serializable {
    /**
     * Changing this value makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3151037771576228824L;

    /** represents the maximum time a request can take before a warning should be logged. In milliseconds. 
     * Default is 1000ms. */
    private long maximumRequestTime = 1000;

    /** Determines if requests with body needs to be logged or not. Default is true. */
    private boolean logRequestsWithBody = true;

    /** Determines if requests without body needs to be logged or not. Default is true. */
    private boolean logRequestsWithoutBody = true;

    /** Determines if content of the message body should be logged or not. Default is false.*/
    private boolean logMessageBodyContent = false;
    
    /** Variable representing log level <b>as string</b>. Defaults to 'DEBUG'. */
    private String loggingLevel = "DEBUG";
    
    
    /**
     * Returns maximum request time in milliseconds.
     * 
     * @return long
     */
    public long getMaximumRequestTime() {
        return maximumRequestTime;
    }

    /**
     * Sets the maximum request time in milliseconds.
     * 
     * @param maximumRequestTime <code>long</code>
     */
    public void setMaximumRequestTime(long maximumRequestTime) {
        // No range check is made, so zero or negative values are stored as given.
        this.maximumRequestTime = maximumRequestTime;
    }

    /**
     * Returns if the log needs to contain requests with body.
     * 
     * @return <code>true</code> if log needs to contain requests with body, otherwise <code>false</code>
     */
    public boolean isLogRequestsWithBody() {
        return logRequestsWithBody;
    }

    /**
     * Method to set logging requests with body flag.
     * 
     * @param logRequestsWithBody <code>true</code> if requests with body needs to be logged otherwise <code>false</code>
     */
    public void setLogRequestsWithBody(boolean logRequestsWithBody) {
        this.logRequestsWithBody = logRequestsWithBody;
    }

    /**
     * Returns if requests without body needs to be logged.
     * 
     * @return <code>true</code> if request without body needs to be logged otherwise false
     */
    public boolean isLogRequestsWithoutBody() {
        return logRequestsWithoutBody;
    }

    /**
     * Sets the log requests without body flag.
     * 
     * @param logRequestsWithoutBody <code>true</code> if the request without body needs to be logged, otherwise <code>false</code>
     */
    public void setLogRequestsWithoutBody(boolean logRequestsWithoutBody) {
        this.logRequestsWithoutBody = logRequestsWithoutBody;
    }
    
    /**
     * Method to override the logging level, e.g. 
     * 'FATAL','ERROR','WARN','INFO','DEBUG','TRACE','ALL'. It will default to 'DEBUG'
     * if the value is not recognised. 
     * @param logLevel <code>String</code> representing the level of logging to be used
     */
    public void setLoggingLevel(String logLevel) {
        // The name is stored unchecked, null included. It is only turned into a Level when
        // getLog4JLoggingLevel is called, so a bad name never fails here.
        this.loggingLevel = logLevel;
    }
    
    /**
     * Method to get the log4J logging level. Defaults to DEBUG if we don't know what to do.
     * @return <code>Level</code>
     */
    public Level getLog4JLoggingLevel() {
        // Level.toLevel matches the name case-insensitively, so "warn" gives WARN. It returns
        // DEBUG for a null name or an unknown one such as "VERBOSE".
        Level logLevel = Level.toLevel(this.loggingLevel);
        if (logLevel == null) {
            logLevel = Level.DEBUG;
        }
        return logLevel;
    }

    /**
     * Returns a flag to determine if the log needs to contain the content of the message body.
     * 
     * @return <code>true</code> if log needs to contain content of message body, otherwise <code>false</code>
     */
    public boolean isLogMessageBodyContent() {
        return logMessageBodyContent;
    }

    /**
     * Method to set logging message body content flag.
     * 
     * @param logMessageBodyContent <code>true</code> to log message body content, otherwise <code>false</code>
     */
    public void setLogMessageBodyContent(boolean logMessageBodyContent) {
        this.logMessageBodyContent = logMessageBodyContent;
    }
}
