/*
 * Static helpers that log a message through a caller-supplied log4j Logger and return, rather than
 * throw, an exception carrying the same message, so a caller writes throw buildAndLog...(...). The
 * identity-not-found, invalid-identity and invalid-session builders pass the given
 * ErrorReportingLevel to logMessage, which chooses the logger method. The invalid-session builder
 * also composes its own message from the session id.
 */
package com.gartebex.ics.util;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.net.IdentityNotFoundException;
import com.gartebex.ics.net.IndividualIdentityInSessionException;
import com.gartebex.ics.net.InvalidIdentityException;
import com.gartebex.ics.net.InvalidSessionException;
import com.gartebex.ics.net.MultipleIdentityException;

import org.apache.log4j.Logger;

public class ErrorReportingUtils {

	public static IcsException buildAndLogIcsException(Logger log, String message, ErrorReportingLevel reportingLevel) {
		// even though log level is specified logging as error here
		log.error(message);
		return new IcsException(message);
	}

	public static MultipleIdentityException buildAndLogMultipleIdentityException(Logger log, String message,
			ErrorReportingLevel reportingLevel) {
		// even though log level is specified logging as error here
		log.error(message);
		return new MultipleIdentityException(message);
	}

	public static IndividualIdentityInSessionException buildAndLogIndividualIdentityInSessionException(Logger log,
			String message, ErrorReportingLevel reportingLevel) {
		// even though log level is specified logging as error here
		log.error(message);
		return new IndividualIdentityInSessionException(message);
	}

	public static IdentityNotFoundException buildAndLogIdentityNotFoundException(Logger log, String message,
			ErrorReportingLevel reportingLevel) {
		logMessage(log, message, reportingLevel);
		return new IdentityNotFoundException(message);
	}

	public static InvalidIdentityException buildAndLogInvalidIdentityException(Logger log, String message,
			ErrorReportingLevel reportingLevel) {
		logMessage(log, message, reportingLevel);
		return new InvalidIdentityException(message);
	}

	public static InvalidSessionException buildAndLogInvalidSessionException(Logger log, String sessionId,
			ErrorReportingLevel reportingLevel) {
		// The session id becomes part of the text, e.g. id abc gives "Session abc is invalid.".
		String message = "Session " + sessionId + " is invalid.";
		logMessage(log, message, reportingLevel);
		return new InvalidSessionException(message);
	}

	private static void logMessage(Logger log, String message, ErrorReportingLevel reportingLevel) {
		// Each enum constant has a case, so a non-null level logs exactly once; a null level makes
		// the enum switch throw NullPointerException before anything is logged.
		switch (reportingLevel) {
		case DEBUG:
			log.debug(message);
			break;
		case INFO:
			log.info(message);
			break;
		case WARN:
			log.warn(message);
			break;
		case ERROR:
			log.error(message);
			break;
		case FATAL:
			log.fatal(message);
			break;
		}
	}
}
