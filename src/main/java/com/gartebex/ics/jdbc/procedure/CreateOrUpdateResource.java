/*
 * Creates or updates a resource through the function resource_update_api.create_or_update_resource
 * and returns the status message it yields. Besides the name, type and state codes and the
 * property map as two parallel arrays, it binds the parent full names as a third Oracle array of
 * type t_resource_fullname_list. The result is read from the execute map under p_status_message.
 */
package com.gartebex.ics.jdbc.procedure;

import com.gartebex.ics.jdbc.ArrayType;
import com.gartebex.ics.model.EntityState;
import com.gartebex.ics.model.ResourceType;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class CreateOrUpdateResource extends IcsStoredProcedure {

	private static final String PARAM_RESOURCE_FULLNAME = "p_resource_fullname";

	private static final String PARAM_TYPE = "p_type";

	private static final String PARAM_STATE = "p_state";

	private static final String PARAM_PROPERTY_NAME_LIST = "p_property_name_list";

	private static final String PARAM_PROPERTY_VALUE_LIST = "p_property_value_list";

	private static final String PARAM_PARENT_FULLNAMES = "p_parent_fullnames";

	/**
	 * Names the function's return value; Spring stores it under this key in the map that execute
	 * returns.
	 */
	private static final String PARAM_STATUS_MESSAGE = "p_status_message";

	public CreateOrUpdateResource(DataSource dataSource) {
		super(dataSource);
	}

	public CreateOrUpdateResource(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	/**
	 * resourceType, state, properties and parentFullnames must be non-null: the first three are
	 * dereferenced here, and ArrayType calls toArray on the parent list at binding time.
	 */
	public String executeProcedure(String fullName, ResourceType resourceType, EntityState state, Map<String, String> properties, List<String> parentFullnames) {

		// Create parameter map
		Map<String, Object> parameters = new HashMap<String, Object>();

		// Add parameters
		parameters.put(PARAM_RESOURCE_FULLNAME, fullName);
		parameters.put(PARAM_TYPE, resourceType.getValue());
		parameters.put(PARAM_STATE, state.getValue());

		List<String> propertyNames = new ArrayList<String>();
		List<String> propertyValues = new ArrayList<String>();

		// Names and values are filled in the same loop so they line up by index; for example,
		// {colour=red} gives [colour] and [red].
		for (String propertyName : properties.keySet()) {
			propertyNames.add(propertyName);
			propertyValues.add(properties.get(propertyName));
		}

		parameters.put(PARAM_PROPERTY_NAME_LIST, new ArrayType(propertyNames));
		parameters.put(PARAM_PROPERTY_VALUE_LIST, new ArrayType(propertyValues));

		// Add parent fullname list parameters
		parameters.put(PARAM_PARENT_FULLNAMES, new ArrayType(parentFullnames));

		// Call the stored procedure
		Map returnMap = execute(parameters);

		// Return the status message
		return (String) returnMap.get(PARAM_STATUS_MESSAGE);
	}

	@Override
	protected String getProcedureName() {
		return "resource_update_api.create_or_update_resource";
	}

	@Override
	protected List<SqlParameter> getProcedureParameters() {

		// Create parameter list
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();

		// Add parameters
		SqlParameter statusMessageParam = new SqlOutParameter(PARAM_STATUS_MESSAGE, Types.VARCHAR);
		// Declared first so it takes the return placeholder that Spring places before "call" when
		// the function flag is set.
		parameters.add(statusMessageParam);

		SqlParameter resourceFullnameParam = new SqlParameter(PARAM_RESOURCE_FULLNAME, Types.VARCHAR);
		parameters.add(resourceFullnameParam);

		SqlParameter resourceTypeParam = new SqlParameter(PARAM_TYPE, Types.VARCHAR);
		parameters.add(resourceTypeParam);

		SqlParameter resourceStateParam = new SqlParameter(PARAM_STATE, Types.VARCHAR);
		parameters.add(resourceStateParam);

		SqlParameter propertyNameListParam = new SqlParameter(PARAM_PROPERTY_NAME_LIST, Types.ARRAY, "t_prop_name_list");
		parameters.add(propertyNameListParam);

		SqlParameter propertyValueListParam = new SqlParameter(PARAM_PROPERTY_VALUE_LIST, Types.ARRAY, "t_prop_value_list");
		parameters.add(propertyValueListParam);

		// Add parent fullname list parameters
		SqlParameter parentFullnamesParam = new SqlParameter(PARAM_PARENT_FULLNAMES, Types.ARRAY, "t_resource_fullname_list");
		// Declared last to follow the function's argument order; ArrayType upper-cases the type
		// name before looking it up.
		parameters.add(parentFullnamesParam);

		return parameters;

	}

	@Override
	protected boolean isProcedureFunction() {
		return true;
	}

}
