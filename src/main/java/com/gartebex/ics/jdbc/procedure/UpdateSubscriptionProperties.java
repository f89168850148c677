/*
 * Passes properties for one subscription to the stored procedure
 * subscription_update_api.update_subscription_props, with no result read back. executeProcedure
 * builds a map whose keys match the names declared in getProcedureParameters. It splits the
 * property map into two parallel arrays so that the procedure can pair each name with its value by
 * position.
 */
package com.gartebex.ics.jdbc.procedure;

import com.gartebex.ics.jdbc.ArrayType;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;

public class UpdateSubscriptionProperties extends IcsStoredProcedure {

	private static final String PARAM_SUBSCRIPTION_ID = "p_subscription_id";
	private static final String PARAM_PROPERTY_NAME_LIST = "p_property_name_list";
	private static final String PARAM_PROPERTY_VALUE_LIST = "p_property_value_list";

	public UpdateSubscriptionProperties(DataSource dataSource) {
		super(dataSource);
	}

	public UpdateSubscriptionProperties(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	public void executeProcedure(String subscriptionId, Map<String, String> properties) {

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(PARAM_SUBSCRIPTION_ID, subscriptionId);
        
        List<String> propertyNames = new ArrayList<String>();
        List<String> propertyValues = new ArrayList<String>();
        
        // Names and values are collected in one walk over the map, so their indexes stay aligned.
        // The order is whatever order the map iterates in, and a null map throws
        // NullPointerException.
        Iterator<String> it = properties.keySet().iterator();
        while (it.hasNext()) {
        	String key = it.next();
        	propertyNames.add(key);
        	propertyValues.add(properties.get(key));
        }
        
        parameters.put(PARAM_PROPERTY_NAME_LIST, new ArrayType(propertyNames));
        parameters.put(PARAM_PROPERTY_VALUE_LIST, new ArrayType(propertyValues));
        
		execute(parameters);
	}

	@Override
	protected String getProcedureName() {
		return "subscription_update_api.update_subscription_props";
	}

	@Override
	protected List<SqlParameter> getProcedureParameters() {
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();
		parameters.add(new SqlParameter(PARAM_SUBSCRIPTION_ID, Types.VARCHAR));
		parameters.add(new SqlParameter(PARAM_PROPERTY_NAME_LIST, Types.ARRAY, "t_prop_name_list"));
		parameters.add(new SqlParameter(PARAM_PROPERTY_VALUE_LIST, Types.ARRAY, "t_prop_value_list"));
		return parameters;
	}

	/**
	 * Returning false makes this a plain procedure call with no return slot, unlike the
	 * subscription calls that read back result.
	 */
	@Override
	protected boolean isProcedureFunction() {
		return false;
	}

}
