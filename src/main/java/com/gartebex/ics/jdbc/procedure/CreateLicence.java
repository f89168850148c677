/*
 * Creates a licence through the function subscription_update_api.create_licence and returns the
 * licence id it yields. Its inputs are a licence type, identity and resource ids, a start date
 * bound as TIMESTAMP, a state code, and the property map split into parallel name and value
 * arrays. The function result is read from the execute map under licence_id.
 */
package com.gartebex.ics.jdbc.procedure;

import com.gartebex.ics.jdbc.ArrayType;
import com.gartebex.ics.model.LicenseState;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;

public class CreateLicence extends IcsStoredProcedure {

	private static final String PARAM_LICENCE_TYPE = "p_licence_type";

	private static final String PARAM_IDENTITY_ID = "p_identity_id";

	private static final String PARAM_RESOURCE_ID = "p_resource_id";

	private static final String PARAM_VALID_FROM = "p_valid_from";

	private static final String PARAM_STATE = "p_state";

	private static final String PARAM_PROPERTY_NAME_LIST = "p_property_name_list";

	private static final String PARAM_PROPERTY_VALUE_LIST = "p_property_value_list";

	/**
	 * Key under which Spring returns the function result; it is never put in the input map.
	 */
	private static final String PARAM_LICENCE_ID = "licence_id";

	public CreateLicence(DataSource dataSource) {
		super(dataSource);
	}

	public CreateLicence(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	public String executeProcedure(String licenceType, String identityId, String resourceId, Date validFrom, LicenseState licenceState, Map<String, String> properties) {

		// Create parameter map
		Map<String, Object> parameters = new HashMap<String, Object>();

		// Add parameters
		parameters.put(PARAM_LICENCE_TYPE, licenceType);
		parameters.put(PARAM_IDENTITY_ID, identityId);
		parameters.put(PARAM_RESOURCE_ID, resourceId);
		// The java.util.Date is bound as a TIMESTAMP, as declared below, so the time of day is
		// passed along with the date.
		parameters.put(PARAM_VALID_FROM, validFrom);
		// licenceState must be non-null, as getValue is called on it before the call is made.
		parameters.put(PARAM_STATE, licenceState.getValue());

		List<String> propertyNames = new ArrayList<String>();
		List<String> propertyValues = new ArrayList<String>();

		// One pass over the key set fills both lists, so index i pairs a name with its value. For
		// example, {seats=5} gives [seats] and [5], and an empty map yields two empty arrays.
		for (String propertyName : properties.keySet()) {
			propertyNames.add(propertyName);
			propertyValues.add(properties.get(propertyName));
		}

		parameters.put(PARAM_PROPERTY_NAME_LIST, new ArrayType(propertyNames));
		parameters.put(PARAM_PROPERTY_VALUE_LIST, new ArrayType(propertyValues));

		// Call the stored procedure
		Map returnMap = execute(parameters);

		// Return the new Licence ID
		return (String) returnMap.get(PARAM_LICENCE_ID);
	}

	@Override
	protected String getProcedureName() {
		return "subscription_update_api.create_licence";
	}

	@Override
	protected List<SqlParameter> getProcedureParameters() {
		// Create parameter list
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();

		// Add parameters
		SqlParameter licenceIdParam = new SqlOutParameter(PARAM_LICENCE_ID, Types.VARCHAR);
		// With the function flag set, Spring produces "{? = call ...}" and the first declared
		// parameter fills the return slot, so this declaration must stay first.
		parameters.add(licenceIdParam);

		// The remaining declarations give the positional order of the call's arguments and must
		// follow the function's signature.
		SqlParameter licenceTypeParam = new SqlParameter(PARAM_LICENCE_TYPE, Types.VARCHAR);
		parameters.add(licenceTypeParam);

		SqlParameter identityIdParam = new SqlParameter(PARAM_IDENTITY_ID, Types.VARCHAR);
		parameters.add(identityIdParam);

		SqlParameter resourceIdParam = new SqlParameter(PARAM_RESOURCE_ID, Types.VARCHAR);
		parameters.add(resourceIdParam);

		SqlParameter validFromParam = new SqlParameter(PARAM_VALID_FROM, Types.TIMESTAMP);
		parameters.add(validFromParam);

		SqlParameter licenceStateParam = new SqlParameter(PARAM_STATE, Types.VARCHAR);
		parameters.add(licenceStateParam);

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
