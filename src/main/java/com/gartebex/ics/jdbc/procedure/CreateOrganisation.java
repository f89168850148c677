/*
 * Creates an organisation identity through the function identity_update_api.create_organisation
 * and returns the new id. Only a name, a state code and the property map, split into parallel name
 * and value arrays, are passed. The function result comes back in the execute map under
 * identity_id.
 */
package com.gartebex.ics.jdbc.procedure;

import com.gartebex.ics.jdbc.ArrayType;
import com.gartebex.ics.model.EntityState;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class CreateOrganisation extends IcsStoredProcedure {

	private static final String PARAM_NAME = "p_name";

	private static final String PARAM_STATE = "p_state";

	private static final String PARAM_PROPERTY_NAME_LIST = "p_property_name_list";

	private static final String PARAM_PROPERTY_VALUE_LIST = "p_property_value_list";

	private static final String PARAM_IDENTITY_ID = "identity_id";

	public CreateOrganisation(DataSource dataSource) {
		super(dataSource);
	}

	public CreateOrganisation(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	/**
	 * state and properties must be non-null, since both are dereferenced; a null name is passed on
	 * unchanged.
	 */
	public String executeProcedure(String name, EntityState state, Map<String, String> properties) {

		// Create parameter map
		Map<String, Object> parameters = new HashMap<String, Object>();

		// Add parameters
		parameters.put(PARAM_NAME, name);
		// getValue yields the VARCHAR code declared for p_state below.
		parameters.put(PARAM_STATE, state.getValue());

		List<String> propertyNames = new ArrayList<String>();
		List<String> propertyValues = new ArrayList<String>();

		// Both lists are filled in one pass, so position i in each refers to the same entry; for
		// example, {sector=retail} gives [sector] and [retail].
		for (String propertyName : properties.keySet()) {
			propertyNames.add(propertyName);
			propertyValues.add(properties.get(propertyName));
		}

		parameters.put(PARAM_PROPERTY_NAME_LIST, new ArrayType(propertyNames));
		parameters.put(PARAM_PROPERTY_VALUE_LIST, new ArrayType(propertyValues));

		// Call the stored procedure
		Map returnMap = execute(parameters);

		// Return the new Identity ID
		return (String) returnMap.get(PARAM_IDENTITY_ID);

	}

	@Override
	protected String getProcedureName() {
		return "identity_update_api.create_organisation";
	}

	@Override
	protected List<SqlParameter> getProcedureParameters() {

		// Create parameter list
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();

		// Add parameters
		SqlParameter identityIdParam = new SqlOutParameter(PARAM_IDENTITY_ID, Types.VARCHAR);
		// Must stay first: with the function flag set, Spring builds "{? = call ...}" and binds
		// the first declared parameter to the return value.
		parameters.add(identityIdParam);

		SqlParameter identityNameParam = new SqlParameter(PARAM_NAME, Types.VARCHAR);
		parameters.add(identityNameParam);

		SqlParameter identityStateParam = new SqlParameter(PARAM_STATE, Types.VARCHAR);
		parameters.add(identityStateParam);

		// t_prop_name_list reaches ArrayType as the type name and is looked up as
		// T_PROP_NAME_LIST.
		SqlParameter propertyNameListParam = new SqlParameter(PARAM_PROPERTY_NAME_LIST, Types.ARRAY, "t_prop_name_list");
		parameters.add(propertyNameListParam);

		SqlParameter propertyValueListParam = new SqlParameter(PARAM_PROPERTY_VALUE_LIST, Types.ARRAY, "t_prop_value_list");
		parameters.add(propertyValueListParam);

		return parameters;

	}

	@Override
	protected boolean isProcedureFunction() {
		return true;
	}

}
