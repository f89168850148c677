/*
 * Severity levels that ErrorReportingUtils maps onto the matching log4j logger methods.
 */
package com.gartebex.ics.util;

public enum ErrorReportingLevel {
	DEBUG, INFO, WARN, ERROR, FATAL;
}
