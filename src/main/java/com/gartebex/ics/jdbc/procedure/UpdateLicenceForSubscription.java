/*
 * Calls the database function subscription_update_api.update_licence_for_sub with licence fields
 * for a subscription id and reports whether it returned 1. Input handling matches the other update
 * calls: a name-keyed map, two parallel property arrays, and a state taken from
 * LicenseState.getValue(). isProcedureFunction is true and the first declared parameter is the
 * integer out parameter result, so the function's return value comes back in the map from execute
 * under that name, where executeProcedure reads it.
 */
package com.gartebex.ics.jdbc.procedure;

import com.gartebex.ics.jdbc.ArrayType;
import com.gartebex.ics.model.LicenseState;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class UpdateLicenceForSubscription extends IcsStoredProcedure {

	private static final String PARAM_RESULT = "result";
	private static final String PARAM_SUBSCRIPTION_ID = "subscription_id";
	private static final String PARAM_LICENCE_TYPE = "p_licence_type";
	private static final String PARAM_IDENTITY_ID = "p_identity_id";
	private static final String PARAM_RESOURCE_ID = "p_resource_id";
	private static final String PARAM_VALID_FROM = "p_valid_from";
	private static final String PARAM_VALID_TO = "p_valid_to";
	private static final String PARAM_PARENT_LICENCE_ID = "p_parent_licence_id";
	private static final String PARAM_STATE = "p_state";
	private static final String PARAM_PROPERTY_NAME_LIST = "p_property_name_list";
	private static final String PARAM_PROPERTY_VALUE_LIST = "p_property_value_list";

	public UpdateLicenceForSubscription(DataSource dataSource) {
		super(dataSource);
	}

	public UpdateLicenceForSubscription(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	public boolean executeProcedure(String subscriptionId, String licenceType, String identityId, String resourceId, Date validFrom, Date validTo,
			String parentLicenceId, LicenseState licenceState, Map<String, String> properties) {

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(PARAM_SUBSCRIPTION_ID, subscriptionId);
        parameters.put(PARAM_LICENCE_TYPE, licenceType);
        parameters.put(PARAM_IDENTITY_ID, identityId);
        parameters.put(PARAM_RESOURCE_ID, resourceId);
        parameters.put(PARAM_VALID_FROM, validFrom);
        parameters.put(PARAM_VALID_TO, validTo);
        parameters.put(PARAM_PARENT_LICENCE_ID, parentLicenceId);
        // A null licenceState throws NullPointerException here, before the call is made.
        parameters.put(PARAM_STATE, licenceState.getValue());
        
        List<String> propertyNames = new ArrayList<String>();
        List<String> propertyValues = new ArrayList<String>();
        
        // Names and values are gathered in the same iteration, so index i of each list refers to
        // the same entry; an empty map sends two empty arrays.
        Iterator<String> it = properties.keySet().iterator();
        while (it.hasNext()) {
        	String key = it.next();
        	propertyNames.add(key);
        	propertyValues.add(properties.get(key));
        }
        
        parameters.put(PARAM_PROPERTY_NAME_LIST, new ArrayType(propertyNames));
        parameters.put(PARAM_PROPERTY_VALUE_LIST, new ArrayType(propertyValues));
        
		// The returned map is keyed by out parameter name, so PARAM_RESULT must match the
		// SqlOutParameter declared in getProcedureParameters.
		Map returnMap = execute(parameters);
		
		// The cast assumes the INTEGER out parameter arrives as an Integer. If it is null, the
		// unboxing in the comparison below throws NullPointerException.
		Integer result = (Integer)returnMap.get(PARAM_RESULT);
		
		// Only exactly 1 counts as success: 1 gives true, while 0, 2 or -1 all give false.
		return (result == 1);
	}

	@Override
	protected String getProcedureName() {
		return "subscription_update_api.update_licence_for_sub";
	}

	@Override
	protected List<SqlParameter> getProcedureParameters() {
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();
		// The out parameter is declared first so that it lines up with the function's return slot
		// in the call; the remaining entries follow the function's argument order.
		parameters.add(new SqlOutParameter(PARAM_RESULT, Types.INTEGER));
		parameters.add(new SqlParameter(PARAM_SUBSCRIPTION_ID, Types.VARCHAR));
		parameters.add(new SqlParameter(PARAM_LICENCE_TYPE, Types.VARCHAR));
		parameters.add(new SqlParameter(PARAM_IDENTITY_ID, Types.VARCHAR));
		parameters.add(new SqlParameter(PARAM_RESOURCE_ID, Types.VARCHAR));
		parameters.add(new SqlParameter(PARAM_VALID_FROM, Types.TIMESTAMP));
		parameters.add(new SqlParameter(PARAM_VALID_TO, Types.TIMESTAMP));
		parameters.add(new SqlParameter(PARAM_PARENT_LICENCE_ID, Types.VARCHAR));
		parameters.add(new SqlParameter(PARAM_STATE, Types.VARCHAR));
		parameters.add(new SqlParameter(PARAM_PROPERTY_NAME_LIST, Types.ARRAY, "t_prop_name_list"));
		parameters.add(new SqlParameter(PARAM_PROPERTY_VALUE_LIST, Types.ARRAY, "t_prop_value_list"));
		return parameters;
	}

	@Override
	protected boolean isProcedureFunction() {
		return true;
	}

}
