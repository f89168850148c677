/*
 * Calls the stored procedure identity_update_api.add_multivalue_property with an identity id, a
 * property base name and a value, all bound as VARCHAR, and returns nothing. The
 * IcsStoredProcedure constructor reads the name, the function flag and the parameter list below
 * and compiles the call once per instance, so executeProcedure only has to build the input map.
 */
package com.gartebex.ics.jdbc.procedure;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;

public class AddIdentityMultivalueProperty extends IcsStoredProcedure {

    private static final String PARAM_IDENTITY_ID = "p_identity_id";

    private static final String PARAM_PROPERTY_BASE_NAME = "p_property_base_name";

    private static final String PARAM_VALUE = "p_value";

    public AddIdentityMultivalueProperty(DataSource dataSource) {
        super(dataSource);
    }

    public AddIdentityMultivalueProperty(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate);
    }

    public void executeProcedure(String identityId, String propertyBaseName, String value) {

        Map<String, Object> parameters = new HashMap<String, Object>();

        parameters.put(PARAM_IDENTITY_ID, identityId);
        parameters.put(PARAM_PROPERTY_BASE_NAME, propertyBaseName);
        parameters.put(PARAM_VALUE, value);

        // The map keys must equal the declared parameter names, since Spring matches inputs to
        // parameters by name; the HashMap's order has no effect.
        execute(parameters);

    }

    @Override
    protected String getProcedureName() {
        return "identity_update_api.add_multivalue_property";
    }

    @Override
    protected List<SqlParameter> getProcedureParameters() {

        // Declaration order sets the position of each placeholder in the generated call, so it
        // must follow the procedure's own argument order.
        List<SqlParameter> parameters = new ArrayList<SqlParameter>();

        SqlParameter identityIdParam = new SqlParameter(PARAM_IDENTITY_ID, Types.VARCHAR);
        parameters.add(identityIdParam);

        SqlParameter propertyBaseNameParam = new SqlParameter(PARAM_PROPERTY_BASE_NAME, Types.VARCHAR);
        parameters.add(propertyBaseNameParam);

        SqlParameter valueParam = new SqlParameter(PARAM_VALUE, Types.VARCHAR);
        parameters.add(valueParam);

        return parameters;
    }

    @Override
    protected boolean isProcedureFunction() {
        return false;
    }

}
