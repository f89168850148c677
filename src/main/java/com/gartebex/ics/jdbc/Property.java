/*
 * Implements Oracle's ORAData conversion hook, with toDatum returning null for every connection.
 */
package com.gartebex.ics.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;

public class Property implements ORAData {

	public Datum toDatum(Connection connection) throws SQLException {
		return null;
	}
	
}
