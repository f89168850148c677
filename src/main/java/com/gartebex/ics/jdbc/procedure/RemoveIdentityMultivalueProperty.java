/*
 * Calls identity_update_api.remove_multivalue_property with an identity id and a property name,
 * both VARCHAR, and returns nothing. Construction compiles the call once through
 * IcsStoredProcedure, after which executeProcedure only builds the input map.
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

public class RemoveIdentityMultivalueProperty extends IcsStoredProcedure {

    private static final String PARAM_IDENTITY_ID = "p_identity_id";

    private static final String PARAM_PROPERTY_NAME = "p_property_name";

    public RemoveIdentityMultivalueProperty(DataSource dataSource) {
        super(dataSource);
    }

    public RemoveIdentityMultivalueProperty(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate);
    }

    public void executeProcedure(String identityId, String propertyName) {

        Map<String, Object> parameters = new HashMap<String, Object>();

        parameters.put(PARAM_IDENTITY_ID, identityId);
        parameters.put(PARAM_PROPERTY_NAME, propertyName);

        // The map's two keys must equal the declared parameter names, as Spring matches inputs to
        // parameters by name.
        execute(parameters);

    }

    @Override
    protected String getProcedureName() {
        return "identity_update_api.remove_multivalue_property";
    }

    @Override
    protected List<SqlParameter> getProcedureParameters() {

        // The list order sets the placeholder order in the generated call, so it must match the
        // procedure's argument order.
        List<SqlParameter> parameters = new ArrayList<SqlParameter>();

        SqlParameter identityIdParam = new SqlParameter(PARAM_IDENTITY_ID, Types.VARCHAR);
        parameters.add(identityIdParam);

        SqlParameter propertyNameParam = new SqlParameter(PARAM_PROPERTY_NAME, Types.VARCHAR);
        parameters.add(propertyNameParam);

        return parameters;
    }

    /**
     * Returning false keeps the generated statement a plain procedure call with no return
     * placeholder.
     */
    @Override
    protected boolean isProcedureFunction() {
        return false;
    }

}
