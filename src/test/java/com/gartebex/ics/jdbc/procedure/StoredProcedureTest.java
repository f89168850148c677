/*
 * Calls the identity-property and subscription procedure wrappers on PostgreSQL. It then reads the
 * resulting rows back with JdbcTemplate, using the same data source.
 */
package com.gartebex.ics.jdbc.procedure;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.gartebex.ics.model.SubscriptionState;

/**
 * D1 and D2 on PostgreSQL with stubs/sql/ics-procedures.sql loaded; the connection comes from
 * ICS_DB_URL, ICS_DB_USER and ICS_DB_PASSWORD (or ics.db.url, ics.db.user, ics.db.password).
 */
public class StoredProcedureTest {

	private final DataSource dataSource = new DriverManagerDataSource(
			setting("ics.db.url", "ICS_DB_URL", "jdbc:postgresql://127.0.0.1:5432/ics"),
			setting("ics.db.user", "ICS_DB_USER", "ics"), setting("ics.db.password", "ICS_DB_PASSWORD", "ics"));

	private final JdbcTemplate jdbc = new JdbcTemplate(dataSource);

	/**
	 * Precedence is the system property, then the environment variable, then the default.
	 */
	private static String setting(String property, String variable, String defaultValue) {
		String value = System.getenv(variable);
		return System.getProperty(property, value != null ? value : defaultValue);
	}

	@Test
	public void addAndRemoveMultivalueProperty() {
		// A fresh identity id per run keeps rows of earlier runs out of the single-row
		// queryForMap, which expects exactly one match.
		String identityId = "d1-" + System.nanoTime();
		new AddIdentityMultivalueProperty(dataSource).executeProcedure(identityId, "roamingIdDate", "org1~2024-01-01");
		new AddIdentityMultivalueProperty(dataSource).executeProcedure(identityId, "roamingIdDate", "org2~2024-02-01");
		// After two additions, removing roamingIdDate/0 is expected to leave one row. That row is
		// named roamingIdDate/0 but holds the second value, so the remaining entry is renumbered
		// from /1 to /0.
		new RemoveIdentityMultivalueProperty(dataSource).executeProcedure(identityId, "roamingIdDate/0");

		Map<String, Object> row = jdbc.queryForMap("select property_name, property_value"
				+ " from identity_update_api.identity_property where identity_id = ?", identityId);
		assertEquals("roamingIdDate/0", row.get("property_name"));
		assertEquals("org2~2024-02-01", row.get("property_value"));
	}

	@Test
	public void createAndCloseSubscription() {
		// The procedure returns the new subscription id. The row's fields are joined into one
		// string so a single comparison checks them all; SubscriptionState.OPEN is stored as
		// "open".
		String id = new CreateSubscription(dataSource).executeProcedure("product-1", "identity-1", "GBP", 2,
				SubscriptionState.OPEN);
		String sql = "select product_id || ' ' || identity_id || ' ' || currency || ' ' || option_number || ' ' || state"
				+ " from subscription_update_api.subscription where subscription_id = ?";
		assertEquals("product-1 identity-1 GBP 2 open", jdbc.queryForObject(sql, String.class, id));

		// Closing changes only the state, to "closed".
		new CloseSubscription(dataSource).executeProcedure(id);
		assertEquals("product-1 identity-1 GBP 2 closed", jdbc.queryForObject(sql, String.class, id));
	}
}
