/*
 * String constants for attribute names; ALL_LICENCES holds allLicenses, spelled with an s.
 */
package com.gartebex.ics.xml;

public class AttributeName {

	public static final String ORDER = "order";

	public static final String KEY = "key";

	public static final String ALL_LICENCES = "allLicenses";
}
