/*
 * Sends properties keyed by a subscription id to the database function
 * subscription_update_api.update_licence_props_for_sub and turns its integer result into a
 * Boolean. The property map becomes parallel name and value arrays. Because isProcedureFunction
 * returns true and the out parameter result is declared first, the function's return value appears
 * in the map returned by execute.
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
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class UpdateLicencePropertiesForSubscription extends IcsStoredProcedure {

	private static final String PARAM_SUBSCRIPTION_ID = "p_subscription_id";
	private static final String PARAM_PROPERTY_NAME_LIST = "p_property_name_list";
	private static final String PARAM_PROPERTY_VALUE_LIST = "p_property_value_list";
	private static final String PARAM_RESULT = "result";

	public UpdateLicencePropertiesForSubscription(DataSource dataSource) {
		super(dataSource);
	}

	public UpdateLicencePropertiesForSubscription(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	public Boolean executeProcedure(String subscriptionId, Map<String, String> properties) {

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(PARAM_SUBSCRIPTION_ID, subscriptionId);
        
        List<String> propertyNames = new ArrayList<String>();
        List<String> propertyValues = new ArrayList<String>();
        
        // One pass keeps each name at the same index as its value; an empty map sends two empty
        // arrays.
        Iterator<String> it = properties.keySet().iterator();
        while (it.hasNext()) {
        	String key = it.next();
        	propertyNames.add(key);
        	propertyValues.add(properties.get(key));
        }
        
        parameters.put(PARAM_PROPERTY_NAME_LIST, new ArrayType(propertyNames));
        parameters.put(PARAM_PROPERTY_VALUE_LIST, new ArrayType(propertyValues));
        
		Map returnMap = execute(parameters);
		
		// The value is looked up under the out parameter's name. If it is null, the int comparison
		// below throws NullPointerException.
		Integer result = (Integer)returnMap.get(PARAM_RESULT);
		
		// The comparison yields a primitive that is boxed into the Boolean return value: 1 gives
		// TRUE and any other number gives FALSE.
		return (result == 1);
	}

	@Override
	protected String getProcedureName() {
		return "subscription_update_api.update_licence_props_for_sub";
	}

	@Override
	protected List<SqlParameter> getProcedureParameters() {
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();
		parameters.add(new SqlOutParameter(PARAM_RESULT, Types.INTEGER));
		parameters.add(new SqlParameter(PARAM_SUBSCRIPTION_ID, Types.VARCHAR));
		parameters.add(new SqlParameter(PARAM_PROPERTY_NAME_LIST, Types.ARRAY, "t_prop_name_list"));
		parameters.add(new SqlParameter(PARAM_PROPERTY_VALUE_LIST, Types.ARRAY, "t_prop_value_list"));
		return parameters;
	}

	@Override
	protected boolean isProcedureFunction() {
		return true;
	}

}
