/*
 * Creates a subscription through the function subscription_update_api.create_subscription and
 * returns the subscription id it yields. executeProcedure puts a product id, an identity id, a
 * currency, an option number and a state code in a map keyed by parameter name. execute binds them
 * in declared order and returns the function result under subscription_id.
 */
package com.gartebex.ics.jdbc.procedure;

import com.gartebex.ics.model.SubscriptionState;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class CreateSubscription extends IcsStoredProcedure {

	private static final String PARAM_PRODUCT_ID = "p_product_id";

	private static final String PARAM_IDENTITY_ID = "p_identity_id";

	private static final String PARAM_CURRENCY = "p_currency";

	private static final String PARAM_OPTION_NUMBER = "p_option_number";

	private static final String PARAM_STATE = "p_state";

	/**
	 * Output key for the function's return value, declared first below; no input is put under it.
	 */
	private static final String PARAM_SUBSCRIPTION_ID = "subscription_id";

	public CreateSubscription(DataSource dataSource) {
		super(dataSource);
	}

	public CreateSubscription(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	public String executeProcedure(String subscriptionProductId, String identityId, String currency, Integer optionNumber,
			SubscriptionState subscriptionState) {

		// Create parameter map
		Map<String, Object> parameters = new HashMap<String, Object>();

		// Add parameters
		parameters.put(PARAM_PRODUCT_ID, subscriptionProductId);
		parameters.put(PARAM_IDENTITY_ID, identityId);
		parameters.put(PARAM_CURRENCY, currency);
		// An Integer rather than an int, so a null option number can be passed and is bound as an
		// SQL NULL of type INTEGER.
		parameters.put(PARAM_OPTION_NUMBER, optionNumber);
		// subscriptionState must be non-null, as getValue is called on it.
		parameters.put(PARAM_STATE, subscriptionState.getValue());

		// Call the stored procedure
		Map returnMap = execute(parameters);

		// Return the new Subscription ID
		return (String) returnMap.get(PARAM_SUBSCRIPTION_ID);

	}

	@Override
	protected String getProcedureName() {
		return "subscription_update_api.create_subscription";
	}

	@Override
	protected List<SqlParameter> getProcedureParameters() {

		// Create parameter list
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();

		// Add parameters
		SqlParameter subscriptionIdParam = new SqlOutParameter(PARAM_SUBSCRIPTION_ID, Types.VARCHAR);
		// First in the list because the function flag makes Spring generate "{? = call ...}", with
		// the first declared parameter as the return value.
		parameters.add(subscriptionIdParam);

		// The inputs follow in the function's argument order, which sets each placeholder's
		// position.
		SqlParameter subscritionProductIdParam = new SqlParameter(PARAM_PRODUCT_ID, Types.VARCHAR);
		parameters.add(subscritionProductIdParam);

		SqlParameter subscritionIdentityIdParam = new SqlParameter(PARAM_IDENTITY_ID, Types.VARCHAR);
		parameters.add(subscritionIdentityIdParam);

		SqlParameter subscritionCurrencyParam = new SqlParameter(PARAM_CURRENCY, Types.VARCHAR);
		parameters.add(subscritionCurrencyParam);

		SqlParameter subscritionOptionNumberParam = new SqlParameter(PARAM_OPTION_NUMBER, Types.INTEGER);
		parameters.add(subscritionOptionNumberParam);

		SqlParameter subscritionStateParam = new SqlParameter(PARAM_STATE, Types.VARCHAR);
		parameters.add(subscritionStateParam);

		return parameters;

	}

	@Override
	protected boolean isProcedureFunction() {
		return true;
	}
}
