package com.gartebex.ics.jdbc.procedure;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;

/**
 * Template for database calls: subclasses name the routine, say whether it is a function and list
 * its parameters in call order.
 */
public abstract class IcsStoredProcedure extends StoredProcedure {

	protected abstract String getProcedureName();

	protected abstract boolean isProcedureFunction();

	protected abstract List<SqlParameter> getProcedureParameters();

	public IcsStoredProcedure(DataSource dataSource) {
		setDataSource(dataSource);
		initialize();
	}

	public IcsStoredProcedure(JdbcTemplate jdbcTemplate) {
		setJdbcTemplate(jdbcTemplate);
		initialize();
	}

	/**
	 * This runs from the constructor, so the overrides it calls see subclass instance fields still
	 * unset and may rely only on constants. compile() locks the declarations, so it must come
	 * last.
	 */
	private void initialize() {

		// Set the name of the procedure/function we are executing
		setSql(getProcedureName());

		// Functions return a value, so declare them as functions.
		if (isProcedureFunction()) {
			setFunction(true);
		}

		// Create list of parameters
		List<SqlParameter> parameters = getProcedureParameters();

		if (parameters != null) {
			// Iterate through parameter declarations
			for (SqlParameter parameter : parameters) {
				declareParameter(parameter);
			}
		}

		compile();

	}
}
