/*
 * Creates an individual identity through the function identity_update_api.create_individual and
 * returns the id it yields. Name, username, password and a state code are bound as VARCHAR inputs,
 * and the property map is split into two parallel Oracle arrays of names and values. The new id
 * comes back in the map returned by execute, under identity_id.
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

public class CreateIndividual extends IcsStoredProcedure {

    private static final String PARAM_NAME = "p_name";

    private static final String PARAM_USERNAME = "p_username";

    private static final String PARAM_PASSWORD = "p_password";

    private static final String PARAM_STATE = "p_state";

    private static final String PARAM_PROPERTY_NAME_LIST = "p_property_name_list";

    private static final String PARAM_PROPERTY_VALUE_LIST = "p_property_value_list";

    private static final String PARAM_IDENTITY_ID = "identity_id";

    public CreateIndividual(DataSource dataSource) {
        super(dataSource);
    }

    public CreateIndividual(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate);
    }

    /**
     * state and properties must be non-null, as both are dereferenced before the call; name,
     * username and password are passed on unchanged.
     */
    public String executeProcedure(String name, String username, String password, EntityState state, Map<String, String> properties) {

        Map<String, Object> parameters = new HashMap<String, Object>();

        parameters.put(PARAM_NAME, name);
        parameters.put(PARAM_USERNAME, username);
        parameters.put(PARAM_PASSWORD, password);
        parameters.put(PARAM_STATE, state.getValue());

        List<String> propertyNames = new ArrayList<String>();
        List<String> propertyValues = new ArrayList<String>();

        // One pass over the key set keeps the two lists aligned by index, in the given map's
        // iteration order. For example, {email=x} gives [email] and [x].
        for (String propertyName : properties.keySet()) {
            propertyNames.add(propertyName);
            propertyValues.add(properties.get(propertyName));
        }

        parameters.put(PARAM_PROPERTY_NAME_LIST, new ArrayType(propertyNames));

        // Add property value list parameters
        parameters.put(PARAM_PROPERTY_VALUE_LIST, new ArrayType(propertyValues));

        // The result is a raw Map, so the cast to String relies on the function's return value
        // being declared as VARCHAR.
        Map returnMap = execute(parameters);

        return (String) returnMap.get(PARAM_IDENTITY_ID);
    }

    @Override
    protected String getProcedureName() {
        return "identity_update_api.create_individual";
    }

    @Override
    protected List<SqlParameter> getProcedureParameters() {

        // Create parameter list
        List<SqlParameter> parameters = new ArrayList<SqlParameter>();

        // Add parameters
        SqlParameter identityIdParam = new SqlOutParameter(PARAM_IDENTITY_ID, Types.VARCHAR);
        // First in the list because, with the function flag set, Spring binds the first declared
        // parameter to the return placeholder of "{? = call ...}".
        parameters.add(identityIdParam);

        SqlParameter identityNameParam = new SqlParameter(PARAM_NAME, Types.VARCHAR);
        parameters.add(identityNameParam);

        SqlParameter identityUsernameParam = new SqlParameter(PARAM_USERNAME, Types.VARCHAR);
        parameters.add(identityUsernameParam);

        SqlParameter identityPasswordParam = new SqlParameter(PARAM_PASSWORD, Types.VARCHAR);
        parameters.add(identityPasswordParam);

        SqlParameter identityStateParam = new SqlParameter(PARAM_STATE, Types.VARCHAR);
        parameters.add(identityStateParam);

        // The type name is handed to ArrayType at binding time, which looks it up upper-cased as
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
