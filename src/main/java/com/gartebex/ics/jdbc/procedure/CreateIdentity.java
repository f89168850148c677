/*
 * Creates an identity through the database function identity_update_api.create_identity and
 * returns the id it yields. executeProcedure fills a map with the name, the type and state codes,
 * and two parallel Oracle arrays for the property names and values. The inherited execute binds
 * the map by name and hands back the function result under identity_id.
 */
package com.gartebex.ics.jdbc.procedure;

import com.gartebex.ics.jdbc.ArrayType;
import com.gartebex.ics.model.EntityState;
import com.gartebex.ics.model.IdentityType;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class CreateIdentity extends IcsStoredProcedure {

	private static final String PARAM_NAME = "p_name";

	private static final String PARAM_TYPE = "p_type";

	private static final String PARAM_STATE = "p_state";

	private static final String PARAM_PROPERTY_NAME_LIST = "p_property_name_list";

	private static final String PARAM_PROPERTY_VALUE_LIST = "p_property_value_list";

	/**
	 * Names the function's return value, which Spring places in the map returned by execute under
	 * this key; no input is put under it.
	 */
	private static final String PARAM_IDENTITY_ID = "identity_id";

	public CreateIdentity(DataSource dataSource) {
		super(dataSource);
	}

	public CreateIdentity(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	public String executeProcedure(String name, IdentityType type, EntityState state, Map<String, String> properties) {

		// Create parameter map 
		Map<String, Object> parameters = new HashMap<String, Object>();

		// Add parameters
		parameters.put(PARAM_NAME, name);
		// getValue supplies the VARCHAR code the function takes, so type and state must be
		// non-null before any database call is made.
		parameters.put(PARAM_TYPE, type.getValue());
		parameters.put(PARAM_STATE, state.getValue());

		List<String> propertyNames = new ArrayList<String>();
		List<String> propertyValues = new ArrayList<String>();

		// Both lists are filled in one pass over the key set, so entry i of the names matches
		// entry i of the values. With properties {a=1, b=2}, they hold [a, b] and [1, 2] in the
		// map's iteration order, and an empty map gives two empty arrays.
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
		return "identity_update_api.create_identity";
	}

	@Override
	protected List<SqlParameter> getProcedureParameters() {

		// Create parameter list
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();

		// Add parameters
		SqlParameter identityIdParam = new SqlOutParameter(PARAM_IDENTITY_ID, Types.VARCHAR);
		// Declared first because the function flag makes Spring generate "{? = call ...}", and the
		// first declared parameter takes the return slot.
		parameters.add(identityIdParam);

		SqlParameter identityNameParam = new SqlParameter(PARAM_NAME, Types.VARCHAR);
		parameters.add(identityNameParam);

		SqlParameter identityTypeParam = new SqlParameter(PARAM_TYPE, Types.VARCHAR);
		parameters.add(identityTypeParam);

		SqlParameter identityStateParam = new SqlParameter(PARAM_STATE, Types.VARCHAR);
		parameters.add(identityStateParam);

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
