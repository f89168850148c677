/*
 * Closes a subscription by calling subscription_update_api.close_subscription with its id as the
 * only VARCHAR input; the procedure yields no value, so executeProcedure returns nothing.
 */
package com.gartebex.ics.jdbc.procedure;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;

public class CloseSubscription extends IcsStoredProcedure {

	/**
	 * Serves both as the input map key and as the declared parameter name, and Spring can only
	 * match the input because the two are the same.
	 */
	private static final String PARAM_SUBSCRIPTION_ID = "subscription_id";

	public CloseSubscription(DataSource dataSource) {
		super(dataSource);
	}

	public CloseSubscription(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	public void executeProcedure(String subscriptionId) {

		// Create parameter map
		Map<String, Object> parameters = new HashMap<String, Object>();

		// Add parameters
		parameters.put(PARAM_SUBSCRIPTION_ID, subscriptionId);

		// Call the stored procedure
		execute(parameters);
	}

	@Override
	protected String getProcedureName() {
		return "subscription_update_api.close_subscription";
	}

	@Override
	protected List<SqlParameter> getProcedureParameters() {

		// Create parameter list
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();

		// Add parameters
		SqlParameter subscriptionIdParam = new SqlParameter(PARAM_SUBSCRIPTION_ID, Types.VARCHAR);
		parameters.add(subscriptionIdParam);

		return parameters;
	}

	/**
	 * Returning false keeps the generated statement a plain procedure call with no return
	 * placeholder.
	 */
	@Override
	protected boolean isProcedureFunction() {
		return false;
	}
}
