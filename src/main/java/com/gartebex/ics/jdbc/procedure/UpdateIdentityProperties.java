/*
 * Passes the properties of one identity to the stored procedure
 * identity_update_api.update_identity_props. executeProcedure splits the property map into two
 * parallel string lists, wraps each in ArrayType and hands a map keyed by the name constants to
 * execute. The three overrides give IcsStoredProcedure the procedure name, the ordered parameter
 * declarations, and a flag saying no return value is read.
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

public class UpdateIdentityProperties extends IcsStoredProcedure {

	private static final String PARAM_IDENTITY_ID = "p_identity_id";
	private static final String PARAM_PROPERTY_NAME_LIST = "p_property_name_list";
	private static final String PARAM_PROPERTY_VALUE_LIST = "p_property_value_list";

	public UpdateIdentityProperties(DataSource dataSource) {
		super(dataSource);
	}

	public UpdateIdentityProperties(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	public void executeProcedure(String identityId, Map<String, String> properties) {

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(PARAM_IDENTITY_ID, identityId);
        
        List<String> propertyNames = new ArrayList<String>();
        List<String> propertyValues = new ArrayList<String>();
        
        // Names and values are appended in the same pass, so position i in both lists belongs to
        // one map entry. For example, {a=1, b=2} gives [a,b] and [1,2], or [b,a] and [2,1],
        // depending on the map's iteration order. An empty map yields two empty arrays, and a null
        // map throws NullPointerException here.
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
		return "identity_update_api.update_identity_props";
	}

	@Override
	protected List<SqlParameter> getProcedureParameters() {
		List<SqlParameter> parameters = new ArrayList<SqlParameter>();
		parameters.add(new SqlParameter(PARAM_IDENTITY_ID, Types.VARCHAR));
		parameters.add(new SqlParameter(PARAM_PROPERTY_NAME_LIST, Types.ARRAY, "t_prop_name_list"));
		parameters.add(new SqlParameter(PARAM_PROPERTY_VALUE_LIST, Types.ARRAY, "t_prop_value_list"));
		return parameters;
	}

	@Override
	protected boolean isProcedureFunction() {
		return false;
	}

}
