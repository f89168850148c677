/*
 * Sends a full set of licence fields plus the licence's properties to the stored procedure
 * subscription_update_api.update_licence, with no result read back. executeProcedure fills a map
 * keyed by the same name constants that getProcedureParameters declares, so each value is matched
 * to its SQL type by name. Properties travel as two parallel arrays of names and values built from
 * one walk over the map. isProcedureFunction reports false, so the call is made as a plain
 * procedure.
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
import org.springframework.jdbc.core.SqlParameter;

public class UpdateLicence extends IcsStoredProcedure {

	private static final String PARAM_LICENCE_ID = "licence_id";
	private static final String PARAM_LICENCE_TYPE = "p_licence_type";
	private static final String PARAM_IDENTITY_ID = "p_identity_id";
	private static final String PARAM_RESOURCE_ID = "p_resource_id";
	private static final String PARAM_VALID_FROM = "p_valid_from";
	private static final String PARAM_VALID_TO = "p_valid_to";
	private static final String PARAM_PARENT_LICENCE_ID = "p_parent_licence_id";
	private static final String PARAM_STATE = "p_state";
	private static final String PARAM_PROPERTY_NAME_LIST = "p_property_name_list";
	private static final String PARAM_PROPERTY_VALUE_LIST = "p_property_value_list";

	public UpdateLicence(DataSource dataSource) {
		super(dataSource);
	}

	public UpdateLicence(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	public void executeProcedure(String licenceId, String licenceType, String identityId, String resourceId, Date validFrom, Date validTo,
			String parentLicenceId, LicenseState licenceState, Map<String, String> properties) {

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(PARAM_LICENCE_ID, licenceId);
        parameters.put(PARAM_LICENCE_TYPE, licenceType);
        parameters.put(PARAM_IDENTITY_ID, identityId);
        parameters.put(PARAM_RESOURCE_ID, resourceId);
        // The dates are passed as java.util.Date and declared as TIMESTAMP below, so the time of
        // day is kept; a null date goes into the map unchanged.
        parameters.put(PARAM_VALID_FROM, validFrom);
        parameters.put(PARAM_VALID_TO, validTo);
        parameters.put(PARAM_PARENT_LICENCE_ID, parentLicenceId);
        // licenceState must not be null, because getValue() is called on it directly; a null state
        // throws NullPointerException before any database work.
        parameters.put(PARAM_STATE, licenceState.getValue());
        
        List<String> propertyNames = new ArrayList<String>();
        List<String> propertyValues = new ArrayList<String>();
        
        // One pass fills both lists and keeps each name at the same index as its value; the order
        // follows the map's own iteration order.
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
		return "subscription_update_api.update_licence";
	}

	@Override
	protected List<SqlParameter> getProcedureParameters() {
		// The declaration order and SQL types here describe the procedure's signature. Each name
		// must equal the key used in executeProcedure, and the two ARRAY entries carry the
		// database collection type names t_prop_name_list and t_prop_value_list.
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();
		parameters.add(new SqlParameter(PARAM_LICENCE_ID, Types.VARCHAR));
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
		return false;
	}

}
