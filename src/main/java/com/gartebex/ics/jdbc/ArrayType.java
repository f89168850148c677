/*
 * Turns a Java list into an Oracle collection value when Spring JDBC binds a parameter. Spring
 * calls createTypeValue with the live connection and the type name from the parameter declaration.
 * The code reaches the Oracle connection beneath a DBCP pool wrapper, then builds the array from
 * the stored list.
 */
package com.gartebex.ics.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

import org.apache.commons.dbcp.PoolableConnection;
import org.springframework.jdbc.core.support.AbstractSqlTypeValue;

public class ArrayType extends AbstractSqlTypeValue {

	List<?> values;

	public ArrayType(List<?> values) {
		this.values = values;
	}

	@Override
	protected Object createTypeValue(Connection connection, int sqlType, String typeName) throws SQLException {

		OracleConnection myConnection = null;
		if (connection instanceof OracleConnection) {
			myConnection = (OracleConnection) connection;
		} else if (connection instanceof PoolableConnection) {
			PoolableConnection pConnection = ((PoolableConnection) connection);
			myConnection = (OracleConnection) pConnection.getDelegate();
		}

		// Upper-cased so that a declared name such as t_prop_name_list is looked up as
		// T_PROP_NAME_LIST.
		ArrayDescriptor descriptor = new ArrayDescriptor(typeName.toUpperCase(), myConnection);
		return new ARRAY(descriptor, myConnection, values.toArray());
	}
}
